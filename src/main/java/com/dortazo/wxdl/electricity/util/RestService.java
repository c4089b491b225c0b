package com.dortazo.wxdl.electricity.util;

import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.electricity.model.AccountModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.water.model.SiteImp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The power service calls the account and site screens make: the server copy of the user's bound
 * accounts, and the service sites near a point. Sent like the app's other own calls, with uid and sign.
 */
public class RestService {
	private static final int READTIMEOUT = 20000;
	private static final int CONNECTIMEOUT = 30000;

	public static void createaccount(String account) {
		post("createaccount", account);
	}

	public static void deleteAccount(String account) {
		post("deleteaccount", account);
	}

	public static BaseDataModel<ArrayList<AccountModel>> selectaccount() {
		try {
			return JSONUtils.fromJson(post("selectaccount", null),
					new TypeToken<BaseDataModel<ArrayList<AccountModel>>>() {});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Sites within the distance code's radius (1: 500 m, 2: 1000 m, 3: 2000 m) of lat/lng. */
	public static BaseDataModel<List<SiteImp>> GetPowerpoint(String lat, String lng, String distance) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "GetPowerpoint");
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("distance", distance);
			String response = HttpClientPost.executePost(Constant.ELECTRICITY_SEARCH_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			return JSONUtils.fromJson(response, new TypeToken<BaseDataModel<List<SiteImp>>>() {});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String post(String method, String account) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", method);
			params.put("uid", "" + Constant.userId);
			params.put("sign", MD5HashUtil.sign("" + Constant.userId));
			if (account != null) {
				params.put("account", account);
			}
			return HttpClientPost.executePost(Constant.ELECTRICITY_SEARCH_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
