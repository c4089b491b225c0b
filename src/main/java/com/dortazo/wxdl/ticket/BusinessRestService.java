/*
 * Fetches server time by POSTing an empty parameter map to the given URL; it returns the raw
 * response text, or null when the request throws IOException.
 */
package com.dortazo.wxdl.ticket;

import com.dortazo.wxdl.util.HttpClientUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BusinessRestService {
	/**
	 * 获取服务器时间
	 * @return 时间
	 */
	public static String getTime(String url) {
		Map<String, String> map = new HashMap<String, String>();
		String result = null;
		try {
			result = HttpClientUtil.executePost(url, map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
