/*
 * Static helpers for the app's HTTP endpoints: one GET for loading-image data and three POSTs to
 * the skin endpoints under changeImagUrl. Each method logs network and parsing errors instead of
 * throwing, so callers get an empty list or null. The skin calls all send the caller's tag as
 * "hvga" plus Constant.appVersion, and pass 20000 for both the connect and read timeouts.
 */
package com.dortazo.wxdl.mainPage;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.subway.entity.LogImage;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.JSONUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API协议请求类
 *
 */
public class RestService {
	private static final int readTimeout = 20000;
	private static final int connectTimeout = 20000;
	/**
	 * Base for the skin calls; each one appends its method name, e.g. changeImagUrl +
	 * "getSkinList".
	 */
	private static final String changeImagUrl = Constant.IP+"api/bike/skin/";
	
		public static List<Map<String, Object>> getLoadingImage() {
			
			final List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
			JSONArray Array = null;
			LogImage logImage = new LogImage();
			
			try {
				HashMap<String, String> PostData = new HashMap<String, String>();
				String jsonStr = null;
				try {
					// An IOException leaves jsonStr null, which skips parsing and yields an empty
					// list.
					jsonStr = HttpClientUtil.executeGet(Constant.NEWIP+"systemapi_v38/loadingimg/info/", PostData);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(jsonStr != null && jsonStr.length()>0){
					JSONObject jsonObj = new JSONObject(jsonStr);  
					// The payload is nested: "data" is turned into a string and parsed again, and
					// its "dataList" array holds the entries.
					String jsonTempString = jsonObj.get("data").toString();
					JSONObject jsonTemp= new JSONObject(jsonTempString); 
					Array = jsonTemp.getJSONArray("dataList");  
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			list2.clear();
			
			if (Array != null) {
			for(int i=0;i<Array.length();i++)  
			{  
				// The opt getters return an empty string for missing keys, so each map carries all
				// eight keys even when the server omits some.
				JSONObject object = Array.optJSONObject(i);  
				String id = object.optString("id");
				String title = object.optString("title");
				String show_time = object.optString("show_time");
				String img_andr1 = object.optString("img_andr1");
				String img_andr2 = object.optString("img_andr2");
				String img_andr3 = object.optString("img_andr3");
				String jump_time = object.optString("jump_time");
				String link = object.optString("link");
				
				Map<String, Object> logMap = new HashMap<String, Object>();
				logMap.put("id",id);
				logMap.put("title",title);
				logMap.put("show_time",show_time);
				logMap.put("img_andr1",img_andr1);
				logMap.put("img_andr2",img_andr2);	
				logMap.put("img_andr3",img_andr3);
				logMap.put("jump_time",jump_time);
				logMap.put("link",link);
				list2.add(logMap);
			}  
			}
			if (!list2.isEmpty()) {
				Log.d("-------->", "tag"+list2.get(0).get("img_andr3"));
			}
			return list2;
		}
		
		
		
	/**
	 * 换肤接口
	 */
	public static SkinListImpl getSkinList(String tag){
		String jsonStr;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("hvga", tag);
		PostData.put("version", Constant.appVersion);
		SkinListImpl status = null;
		try {
			jsonStr = HttpClientPost.executePost(changeImagUrl+"getSkinList",PostData,connectTimeout,readTimeout);
			// Any failure, in the POST or in parsing, is only logged, and the method returns null,
			// so callers must check for null.
			status = JSONUtils.fromJson(jsonStr, new TypeToken<SkinListImpl>() {});
		} catch (Exception e) {
			Log.v("TAG", ""+e.getMessage());
		}
		
		return status;
	}
	
	/**
	 * 查询皮肤下载状态接口
	 */
	public static String checkSkinStatus(String tag){
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("hvga", tag);
		PostData.put("version", Constant.appVersion);
		String status = null;
		try {
			// Returns the raw response body without parsing it, or null on any exception.
			status = HttpClientPost.executePost(changeImagUrl+"checkSkinStatus",PostData,connectTimeout,readTimeout);
		} catch (Exception e) {
			Log.v("TAG", ""+e.getMessage());
		}
		
		return status;
	}
	
	
	/**
	 * 皮肤预览图片接口
	 */
	public static SkinProgramListImpl getSkinProgram(String pid,String tag){
		String jsonStr;
		HashMap<String, String> PostData = new HashMap<String, String>();
		PostData.put("pid", pid);
		PostData.put("hvga", tag);
		PostData.put("version", Constant.appVersion);
		SkinProgramListImpl status = null;
		try {
			jsonStr = HttpClientPost.executePost(changeImagUrl+"getSkinProgram",PostData,connectTimeout,readTimeout);
			// Same pattern as getSkinList, with the skin id also sent as "pid".
			status = JSONUtils.fromJson(jsonStr, new TypeToken<SkinProgramListImpl>() {});
		} catch (Exception e) {
			Log.v("TAG", ""+e.getMessage());
		}
		
		return status;
	}


}
