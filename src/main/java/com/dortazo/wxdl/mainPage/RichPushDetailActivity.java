/*
 * Shows a rich-media news item in a WebView. onCreate looks up the views, then initView builds the
 * page URL from the "newsId" extra, shows the "newsTitle" extra, and installs a WebViewClient that
 * toggles the progress bar and intercepts link clicks. Intercepted links are parsed into an id, a
 * numeric type and a title held in fields. The back button and the back key both go through
 * closeActivity, which finishes only when the "fromset" extra says the page was opened from
 * settings.
 */
package com.dortazo.wxdl.mainPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;

import java.net.URLDecoder;

public class RichPushDetailActivity extends Activity {
	
	private final String TAG = "RichPushDetailActivity";
	
	private TextView mTitleTextView;
	private Button mBackButton;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	
	private String mIdString, mTitleString, mContentURlString;
	private int mType;
	
	/**
	 * Type codes compared against the second query parameter of an intercepted link.
	 */
	private final int TYPE_NORMAL_NEWS = 1;
	private final int TYPE_IMAGE_NEWS = 2;
	private final int TYPE_VIDEO_NEWS = 3;
	private final int TYPE_SUBJECT = 4;
	private final int TYPE_PROGRAM = 5;
	private String mId;
	private String mTitle;
	private String fromset;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_rich_push_detail_activity);
		findView();
		initView();
	}
	
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	private void findView() {
		mBackButton = (Button) findViewById(R.id.news_rich_push_detail_top_back);
		mTitleTextView = (TextView) findViewById(R.id.news_rich_push_detail_top_title);
		mWebView = (WebView) findViewById(R.id.news_rich_push_detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.news_rich_push_detail_progressbar);
		
	}
	
	private void initView() {
		Intent intent = getIntent();
		mId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("newsTitle");
		// For example, newsId "42" gives Constant.IP + "news/Clientview/42.html?appVersion=" + the
		// app version + "&type=RichMedia".
		mContentURlString = Constant.IP + "news/Clientview/" + mId
				+ ".html?appVersion="
				+ Constant.appVersion + "&type=RichMedia";
		Log.e("mContentURlString", ""+mContentURlString);
		mTitleTextView.setText(mTitle);
		mWebView.loadUrl(mContentURlString);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Removing the fixed prefix leaves the query, e.g. "id=7&type=2&title=a%20b",
				// which is read by position: id "7", type 2, and title "a b" after URL decoding.
				String temp = url.replace(Constant.IP+"news/viewRichMedia?aciton=Phone&", "");
				try {
					mIdString = temp.split("&")[0].split("=")[1];
					mType = Integer.parseInt(temp.split("&")[1].split("=")[1]);
					mTitleString = URLDecoder.decode(temp.split("&")[2].split("=")[1]);
				} catch (RuntimeException e) {
					Log.w(TAG, ""+temp, e);
					return true;
				}
				Log.i(TAG, ""+temp);
				Log.i(TAG, ""+mIdString);
				Log.i(TAG, ""+mType);
				Log.i(TAG, ""+mTitleString);
				
				Intent intent = new Intent();
				switch (mType) {
                case TYPE_NORMAL_NEWS:
					
                	break;
                case TYPE_IMAGE_NEWS:
                	
					break;
				case TYPE_VIDEO_NEWS:
					
					break;
                case TYPE_SUBJECT:
					
					break;
                case TYPE_PROGRAM:
					
					break;
				default:
					break;
				}
				
				// Every path returns true, so the WebView never navigates to a clicked link
				// itself.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress bar stays visible from page start until the page finishes or fails.
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressBar.setVisibility(View.GONE);
				StaticMethod.showToast(RichPushDetailActivity.this, "网络连接异常，请稍后重试。");
			}
		});
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		}
		// Back is not consumed here, so the default back handling still runs after closeActivity.
		return super.onKeyDown(keyCode, event);
	}
	
	//从设置界面跳转过来时关闭页面，否则只刷新屏幕参数
		private void closeActivity() {
			String from = getIntent().getStringExtra("fromset");
			if ("fromset".equals(from)) {
				finish();
			} else {
				
				DisplayMetrics dm = new DisplayMetrics();
				Display display = getWindowManager().getDefaultDisplay();
				display.getMetrics(dm);
				// Reads the display again so that Constant.density and Constant.screenWidth match
				// the current screen.
				Constant.density = dm.density;
				Constant.screenWidth = display.getWidth();
			}
		}

}
