/*
 * Sends bus network calls as static methods over several bases: URL endpoints posted through
 * HttpClientPost, MAPBARURL endpoints posted through MapBarHttpClientPost, and BUS_URL plus two
 * fixed content hosts read with HttpClientUtil GETs. The shared state is Constant.userId: calls on
 * URL do nothing when it is 0, and signed calls send MD5HashUtil.sign of the uid text next to the
 * uid. createline, createStation, deleteStation and deleteLine post on a new thread and return at
 * once, while every other method blocks the calling thread. IO and parse failures are caught and
 * printed or logged, leaving a default result of false, null or an empty string.
 */
package com.dortazo.wxdl.bus.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.bus.model.BusAdModel;
import com.dortazo.wxdl.bus.model.BusNearbyStationModel;
import com.dortazo.wxdl.bus.model.BusRecordModel;
import com.dortazo.wxdl.bus.model.BusRouteStationModel;
import com.dortazo.wxdl.bus.model.BusRouteStationModels;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.MapBarHttpClientPost;
import com.dortazo.wxdl.util.HttpClientPost;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestService {
	/**
	 * Built once from Constant.IP when the class loads; endpoint names such as getPoiNameByKeyword
	 * are appended to it.
	 */
	private final static String MAPBARURL = Constant.IP + "api/map/map/";
	/**
	 * Connect and read timeouts passed to every HttpClientPost call; the MapBar calls pass the
	 * literal 20000 instead.
	 */
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;
	private static final String BUS_URL = "http://bus.example/";
	/**
	 * Base for the per-user record endpoints, for example URL + createline; every call on it sends
	 * uid and sign and is skipped when Constant.userId is 0.
	 */
	private static final String URL = Constant.IP + "urecord/bus/";

	/**
	 * Posts a new line record for the current user in the background. The caller gets no result or
	 * error back, and the response is only logged under tag tt.
	 */
	public static void createline(final String name, final String guid, final String start,
			final String end) {
		if (Constant.userId != 0) {
			// Params are built on the caller's thread and marked final so the anonymous Runnable
			// can capture them. Constant.userId is therefore read now, not when the thread runs.
			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("name", name);
			params.put("guid", guid);
			params.put("start", start);
			params.put("end", end);
			// The sign value is derived from the same uid string that is sent as uid.
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			// A fresh thread is started per call and never joined, so several calls may overlap
			// and finish in any order.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String respond = HttpClientPost.executePost(URL
								+ "createline", params, CONNECTIMEOUT,
								READTIMEOUT, "2");
						Log.d("tt", respond);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}).start();
		}
	}

	/**
	 * Same background post as createline, here for a station record; the response is discarded.
	 */
	public static void createStation(final String name, final String guid,
			final String lineName) {
		if (Constant.userId != 0) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("name", name);
			params.put("guid", guid);
			params.put("linename", lineName);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpClientPost.executePost(URL + "createstation",
								params, CONNECTIMEOUT, READTIMEOUT, "2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Background post that removes a station record by guid; no result reaches the caller.
	 */
	public static void deleteStation(final String guid) {
		if (Constant.userId != 0) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpClientPost.executePost(URL + "deletestation",
								params, CONNECTIMEOUT, READTIMEOUT, "2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Background post that removes a line record by guid; the response is logged under tag sss.
	 */
	public static void deleteLine(final String guid) {
		if (Constant.userId != 0) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String respond = HttpClientPost.executePost(URL
								+ "deleteline", params, CONNECTIMEOUT,
								READTIMEOUT, "2");
						Log.d("sss", respond);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Asks the server synchronously whether the station guid is in the current user's collection,
	 * returning false when Constant.userId is 0.
	 */
	public static boolean isStoreStation(String guid) {
		boolean isStore = false;
		if (Constant.userId != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			try {
				String respond = HttpClientPost.executePost(URL
						+ "collectStationStatus", params, CONNECTIMEOUT,
						READTIMEOUT, "2");
				// The result is true only when every check passes: a non-empty body, errorCode
				// "0", an empty errorMsg and data.status "1". For example,
				// {"errorCode":"0","errorMsg":"","data":{"status":"1"}} gives true. A status of
				// "0" gives false, and so does a missing key, through the caught JSONException.
				if (!TextUtils.isEmpty(respond)) {
					JSONObject jsonObj = new JSONObject(respond);
					String errorCode = jsonObj.getString("errorCode");
					if (errorCode.equals("0")) {
						String errorMsg = jsonObj.getString("errorMsg");
						if (TextUtils.isEmpty(errorMsg)) {
							JSONObject dataObj = jsonObj
									.getJSONObject("data");
							String collectStatus = dataObj
									.getString("status");
							if (collectStatus.equals("1")) {
								isStore = true;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isStore;
	}

	/**
	 * Applies the same checks as isStoreStation, against collectLineStatus and for a line guid.
	 */
	public static boolean isStoreLine(String guid) {
		boolean isStore = false;
		if (Constant.userId != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("guid", guid);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			try {
				String respond = HttpClientPost.executePost(URL
						+ "collectLineStatus", params, CONNECTIMEOUT,
						READTIMEOUT, "2");
				if (!TextUtils.isEmpty(respond)) {
					JSONObject jsonObj = new JSONObject(respond);
					String errorCode = jsonObj.getString("errorCode");
					if (errorCode.equals("0")) {
						String errorMsg = jsonObj.getString("errorMsg");
						if (TextUtils.isEmpty(errorMsg)) {
							JSONObject dataObj = jsonObj
									.getJSONObject("data");
							String collectStatus = dataObj
									.getString("status");
							if (collectStatus.equals("1")) {
								isStore = true;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isStore;
	}

	/**
	 * Fetches the current user's record synchronously. Returns null when userId is 0, when the
	 * request fails or when parsing throws.
	 */
	@SuppressWarnings("unused")
	public static BaseDataModel<BusRecordModel> getRecord() {
		BaseDataModel<BusRecordModel> dataModel = null;
		if (Constant.userId != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			try {
				String respond = HttpClientPost.executePost(URL + "getrecord",
						params, CONNECTIMEOUT, READTIMEOUT, "2");
				// The anonymous TypeToken subclass keeps the generic BaseDataModel<BusRecordModel>
				// type for JSONUtils to parse into.
				dataModel = JSONUtils
						.fromJson(
								respond,
								new TypeToken<BaseDataModel<BusRecordModel>>() {
								});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataModel;
	}

	/**
	 * Queries an ad for a position and app from a fixed content host. It needs no user and returns
	 * null on any exception.
	 */
	@SuppressWarnings("unused")
	public static BusAdModel getAd(String position, String app) {
		BusAdModel dataModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryAd");
			params.put("Position", position);
			params.put("App", app);
			String respond = HttpClientUtil.executeGet(
					"http://content.example:8001/api/default", params);
			dataModel = JSONUtils.fromJson(respond,
					new TypeToken<BusAdModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataModel;
	}

	/**
	 * Looks up stations near a point on a fixed content host; returns null on any exception.
	 */
	@SuppressWarnings("unused")
	public static BaseDataModel<List<BusNearbyStationModel>> getNearbyStation(
			double lati, double lon) {
		BaseDataModel<List<BusNearbyStationModel>> dataModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Coordinates are sent as Double.toString text, so 31.3 becomes "31.3".
			params.put("lat", "" + lati);
			params.put("lon", "" + lon);
			params.put("platform", "2");
			params.put("method", "GetNearByStation");
			String respond = HttpClientUtil.executeGet(
					"http://content.example/json/", params);

			dataModel = JSONUtils.fromJson(respond,
					new TypeToken<BaseDataModel<List<BusNearbyStationModel>>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataModel;
	}

	// 获取周边公交信息
	public static String getNearbyInfo(double lati, double lon) {
		// Returns the raw getVicinity response text for the caller to parse; this endpoint takes
		// longitude under lng, not lon. The result stays empty if the request throws.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lat", "" + lati);
			params.put("lng", "" + lon);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/getVicinity", params);
			LogUtill.i("getNearbyInfo response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	/**
	 * 根据输入字段获取提示
	 */
	public static List<BusRouteStationModel> getPoiNameByKeyword(
			String keyword) {
		// Stays null unless the response parses and carries a result list, so callers must handle
		// null.
		List<BusRouteStationModel> poiNameList = null;
		HashMap<String, String> PostData = new HashMap<String, String>();
		// The city is fixed for every keyword search.
		PostData.put("city", "苏州市");
		PostData.put("keyword", keyword);
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try {

			String respond = MapBarHttpClientPost.executePost(MAPBARURL
					+ "getPoiNameByKeyword", PostData, 20000, 20000);
			LogUtill.i("getPoiNameByKeyword response:" + respond);
			BusRouteStationModels resp = JSONUtils.fromJson(respond,
					new TypeToken<BusRouteStationModels>() {
					});

			if (resp != null && resp.getResult() != null) {
				poiNameList = resp.getResult();
			}

		} catch (Exception e) {
			// Appending an empty string keeps the log message non-null when getMessage returns
			// null.
			Log.v("TAG", e.getMessage() + "");
		}
		return poiNameList;
	}

	/**
	 * 获取公交换乘信息
	 */
	public static String getBusBigCity(String nowPosition, String endPosition) {
		// Requests transfer plans between two positions in the fixed city and returns the raw
		// text; all is set to 1 on every call.
		String respond = "";
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("city", "苏州市");
		PostData.put("orig", nowPosition);
		PostData.put("dest", endPosition);
		PostData.put("all", "1");
		PostData.put("customer", "2");
		PostData.put("encode", "UTF-8");
		try {
			respond = MapBarHttpClientPost.executePost(MAPBARURL
					+ "getBusBigCity", PostData, 20000, 20000);
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() + "");
		}
		return respond;
	}

	// 获取收藏信息
	public static String getFavoriteInfo(String uid) {
		// Takes the uid as an argument instead of reading Constant.userId, and signs that same
		// value.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("sign", MD5HashUtil.sign(uid));
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/getFavoriteList", params);
			LogUtill.i("getFavoriteInfo response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 根据关键字查询公交线路
	public static String getBusLineByKey(String keyword) {
		// Line search sends only the name, with no uid or sign.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", keyword);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/searchLine", params);
			LogUtill.i("getBusLineByKey response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 查询公交线路详情
	public static String getBusLineDetail(String LID, String lat, String lng) {
		// Unlike the URL record calls, this sends uid and sign even when Constant.userId is 0.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			params.put("LID", LID);
			params.put("lat", lat);
			params.put("lng", lng);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/getLineInfo", params);
			LogUtill.i("getBusLineDetail response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 公交站点收藏管理
	public static String doSaveOrDeleteFavStation(String Gid) {
		// The request carries only uid, sign and Gid, with no save-or-delete flag; the returned
		// text is passed back unparsed.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			params.put("Gid", Gid);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/setFavoriteStation", params);
			LogUtill.i("doSaveOrDeleteFavStation response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 根据站点关键字查询公交站点
	public static String getBusStationByKey(String keyword) {
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", keyword);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/searchStation", params);
			LogUtill.i("getBusStationByKey response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 查询公交站点详情
	public static String getBusStationDetail(String sITEGuid, String lat, String lng) {
		// The station id is sent under the key SID.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			params.put("SID", sITEGuid);
			params.put("lat", lat);
			params.put("lng", lng);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/getStationInfo", params);
			LogUtill.i("getBusStationDetail response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 公交线路收藏管理
	public static String doSaveOrDeleteFavLine(String Lid) {
		// The line id is sent under the key Gid, the same key doSaveOrDeleteFavStation uses, but
		// to a different endpoint.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			params.put("Gid", Lid);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/setFavoriteLine", params);
			LogUtill.i("doSaveOrDeleteFavLine response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}

	// 上报错误信息
	public static String doReportError(String key, String type, String crashinfo, String tel) {
		// Sends a report without uid or sign; crashinfo travels as a GET parameter under the key
		// content.
		String respond = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", key);
			params.put("type", type);
			params.put("content", crashinfo);
			params.put("tel", tel);
			respond = HttpClientUtil.executeGet(BUS_URL
					+ "serviceapi/bus/setReport", params);
			LogUtill.i("doReportError response:" + respond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respond;
	}
}
