/*
 * Static helpers that call the news backend through HttpClientUtil and turn JSON replies into
 * models with JSONUtils and Gson TypeTokens. The favourite calls read the current user from
 * Constant.userId, return their default at once when it is 0, and send a sign value from
 * MD5HashUtil. Network and parse failures are caught and printed, so callers get null or false,
 * never an exception. Only clickStat starts its own thread; the others run the request on the
 * calling thread and return its result.
 */
package com.dortazo.wxdl.news.service;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.news.model.NewsCommentModel;
import com.dortazo.wxdl.news.model.NewsServerModel;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻业务服务
 * 
 * 
 */
public class NewsRestService {
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;

	/**获取新闻评论列表
	 * @param url 评论url
	 * @param newsid 新闻ID
	 * @param typeid 新闻类型
	 * @param page 页码
	 * @return
	 */
	public static NewsCommentModel getCommentList(String url, String newsid, String typeid,
                                                  int page) {
		// Stays null when the request or parsing throws.
		NewsCommentModel newsCommentModel = null;
		String newsCommentJson;
		try {
			// Values are concatenated as given, with no URL encoding. Example: url "a/list",
			// newsid "12", typeid "3", page 2 and userId 7 give
			// "a/list?newsid=12&newstype=3&page=2&uid=7"; uid is 0 when nobody is logged in.
			String requestUrl = url + "?newsid=" + newsid + "&newstype=" + typeid + "&page="
					+ page + "&uid=" + Constant.userId;
			newsCommentJson = HttpClientUtil.executeGet(requestUrl, null);
			LogUtill.i("getCommentList url:" + requestUrl);
			LogUtill.i("getCommentList response:" + newsCommentJson);
			// The anonymous TypeToken subclass keeps the target type for JSONUtils; a malformed
			// reply throws into the catch below and null is returned.
			newsCommentModel = JSONUtils.fromJson(newsCommentJson,
					new TypeToken<NewsCommentModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsCommentModel;
	}

	/**收藏新闻
	 * @param newsid 新闻id
	 * @param newstype 新闻类型
	 * @param title 标题
	 * @param url 链接
	 * @param mImageSrc 图片地址
	 * @return 未登录时返回null
	 */
	public static BaseModel collectNews(String newsid, String newstype,
			String title, String url, String mImageSrc) {
		BaseModel baseModel = null;
		String collectNewsJson;
		// userId 0 means no logged-in user, so no request is made and null comes back.
		if (Constant.userId == 0) {
			return baseModel;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("newsid", newsid);
		param.put("newstype", newstype);
		param.put("uid", "" + Constant.userId);
		// The signature covers only the user id, not the news fields being saved.
		param.put("sign", MD5HashUtil.sign("" + Constant.userId));
		// Prefixing "" turns a null title, url or phone into the text "null" rather than a null
		// map value; photo has no prefix and may go in as null.
		param.put("title", "" + title);
		param.put("url", "" + url);
		param.put("phone", "" + Constant.userPhoneNum);
		param.put("photo", mImageSrc);
		try {
			param.toString();
			// Posts to news/favs/addfav under Constant.IP and parses the reply as a BaseModel.
			collectNewsJson = HttpClientUtil.executePost(Constant.IP
					+ "news/favs/addfav", param);
			baseModel = JSONUtils.fromJson(collectNewsJson,
					new TypeToken<BaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**取消收藏新闻
	 * @param newsid 新闻id
	 * @param newstype 新闻类型id
	 * @return 未登录时返回null
	 */
	public static BaseModel deleteCollectedNews(String newsid, String newstype) {
		BaseModel baseModel = null;
		String deleteNewsCollectionJson;
		if (Constant.userId == 0) {
			return baseModel;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "deletecollectednews");
		param.put("newsid", newsid);
		param.put("newstype", newstype);
		param.put("uid", "" + Constant.userId);
		param.put("sign", MD5HashUtil.sign("" + Constant.userId));
		try {
			// Posts to news/favs/delfav under Constant.IP, signed with the user id alone as in
			// collectNews.
			deleteNewsCollectionJson = HttpClientUtil.executePost(Constant.IP + "news/favs/delfav", param);
			baseModel = JSONUtils.fromJson(deleteNewsCollectionJson,
					new TypeToken<BaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**根据类型id请求收藏新闻列表
	 * @param newstype 新闻类型id组
	 * @return 服务器响应不被解析，始终返回null
	 */
	public static BaseDataModel<ArrayList<NewsServerModel>> getCollectedNews(
			String newstype) {
		BaseDataModel<ArrayList<NewsServerModel>> baseModel = null;
		if (Constant.userId == 0) {
			return baseModel;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "getcollectednews");
		param.put("newstype", newstype);
		param.put("uid", "" + Constant.userId);
		// Here the signed text is the user id followed directly by newstype: userId 42 and
		// newstype "1,2" sign "421,2".
		param.put("sign", MD5HashUtil.sign(Constant.userId + newstype));
		try {
			HttpClientUtil.executePost(Constant.URL, param);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**
	 * 获取当前新闻是否在收藏列表
	 * @param newsid 新闻id
	 * @param newstype 新闻类型
	 * @param mid 用户id
	 * @return
	 */
	public static boolean isCollectedNews(String newsid, String newstype, String mid) {
		boolean isCollectedNew = false;
		String isCollectedNewsJson;
		if (Constant.userId == 0) {
			return isCollectedNew;
		}
		Map<String, String> param = new HashMap<String, String>();
		// newsid travels as infoId; the mid argument is not part of the request.
		param.put("infoId", newsid);
		param.put("uid", "" + Constant.userId);
		param.put("sign", MD5HashUtil.sign("" + Constant.userId));
		try {
			// Uses Constant.NEWIP and a versioned path, unlike the other calls, which use
			// Constant.IP.
			isCollectedNewsJson = HttpClientUtil.executePost(Constant.NEWIP + "systemapi_v38/news/isfav", param);
			JSONObject jsonObject = new JSONObject(isCollectedNewsJson);
			// A reply that is not a JSON object, or one lacking errorCode, throws into the catch
			// and leaves the result false.
			String status = jsonObject.getString("errorCode");
			// errorCode 为 "1" 表示已收藏
			if (!status.equals("0") && status.equals("1")) {
				isCollectedNew = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCollectedNew;
	}

	/**获取新闻详情内容
	 * @param url 新闻详情链接
	 * @return
	 */
	public static String getNewsDetailContent(String url) {
		String baseModelJson = null;
		try {
			// Returns the raw response body, or null if the request throws; nothing is parsed
			// here.
			baseModelJson = HttpClientUtil.executeGet(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModelJson;
	}

	public static void clickStat(String type, String id) {
		// Declared final so the anonymous thread can capture it; it is fully filled before start()
		// and not changed afterwards.
		final Map<String, String> param = new HashMap<String, String>();
		param.put("news_type", type);
		param.put("news_id", id);
		// Fire-and-forget: each call starts a new thread, the caller returns at once, and no
		// result or error is reported back.
		new Thread(){
			@Override
			public void run() {
				try {
					HttpClientUtil.executePost(Constant.IP + "news/stat/click", param);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
}
