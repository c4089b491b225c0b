package com.dortazo.wxdl.subway.util;

import com.dortazo.wxdl.util.HttpClientPost;

import java.io.IOException;
import java.util.HashMap;

/** Form POST to the transit web service with the caller's timeouts. */
public class HttpClientContext {

	public static String executePost(String url, HashMap<String, String> params, int connectTimeout, int readTimeout)
			throws IOException {
		return HttpClientPost.executePost(url, params, connectTimeout, readTimeout);
	}
}
