/*
 * Static wrappers for the traffic and accident web API. Each method builds a form-parameter map,
 * posts it to a path under TRAFFIC_IP or MYTRAFFIC_IP through HttpClientPost.executePost with
 * 20-second connect and read timeouts, and either returns the raw response text or turns it into a
 * model with JSONUtils.fromJson and a TypeToken. Most calls add client fields (all_api_uid,
 * all_api_phone, all_api_os, all_api_version) read from Constant, and calls tied to a user add uid
 * plus an MD5HashUtil.sign value computed from it. The two uploadFile overloads instead write a
 * multipart/form-data body by hand over HttpURLConnection. Every method catches its own exceptions
 * and prints them, so a thrown failure reaches the caller as a null result.
 */
package com.dortazo.wxdl.traffic.http;

import android.os.Environment;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.traffic.model.AccidentHistoryModel;
import com.dortazo.wxdl.traffic.model.AccidentPicUploadModel;
import com.dortazo.wxdl.traffic.model.AccidentServiceModel;
import com.dortazo.wxdl.traffic.model.PushCloseModel;
import com.dortazo.wxdl.traffic.model.PushSettingModel;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel;
import com.dortazo.wxdl.traffic.model.StreetDetailModel;
import com.dortazo.wxdl.traffic.model.UploadRankModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every member is static, and the only values shared between calls are
 * the base URLs and the constants below.
 */
public class RestService {

	// 连接超时时间设置
	private final static int CONNECTIMEOUT = 20000;
	// 读取数据超时时间设置
	private final static int READTIMEOUT = 20000;

	/**
	 * The base URL is read again on every call, so reassigning this field redirects all later
	 * requests that use it; it must end with a slash because endpoint paths such as
	 * "api/traffic/sub_form" are appended without one.
	 */
	public static String TRAFFIC_IP = "http://service.example/";
	/**
	 * Base for getMyTrafficList, get_push_close, get_push_setting, getTrafficInfo and
	 * TrafficComment; the other methods, both uploadFile overloads included, use TRAFFIC_IP.
	 */
	public static String MYTRAFFIC_IP = "http://service.example/";
	// 默认页面容量
	public static final int PAGESIZE = 15;

