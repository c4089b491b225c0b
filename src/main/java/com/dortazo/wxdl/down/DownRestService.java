/*
 * Fetches the app configuration from the server and keeps it on the device. postServicePushDatas
 * posts platform 1, the version and an optional lastTime. When the reply's errorCode is "0", it
 * stores the data string in default shared preferences under update_intro. It then parses that
 * string into MainConfigModel and copies the huandeng and guangbo values into static delay fields
 * of MainNewsListAcitvity. getIntroText reads the same key back and returns an empty string when
 * nothing has been stored.
 */
package com.dortazo.wxdl.down;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.common.model.MainConfigModel;
import com.dortazo.wxdl.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxdl.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxdl.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxdl.mainPage.MainNewsListAcitvity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.LogUtill;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownRestService {

	public static final String BASE_URL = Constant.NEWIP+"systemapi_v38/appConf/index";
		
	public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	public static final int DEFAULT_MAX_CONNECTIONS = 30000;
	
	public static void postServicePushDatas(final Context context, String version, String lastTime) {
		AsyncHttpClient client = new AsyncHttpClient(DEFAULT_MAX_CONNECTIONS, DEFAULT_SOCKET_TIMEOUT);
		Map<String, Object> params = new HashMap<String, Object>();		
		
		params.put("platform", 1);
		params.put("version", version);
		//如果不存在，则不传
		if(lastTime != null &&!"".equals(lastTime)){
			params.put("lastTime", lastTime);
		}
		
		// Only onSuccess adds behavior; the overridden onStart, onFailure and onFinish just call
		// their superclass.
		client.post01(context, BASE_URL, null, params, "html/text", new LoadCacheResponseLoginouthandler(context,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						LogUtill.i("postServicePushDatas data="+data);
						if(data!=null&&!"".equals(data)){
							try {
								JSONObject object = new JSONObject(data);
								// getString throws when errorCode or data is missing, and the
								// catch below swallows that, so nothing is stored; any code other
								// than "0" is ignored without notice.
								if (object.getString("errorCode").equals("0")) {
									String intro = object.getString("data");
									// The raw data is saved before it is parsed, so a later parse
									// or number failure still leaves the new configuration in
									// preferences.
									setIntroText(context, intro);		
									MainConfigModel configModel = JSONUtils.fromJson(intro, new TypeToken<MainConfigModel>() {});
									if (configModel != null) {
										// A non-numeric huandeng makes parseInt throw, which is
										// caught below, and guangbo is then not updated either; a
										// null anywhere along the getter chain also lands in that
										// catch.
										MainNewsListAcitvity.huanDengdelayTime = Integer.parseInt(configModel.getDataList().getConfig().getIndex().getHuandeng());
										MainNewsListAcitvity.guangBodelayTime = Integer.parseInt(configModel.getDataList().getConfig().getIndex().getGuangbo());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}
	
	/**
	 * 获取配置文件
	 * @param context
	 * @return
	 */
	public static String getIntroText(Context context) {
		// Returns the string last written by setIntroText, or "" if setIntroText has never run on
		// this device.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("update_intro", "");
	}

	/**
	 * 设置
	 * @param context
	 * @param text
	 */
	public static void setIntroText(Context context, String text) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("update_intro", text);
		// commit writes synchronously and returns whether the write succeeded; that result is not
		// checked here.
		editor.commit();
	}
}
