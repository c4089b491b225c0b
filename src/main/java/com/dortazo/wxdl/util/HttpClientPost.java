package com.dortazo.wxdl.util;

import java.io.IOException;
import java.util.Map;

/** Form POST with the caller's timeouts (ms). */
public class HttpClientPost {

	public static String executePost(String url, Map<String, String> params, int connectTimeout, int readTimeout)
			throws IOException {
		return HttpClientUtil.request("POST", url, HttpClientUtil.encode(params), connectTimeout, readTimeout);
	}

	/**
	 * The form used by the disclosure, violation, personal, live and bus services; their last
	 * argument (always "2") names no option the server reads, so it is not sent.
	 */
	public static String executePost(String url, Map<String, String> params, int connectTimeout, int readTimeout,
			String type) throws IOException {
		return executePost(url, params, connectTimeout, readTimeout);
	}
}
