/*
 * Shows a web page in a WebView inside the app's base activity, with a loading dialog until the
 * page finishes. onCreate builds the page address from the user, device, version and location
 * values in Constant. prepareView then loads it and installs a client that keeps later http and
 * https links in the same view. The Back key and the title bar's back button share one handler,
 * which walks back through the WebView history before it closes the activity.
 */
package com.dortazo.wxdl.mainPage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;

/***
 * Function: 应用推荐
 *
 */
public class AppRecWebActivity extends BaseActivity {
	private WebView webView;
	private ProgressDialog progressb;
	private Context conetext;
	/**
	 * initUrl replaces this value in onCreate before prepareView loads anything, so this starting
	 * address is not the one loaded.
	 */
	private String url = "http://portal.example/webapp/app_list_android.php";
	private static final String TAG = "AppRecWebActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conetext = this;
		setInitLayout(R.layout.ui_app_web_layout);
		setTitle("应用推荐");
		hidTitleBar();
		initUrl();
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				buttonBackEvent();
			}
		});
		// Must run after initUrl, because it loads whatever url holds at that moment.
		prepareView();
		progressb = ProgressDialog.show(conetext, null, "正在加载数据，请稍候...");
	}

	private void initUrl() {
		// Only the user name goes through Uri.encode; the other values are appended in their plain
		// string form.
		url = "http://appmarket.example/appmarket/main/index?uid=" + Constant.userId + "&uname=" + Uri.encode(Constant.userName) +
				"&deviceid=" + Constant.deviceId +
				"&platform=1" +"&version=" + Constant.appVersion + "&lat=" + String.valueOf(Constant.lat) + "&lng=" + String.valueOf(Constant.lng);
		Log.d(TAG, "initUrl: " + url);
	}

	private void prepareView() {
		webView = (WebView) findViewById(R.id.ui_app_web_view);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire for each page and redirect, so the dialog is dismissed
				// only while it is still showing.
				if (progressb.isShowing()) {
					progressb.dismiss();
				}
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Constant.TEMPURL holds the last link followed here, so a second request for the
				// same address closes the activity instead of loading it again.
				if(Constant.TEMPURL.equals(url)){
					finish();
				}else{
					if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
						Constant.TEMPURL = url;
						webView.loadUrl(url);        
                     }
				}
				// Returning true marks every request as handled here, so links that are neither
				// http nor https are dropped.
				return true;
			}
		});
	}

	// 设置回退
	private void buttonBackEvent() {
		if (webView.canGoBack()) {
			webView.goBack();

		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			// Consuming the Back key stops the default behaviour from closing the activity while
			// WebView history remains.
			return true;
		default:
			return super.onKeyDown(keyCoder, event);
		}
	}

	private void handleUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
