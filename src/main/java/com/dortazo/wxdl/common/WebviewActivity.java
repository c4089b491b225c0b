/*
 * Shows one web page inside the app's title-bar frame. It reads the page title and the address
 * from the starting intent. Links open in the same view, and a progress bar shows while each page
 * loads. Subclasses change only which extra holds the address, and the back key walks the page
 * history before leaving.
 */
package com.dortazo.wxdl.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dortazo.wxdl.R;

/**
 * Web page screen: extras "title" (title bar) and "url"; links open in place, back goes back in
 * the page history first.
 */
public class WebviewActivity extends BaseActivity {

	protected WebView mWebView;
	private ProgressBar mProgress;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which builds the title-bar frame that this inflates the web
		// layout into.
		setInitLayout(R.layout.common_webview);
		// A missing "title" extra gives a null title.
		setTitle(getIntent().getStringExtra("title"));
		mProgress = (ProgressBar) findViewById(R.id.common_webview_progress);
		mWebView = (WebView) findViewById(R.id.common_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}
		});
		// The extra's name comes from urlExtra, so subclasses can read another key. Without an
		// address the view stays blank.
		String url = getIntent().getStringExtra(urlExtra());
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/** Name of the extra that holds the address. */
	protected String urlExtra() {
		// Subclasses override this, for example to read "weblink".
		return "url";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first, and only closes the screen once there is no
		// earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