	/**
	 * 交通地点接口
	 * 
	 * @param baidu_lat
	 *            纬度
	 * @param baidu_lng
	 *            经度
	 * @param cate
	 * @param radius
	 * @return
	 */
	public static String getTrafficList(String baidu_lat, String baidu_lng, String cate, String radius, String long_type) {

		// 设置http 参数
		String response = null;

		// Everything from building the map to logging sits inside the try, so any exception leaves
		// response null.
		try {

			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			// Concatenating with an empty string turns the user id into its string form for the
			// form field.
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);

			params.put("map_type", "1");// 手机默认使用百度坐标
			params.put("baidu_lat", baidu_lat);
			params.put("baidu_lng", baidu_lng);
			params.put("long_type", long_type);
			// Optional filters are added only when non-empty, so a blank category or radius leaves
			// the key out of the request entirely; note that the radius travels under the key
			// "long".
			if (cate != null && !"".equals(cate))
				params.put("cate", cate);
			if (radius != null && !"".equals(radius))
				params.put("long", radius);

			// The two 20000 ms values are the connect and read timeouts declared at the top of the
			// class.
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_traffic_by_location", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getTrafficList1 response:" + response);

		} catch (Exception e) {
			// The trace is printed and the method falls through to return the still-null response.
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 交通地点接口
	 * 
	 * @param baidu_lat
	 *            纬度
	 * @param baidu_lng
	 *            经度
	 * @param cate
	 * @param radius
	 * @param last_id 最后一条记录id
	 * @return
	 */
	public static String getTrafficList(String baidu_lat, String baidu_lng, String cate, String radius, String long_type,
			String last_id) {
		String response = null;
		// Same request as the five-argument overload plus last_id, which the javadoc describes as
		// the id of the last record already received, so repeated calls can page forward through
		// the same endpoint.
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);

			params.put("map_type", "1");// 手机默认使用百度坐标
			params.put("baidu_lat", baidu_lat);
			params.put("baidu_lng", baidu_lng);
			params.put("long_type", long_type);
			if (cate != null && !"".equals(cate))
				params.put("cate", cate);
			if (radius != null && !"".equals(radius))
				params.put("long", radius);
			// Unlike cate and radius, last_id is put unconditionally, even when it is null or
			// empty.
			params.put("last_id", last_id);
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_traffic_by_location", params, CONNECTIMEOUT, READTIMEOUT, "2");
			LogUtill.i("getTrafficList2 response:" + response);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取我的提交接口
	 * 
	 * @param page
	 *            页面数
	 * @param size
	 *            每页条数
	 * @return
	 */
	public static String getMyTrafficList(String page, String size) {
		String response = null;
		// Sends only uid, sign and the paging values, without the all_api_* client fields, and
		// posts to MYTRAFFIC_IP.
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId + "");
			// The sign is derived from the same uid string sent beside it, so both must come from
			// Constant.userId for the pair to match.
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
			params.put("page", page);
			params.put("size", size);
			response = HttpClientPost.executePost(MYTRAFFIC_IP + "api/traffic/get_my_traffic_list", params, CONNECTIMEOUT, READTIMEOUT, "2");
			LogUtill.i("getMyTrafficList response:" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Uploads a file from an absolute path as multipart/form-data and returns the raw response
	 * text, or null on any exception. Each text field is written as a boundary line, a
	 * Content-Disposition line, a blank line and the value line, followed last by the file part
	 * and the closing boundary.
	 */
	static public String uploadFile(String fileName,String uid,String filetype,String category,String sign,String filepath) {
		String newLine = "\r\n";
		String prefix = "--";
		// The same boundary string must appear both in the Content-Type header and before every
		// part, since the receiver splits the body on it.
		String BOUNDARY = "*****";
		String result = null;
		HttpURLConnection httpURLConnection = null;
		DataOutputStream sim = null;
		FileInputStream fis = null;
		InputStream is = null;
		try {			
			URL url = new URL(TRAFFIC_IP + "api/usercenter/file_upload");
			// openConnection only creates the connection object; the request itself starts when
			// the output stream is opened below.
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);// 允许输入流
			httpURLConnection.setDoOutput(true);// 允许输出流
			httpURLConnection.setUseCaches(false);// 不允许使用缓存
			httpURLConnection.setRequestMethod("POST");// 请求方式
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");// 开启长链接
			httpURLConnection.setRequestProperty("Charset", "UTF-8");// 设置编码
			// All request properties have to be set before getOutputStream, because
			// HttpURLConnection rejects header changes once it is connected.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			// Opening the output stream connects and commits the POST request with the headers set
			// above.
			sim = new DataOutputStream(httpURLConnection.getOutputStream());// 写入请求体
			
			sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"all_api_uid\"" + newLine);
	        sim.writeBytes(newLine);
	        // The uid value is sent twice, here as all_api_uid and again below as uid.
	        sim.writeBytes(uid + newLine);
	        
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"all_api_phone\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes(Constant.deviceModel + newLine);
	        
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"all_api_os\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes("Android " + Constant.osVersion + newLine);
	        
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"all_api_version\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes(Constant.appVersionName + newLine);
			
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"uid\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes(uid + newLine);
			
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"filetype\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes(filetype + newLine);
	        
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"category\"" + newLine);
	        sim.writeBytes(newLine);
	        sim.writeBytes(category + newLine);
			
	        sim.writeBytes(prefix + BOUNDARY + newLine);
	        sim.writeBytes("Content-Disposition: form-data; name=\"sign\"" + newLine);
	        sim.writeBytes(newLine);
	        // The caller supplies the sign, unlike the map-based methods, which compute it from
	        // the user id themselves.
	        sim.writeBytes(sign + newLine);
	        
			sim.writeBytes(prefix + BOUNDARY + newLine);
			// The file name goes through getBytes("UTF-8") because writeBytes keeps only the low
			// eight bits of each char; this way a name with non-ASCII characters keeps its full
			// encoding.
			sim.write(("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"" + newLine).getBytes("UTF-8"));
			// Only the exact value "image" selects image/jpeg; any other filetype, including null,
			// is labeled video/mpeg.
			if ("image".equals(filetype)) {
				sim.writeBytes("Content-Type: image/jpeg" + newLine);
			} else {
				sim.writeBytes("Content-Type: video/mpeg" + newLine);
			}
			// The blank line ends the file part's headers, so the bytes that follow are read as
			// the file content.
			sim.writeBytes(newLine);
			
			File file = new File(filepath);
			// The whole file is buffered in memory before sending, in 8192-byte reads; a
			// 20000-byte file, for example, typically arrives as reads of 8192, 8192 and 3616
			// bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();    
			fis = new FileInputStream(file);    
			byte[] buffer = new byte[8192];  
			int count = 0;    
			while ((count = fis.read(buffer)) != -1) {    
			    baos.write(buffer, 0, count);    
			}      
			// The stream is closed here on success; the closeQuietly call in finally covers the
			// exception path, and closing it a second time has no effect.
			fis.close();    
			
			baos.flush();    
			sim.write(baos.toByteArray());
			// The CRLF after the file bytes is required so the closing boundary begins on its own
			// line.
			sim.writeBytes(newLine);

			// The closing delimiter is the boundary with two hyphens on each side; the receiver
			// treats everything after it as outside the body.
			sim.writeBytes(prefix + BOUNDARY + prefix + newLine);// 数据结束标志

			sim.flush();
			// The request body has to be complete before getInputStream, which waits for and
			// returns the server's response.
			sim.close();

			is = httpURLConnection.getInputStream();

			int ch;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Bytes are collected one at a time and decoded only after the stream ends, so
			// multi-byte UTF-8 characters are never split during decoding.
			while ((ch = is.read()) != -1) {
				b.write(ch);
			}
			result = b.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs after this return, so the streams and the connection
			// are released on failure too.
			return null;
		} finally {
			FileUtil.closeQuietly(is);
			FileUtil.closeQuietly(fis);
			FileUtil.closeQuietly(sim);
			if (httpURLConnection != null) {
				// disconnect is reached on both paths; the null check covers failures thrown
				// before openConnection returned.
				httpURLConnection.disconnect();
			}
		}
		return result;		
	}	
	
	/**
	 * 上传交通记录
	 * 
	 * @param baidu_lat
	 *            纬度
	 * @param baidu_lng
	 *            经度
	 * @param cate
	 * @return
	 */
	public static String submitTraffic(String baidu_lat, String baidu_lng, String address, String cate, String img1, String img2,
			String img3, String audio, String audio_second, String xf_content, String content) {

		String response = null;
		// Adds uid and sign to the client fields, so the submission is tied to Constant.userId.
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);
			params.put("uid", Constant.userId + "");
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

			params.put("map_type", "1");// 手机默认使用百度坐标
			params.put("baidu_lat", baidu_lat);
			params.put("baidu_lng", baidu_lng);
			params.put("address", address);
			// address and cate are sent even when null or empty, while each media and text field
			// below is included only when non-empty.
			params.put("cate", cate);
			if (img1 != null && !"".equals(img1))
				params.put("img1", img1);
			if (img2 != null && !"".equals(img2))
				params.put("img2", img2);
			if (img3 != null && !"".equals(img3))
				params.put("img3", img3);
			if (audio != null && !"".equals(audio))
				params.put("audio", audio);
			// audio_second is sent unconditionally, even when no audio value was added.
			params.put("audio_second", audio_second);
			if (xf_content != null && !"".equals(xf_content))
				params.put("xf_content", xf_content);
			if (content != null && !"".equals(content))
				params.put("content", content);

			// Returns the raw response text; callers parse it themselves.
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/sub_form", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("submitTraffic response:" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 获取理赔历史记录
	 * 
	 * @return
	 */
	public static AccidentHistoryModel getAccidentHistory(String uid, String page) {
		// Uses the uid argument rather than Constant.userId for all_api_uid, uid and sign alike.
		AccidentHistoryModel accidentHistoryModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", uid);
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("uid", uid);
		params.put("sign", MD5HashUtil.sign(uid));
		params.put("page", page);
		// PAGESIZE of 15 is sent as the string "15".
		params.put("size", PAGESIZE + "");

		// The parameter map is built outside the try, so only the network call and the parsing are
		// caught.
		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/accident/user_history", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getAccidentHistory response:" + response);

			// The anonymous TypeToken subclass keeps the full target type for the JSON parser; if
			// the request or the parse throws, the method returns null.
			accidentHistoryModel = JSONUtils.fromJson(response, new TypeToken<AccidentHistoryModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return accidentHistoryModel;
	}

	/**
	 * 服务网点接口
	 * 
	 * @return
	 */
	public static AccidentServiceModel getAccidentService() {
		// Sends only the client fields, with no uid or sign, and does not log the response.
		AccidentServiceModel accidentService = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/accident/claims_list", params, CONNECTIMEOUT, READTIMEOUT, "2");

			accidentService = JSONUtils.fromJson(response, new TypeToken<AccidentServiceModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return accidentService;
	}

	/**
	 * 一键理赔接口
	 * @param uid
	 * @param img_fore
	 * @param img_back
	 * @param img_crash
	 * @param img_license
	 * @param img_license2
	 * @param img_more
	 * @param a_plate
	 * @param a_phone
	 * @param b_plate
	 * @param b_phone
	 * @param lat
	 * @param lng
	 * @param address
	 * @param gps_lat
	 * @param gps_lng
	 * @return
	 */
	public static String commitAccident(String uid, String img_fore, String img_back, String img_crash, String img_license,
			String img_license2, String img_more, String a_plate, String a_phone, String b_plate, String b_phone, String lat,
			String lng, String address, String gps_lat, String gps_lng) {

		// Every field is put unconditionally, unlike submitTraffic, so empty or null values still
		// go into the map.
		String response = null;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		// all_api_uid comes from Constant.userId, while uid and sign below come from the uid
		// argument, so the two can differ if the caller passes another id.
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("uid", uid);
		params.put("sign", MD5HashUtil.sign(uid));
		params.put("img_fore", img_fore);
		params.put("img_back", img_back);
		params.put("img_crash", img_crash);
		params.put("img_license", img_license);
		params.put("img_license2", img_license2);
		params.put("img_more", img_more);
		params.put("a_plate", a_plate);
		params.put("a_phone", a_phone);
		params.put("b_plate", b_plate);
		params.put("b_phone", b_phone);
		params.put("map_type", "1");// 手机默认使用百度坐标
		// lat and lng are sent as the Baidu coordinates, while gps_lat and gps_lng are passed on
		// separately under their own keys.
		params.put("baidu_lat", lat);
		params.put("baidu_lng", lng);
		params.put("address", address);
		params.put("gps_lat", gps_lat);
		params.put("gps_lng", gps_lng);

		try {
			// Returns the raw response text with no parsing or logging.
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/accident/user_sub", params, CONNECTIMEOUT, READTIMEOUT, "2");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 获取排名
	 * 
	 * @return
	 */
	public static UploadRankModel getRank() {
		// Always asks for the first page of 10 entries, so callers get a fixed-size top list.
		UploadRankModel uploadRankModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("page", "1");
		params.put("size", "10");

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_leaderboard", params, CONNECTIMEOUT, READTIMEOUT, "2");

			uploadRankModel = JSONUtils.fromJson(response, new TypeToken<UploadRankModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return uploadRankModel;
	}

	/**
	 * Searches streets by name and parses the reply into the same RecommendStreetModel that the
	 * favorite and recommended street lists use.
	 */
	public static RecommendStreetModel getSearch(String street_name) {
		RecommendStreetModel recommendStreetModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("street_name", street_name);

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/search_street", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getSearch street response:" + response);

			recommendStreetModel = JSONUtils.fromJson(response, new TypeToken<RecommendStreetModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return recommendStreetModel;
	}

	/**
	 * 获取关注点
	 * 
	 * @param uid
	 * @return
	 */
	public static RecommendStreetModel getFavoriteStreet(String uid) {
		// Identity comes from Constant.userId for all_api_uid, uid and sign alike.
		RecommendStreetModel recommendStreetModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_favorite_street", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getFavoriteStreet response:" + response);

			recommendStreetModel = JSONUtils.fromJson(response, new TypeToken<RecommendStreetModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return recommendStreetModel;
	}

	/**
	 * 获取推荐路段列表
	 * 
	 * @return
	 */
	public static RecommendStreetModel getRecommendStreet() {
		// Needs no user identity, only the client fields.
		RecommendStreetModel recommendStreetModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_recommend_street", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getRecommendStreet response:" + response);

			recommendStreetModel = JSONUtils.fromJson(response, new TypeToken<RecommendStreetModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return recommendStreetModel;
	}

	/**
	 * 获取路段详情
	 * 
	 * @param traffic_id
	 * @return
	 */
	public static StreetDetailModel getStreetDetail(String traffic_id) {
		// Posts to get_traffic_info under TRAFFIC_IP and returns a model, while getTrafficInfo
		// posts the same path under MYTRAFFIC_IP with paging and returns raw text.
		StreetDetailModel streetDetailModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("all_api_uid", Constant.userId + "");
		params.put("all_api_phone", Constant.deviceModel);
		params.put("all_api_os", "Android " + Constant.osVersion);
		params.put("all_api_version", Constant.appVersionName);
		params.put("traffic_id", traffic_id);

		try {
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_traffic_info", params, CONNECTIMEOUT, READTIMEOUT, "2");

			streetDetailModel = JSONUtils.fromJson(response, new TypeToken<StreetDetailModel>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return streetDetailModel;
	}

	/**
	 * 获取路段下所有交通事件接口
	 * 
	 * @param streetID
	 *            路段ID
	 * @param cate
	 * @param page
	 *            页面数
	 */
	public static String getStreetTrafficList(String streetID, String cate, String page) {
		// Each page holds a fixed 10 items; the category is added only when non-empty.
		String response = null;
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);
			params.put("street_id", streetID);
			params.put("page", page);
			params.put("size", "10");
			if (cate != null && !"".equals(cate))
				params.put("cate", cate);
			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/get_traffic_by_street", params, CONNECTIMEOUT, READTIMEOUT, "2");

			LogUtill.i("getStreetTrafficList response:" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 增加关注点
	 * 
	 * @param streetID 路段ID
	 * @return
	 */
	public static String addFavoriteStreet(String streetID) {
		// Identical to deleteFavoriteStreet except for the endpoint path, so the two stay
		// symmetric.
		String response = null;
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);

			params.put("street_id", streetID);
			params.put("uid", Constant.userId + "");
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/add_favorite_street", params, CONNECTIMEOUT, READTIMEOUT, "2");
			LogUtill.i("addFavoriteStreet response:" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 删除关注点
	 * 
	 * @param streetID 路段ID
	 * @return
	 */
	public static String deleteFavoriteStreet(String streetID) {
		// Same parameters as addFavoriteStreet; only the path changes to cancel_favorite_street.
		String response = null;
		try {
			// 设置http 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("all_api_uid", Constant.userId + "");
			params.put("all_api_phone", Constant.deviceModel);
			params.put("all_api_os", "Android " + Constant.osVersion);
			params.put("all_api_version", Constant.appVersionName);

			params.put("street_id", streetID);
			params.put("uid", Constant.userId + "");
			params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

			response = HttpClientPost.executePost(TRAFFIC_IP + "api/traffic/cancel_favorite_street", params, CONNECTIMEOUT, READTIMEOUT, "2");
			LogUtill.i("deleteFavoriteStreet response:" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 上传照片(AccidentPicUploadModel)
	 * 
	 * @param fileName
	 *            SZTV 目录下的文件名
	 * @param category
	 *            分类
	 * @param filetype
	 *            文件类型
	 * @param uid
	 *            用户ID
	 * @return
	 */
	static public AccidentPicUploadModel uploadFile(String fileName, String uid, String filetype, String category, String sign) {
		// Reads the named file from the SZTV directory under external storage and uploads it as
		// multipart/form-data, returning the parsed AccidentPicUploadModel or null on any
		// exception.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		AccidentPicUploadModel recommendStreetModel = null;
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			URL url = new URL(TRAFFIC_IP + "api/usercenter/file_upload");
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"all_api_uid\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(uid + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"all_api_phone\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(Constant.deviceModel + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"all_api_os\"" + end);
			ds.writeBytes(end);
			ds.writeBytes("Android " + Constant.osVersion + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"all_api_version\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(Constant.appVersionName + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"uid\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(uid + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"filetype\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(filetype + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"category\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(category + end);

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"sign\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(sign + end);

			ds.writeBytes(twoHyphens + boundary + end);
			// The file part is always named image.jpg and labeled image/jpeg here, whatever
			// filetype value is sent in the field above.
			ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"image.jpg\"" + end);
			ds.writeBytes("Content-Type: image/jpeg" + end);
			ds.writeBytes(end);

			// The path is resolved at call time from external storage, so fileName is relative to
			// the SZTV folder, not absolute.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SZTV", fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			fis.close();

			baos.flush();
			// Logs the size of the buffered file before it is written to the body.
			Log.e("xy", "baos.length=" + baos.toByteArray().length);

			ds.write(baos.toByteArray());
			ds.writeBytes(end);

			// The closing boundary, with trailing hyphens, must be the last thing written before
			// the response is read.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);// 数据结束标志

			ds.flush();
			ds.close();

			is = con.getInputStream();
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				sb.write(ch);
			}
			// The response is fully buffered and decoded as UTF-8 before parsing.
			recommendStreetModel = JSONUtils.fromJson(sb.toString("UTF-8"), new TypeToken<AccidentPicUploadModel>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(is);
			// Runs on both success and failure to release the connection.
			if (con != null) {
				con.disconnect();
			}
		}
		return recommendStreetModel;

	}

	/**
	 * 设置推送关闭
	 * 
	 * @return
	 */
	public static PushCloseModel get_push_close(String close) {
		// Posts the is_close value unchanged with only uid and sign, with no client fields.
		PushCloseModel pushCloseModel = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
		params.put("is_close", close);

		try {
			response = HttpClientPost.executePost(MYTRAFFIC_IP + "api/traffic/set_push_close", params, CONNECTIMEOUT, READTIMEOUT, "2");

			pushCloseModel = JSONUtils.fromJson(response, new TypeToken<PushCloseModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pushCloseModel;
	}

	/**
	 * 推送设置
	 * 
	 * @return
	 */
	public static PushSettingModel get_push_setting() {
		// Fetches the user's settings with only uid and sign, with no client fields.
		PushSettingModel pushsetting = null;
		String response;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));

		try {
			response = HttpClientPost.executePost(MYTRAFFIC_IP + "api/traffic/get_user_setting", params, CONNECTIMEOUT, READTIMEOUT, "2");

			pushsetting = JSONUtils.fromJson(response, new TypeToken<PushSettingModel>() {
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pushsetting;
	}

	/**
	 * 获取路况详情
	 * 
	 * @param traffic_id
	 *            路况详情ID
	 * @param page
	 *            页码
	 * @return
	 */
	public static String getTrafficInfo(String traffic_id, String page) {
		// page + "" sends the text "null" when page is null.
		String response = null;
		// 设置http 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		// The page size is the literal "15", matching PAGESIZE but not tied to it.
		params.put("size", "15");
		params.put("traffic_id", traffic_id);
		try {
			response = HttpClientPost.executePost(MYTRAFFIC_IP + "api/traffic/get_traffic_info", params, CONNECTIMEOUT, READTIMEOUT, "2");
			LogUtill.i("commentlist response:" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 上传评论
	 */
	public static String TrafficComment(String traffic_id,String img1, String img2,
			String img3, String audio, String audio_second, String xf_content, String content){
		// Mirrors submitTraffic's optional media and text rules, but targets one traffic_id and
		// sends no client fields.
		String response = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Constant.userId + "");
		params.put("sign", MD5HashUtil.sign(Constant.userId + ""));
		params.put("traffic_id", traffic_id );

		if (img1 != null && !"".equals(img1))
			params.put("img1", img1);
		if (img2 != null && !"".equals(img2))
			params.put("img2", img2);
		if (img3 != null && !"".equals(img3))
			params.put("img3", img3);
		if (audio != null && !"".equals(audio))
			params.put("audio", audio);
		// audio_second is sent even when no audio is present.
		params.put("audio_second", audio_second);
		if (xf_content != null && !"".equals(xf_content))
			params.put("xf_content", xf_content);
		if (content != null && !"".equals(content))
			params.put("content", content);
		try {
			// Returns the raw response text; a thrown failure leaves it null.
			response = HttpClientPost.executePost(MYTRAFFIC_IP + "api/traffic/add_comment", params, CONNECTIMEOUT, READTIMEOUT, "2");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;		
	}
	
}
