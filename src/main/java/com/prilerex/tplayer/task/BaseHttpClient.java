package com.prilerex.tplayer.task;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP request whose answer is read as a stream: a GET, or a POST when postData is given.
 */
public class BaseHttpClient {
	private final String mUrl;
	private final Map<String, String> mHeaders;
	private final byte[] mPostData;
	private final int mTimeout;
	private HttpURLConnection mConnection;
	private long mContentLength = -1;

	/**
	 * @param timeout connect and read timeout in ms, 0 for 20 s
	 */
	public BaseHttpClient(String url, Map<String, String> headers, byte[] postData, int timeout) {
		mUrl = url;
		mHeaders = headers;
		mPostData = postData;
		mTimeout = timeout > 0 ? timeout : 20000;
	}

	/**
	 * The answer's body, or null when every try failed or the answer was not 200.
	 *
	 * @param tries how many times the request is sent before giving up
	 */
	public InputStream doHTTPRequestWithStream(int tries) {
		for (int i = 0; i < tries; i++) {
			try {
				mConnection = null;
				mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
				mConnection.setConnectTimeout(mTimeout);
				mConnection.setReadTimeout(mTimeout);
				if (mHeaders != null) {
					for (Map.Entry<String, String> e : mHeaders.entrySet()) {
						mConnection.setRequestProperty(e.getKey(), e.getValue());
					}
				}
				if (mPostData != null) {
					mConnection.setDoOutput(true);
					mConnection.getOutputStream().write(mPostData);
				}
				if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					mContentLength = mConnection.getContentLength();
					return mConnection.getInputStream();
				}
				mConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				if (mConnection != null) {
					mConnection.disconnect();
					mConnection = null;
				}
			}
		}
		return null;
	}

	/** Length the server announced, -1 when it sent none. */
	public long getContentLength() {
		return mContentLength;
	}

	public void releaseHttpClient() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	public void cancel() {
		releaseHttpClient();
	}
}
