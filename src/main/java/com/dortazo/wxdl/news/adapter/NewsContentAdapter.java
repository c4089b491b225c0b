/*
 * Pages article WebViews. Each page is inflated and starts loading its article URL the first time
 * the pager asks for that position, and is then kept in mPages for the adapter's life. destroyItem
 * only detaches the view, so going back to a page reattaches the same WebView without loading it
 * again. The Handler passed in is handed to each page's MyWebViewClient together with that page's
 * progress bar.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.MyWebViewClient;
import com.dortazo.wxdl.util.widget.ObservableWebView;

import java.util.ArrayList;

/**
 * Pages the legacy article pages (news/Clientview/{id}.html), one WebView each, made when the
 * pager first asks for the page.
 */
public class NewsContentAdapter extends PagerAdapter {
	private final Context mContext;
	private final ArrayList<NewsModel> mNewsModels;
	private final Handler mHandler;
	/**
	 * One slot per model, sized once from the list in the constructor, so the list must keep that
	 * size while the adapter is in use.
	 */
	private final View[] mPages;

	public NewsContentAdapter(Context context, ArrayList<NewsModel> newsModels, Handler handler) {
		mContext = context;
		mNewsModels = newsModels;
		mHandler = handler;
		mPages = new View[newsModels.size()];
	}

	@Override
	public int getCount() {
		return mNewsModels.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mPages[position] == null) {
			View page = LayoutInflater.from(mContext).inflate(R.layout.news_content_page, null);
			ObservableWebView webView = (ObservableWebView) page.findViewById(R.id.news_content_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new MyWebViewClient(mContext,
					(ProgressBar) page.findViewById(R.id.news_content_progressBar), mHandler));
			// Example: a news id of 42 loads Constant.IP + "news/Clientview/42.html?appVersion=" +
			// Constant.appVersion.
			webView.loadUrl(Constant.IP + "news/Clientview/" + mNewsModels.get(position).getNewsId()
					+ ".html?appVersion=" + Constant.appVersion);
			mPages[position] = page;
		}
		// The cached page is added again on every call; a View can have only one parent, so
		// destroyItem must remove it before it can be added again here.
		container.addView(mPages[position]);
		return mPages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** The page's WebView, or null while the page has not been made. */
	public ObservableWebView getWebView(int position) {
		View page = mPages[position];
		return page == null ? null : (ObservableWebView) page.findViewById(R.id.news_content_webview);
	}
}
