package com.dortazo.wxdl.gamecenter.netUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortazo.wxdl.util.HttpClientUtil;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Asynchronous HTTP client: post01 sends a form POST on a background thread and reports start,
 * body (or failure) and finish to the response handler on the main thread.
 */
public class AsyncHttpClient {

	private final Handler main = new Handler(Looper.getMainLooper());

	public AsyncHttpClient(int maxConnections, int socketTimeout) {
	}

	public void post01(Context context, final String url, Header[] headers, final Map<String, Object> params,
			String contentType, LoadCacheResponseLoginouthandler responseHandler) {
		final LoadDatahandler handler = responseHandler.handler;
		handler.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = HttpClientUtil.executePost(url, params);
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final String data = body;
				final String failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(data);
						} else {
							handler.onFailure(failure, failure);
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}
}
