package com.dortazo.wxdl.util;

import java.io.IOException;
import java.util.Map;

/** Form POST to the map-bar search service, with the caller's timeouts (ms). */
public class MapBarHttpClientPost {

	public static String executePost(String url, Map<String, String> params, int connectTimeout, int readTimeout)
			throws IOException {
		return HttpClientPost.executePost(url, params, connectTimeout, readTimeout);
	}
}
