/*
 * Adds nothing to WebView. Both constructors pass straight to WebView's, so it can be built in
 * code or from layout XML.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the news content screens.
 */
public class ObservableWebView extends WebView {

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
