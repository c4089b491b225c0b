/*
 * Fetches one page of comments for a live program. It builds a form parameter map, posts it to
 * Constant.URL with 20-second connect and read timeouts, and parses the JSON reply into a
 * NewsCommentModel.
 */
package com.dortazo.wxdl.live.http;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.news.model.NewsCommentModel;
import com.dortazo.wxdl.util.Constant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LiveRestService {
	/**
	 * Both timeouts are in milliseconds, so 20000 means 20 seconds.
	 */
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;

	/**
	 * 
	 * 方法功能：显示直播评论列表
	 * 
	 */
	public static NewsCommentModel getLiveCommentList(String programid,
			String typeid, int page, String pagesize) {
		// Stays null when the post or the parsing throws, so callers must check for null instead
		// of catching an exception.
		NewsCommentModel userModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "GetProgramComment");
			params.put("programid", programid);
			params.put("typeid", typeid);
			params.put("page", "" + (TextUtils.isEmpty("" + page) ? 1 : page));
			// A null or empty pagesize falls back to "10".
			params.put("pagesize",
					(TextUtils.isEmpty(pagesize) ? "10" : pagesize));
			String json = HttpClientPost.executePost(Constant.URL, params,
					CONNECTIMEOUT, READTIMEOUT, "" + 2);
			userModel = JSONUtils.fromJson(json,
					new TypeToken<NewsCommentModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userModel;
	}
}
