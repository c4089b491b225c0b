package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The traffic video tab: the station's traffic video page in a web view. */
public class TrafficVideoWebActivity extends Activity {
	/** No other address for this page is named; this is the station site's video column. */
	public static final String VIDEO_URL = "http://m.tvstation.example/video/traffic";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(VIDEO_URL);
	}
}
