/*
 * Static wrappers for the disclosure server's endpoints. Each method fills a parameter map, then
 * sends it by GET or POST through HttpClientUtil or HttpClientPost and logs the reply. It either
 * returns the raw text or parses it with JSONUtils into model types. Failures are caught and
 * become null, or -1 for the comment count, so callers must check the result. Column lists and
 * config are cached in SharedprefUtil under a URL key and served from there when a fetch yields
 * nothing. Statistics calls run on their own new thread and return at once.
 */
package com.dortazo.wxdl.disclosure.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.disclosure.model.DisClosureAddColumn;
import com.dortazo.wxdl.disclosure.model.DisclosureComments;
import com.dortazo.wxdl.disclosure.model.DisclosureMainTopModel;
import com.dortazo.wxdl.disclosure.model.DisclosureModels;
import com.dortazo.wxdl.disclosure.model.DisclosureTypeModelResult;
import com.dortazo.wxdl.util.AppUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.oauth.OAuthToken;
import com.dortazo.wxdl.util.oauth.SinaOAuthService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RestService {

	public static final int PAGESIZE = 15;
	/**
	 * Passed as the read and connect timeouts on each HttpClientPost call; HttpClientUtil calls
	 * take no timeouts.
	 */
	private static final int READTIMEOUT = 20000;
	private static final int CONNECTIMEOUT = 20000;
	//服务端返回图片不同的尺寸大小
	public static final String SMALL_IMAGE = ".600X350.jpg";
	
	//应用的名称
	private static final String APPNAME = "1";
	//正式的服务器
		 public static final String OUR_SERVER_URL = Constant.NEWIP;
	/**
	 * Same value as OUR_SERVER_URL; each method picks one of the two, so changing either retargets
	 * only its endpoints.
	 */
	public static final String OTHER_SERVER_URL = Constant.NEWIP;
	//获取爆料头列表
	public static DisclosureTypeModelResult getDisclosureTypeList() {
        // Stays null when the request or the parse fails; both exception branches only print the
        // trace.
        DisclosureTypeModelResult lr = null;
        try {
            String url = OTHER_SERVER_URL + "disclosure/main/getcategory";
            String result = HttpClientUtil.executeGet(url, null);
            LogUtill.i("getDisclosureTypeList response:" + result);

            lr = JSONUtils.fromJson(result, new TypeToken<DisclosureTypeModelResult>() {
            });

        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return lr;
    }
	
	//增加评论
	public static String addComment(String uid,String touid,String disclose_id,String uname,String message,String touname,String tomessage) {
		
		String content = null;
		try {
			String url = OTHER_SERVER_URL+"disclosure/main/comment";
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			// The sign is computed from the commenting uid alone, not from the message fields.
			params.put("sign", MD5HashUtil.sign(uid));
			content = HttpClientPost.executePost(url, params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("addComment response:" + content);
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		
		return content;
	}
	//增加回复的评论
	public static String addReplyComment(String uid,String touid,String topid,String fid,String fuid,String disclose_id,String uname,String message,String touname,String tomessage) {
		
		String content = null;
		try {
			// Same endpoint as addComment; topid, fid and fuid are extra fields on top of the
			// plain comment fields.
			String url = OTHER_SERVER_URL+"disclosure/main/comment";
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("touid", touid);
			params.put("topid", topid);
			params.put("fid", fid);
			params.put("fuid", fuid);
			params.put("disclose_id", disclose_id);
			params.put("uname", uname);
			params.put("message", message);
			params.put("touname", touname);
			params.put("tomessage", tomessage);
			params.put("sign", MD5HashUtil.sign(uid));
			content = HttpClientPost.executePost(url, params, READTIMEOUT,
					CONNECTIMEOUT, "2");
			LogUtill.i("addReplyComment response:" + content);
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		
		return content;
	}
	
	//获取评论数量
	public static int getCommentSize(String disclose_id){
		// -1 marks failure or a reply without "data", so callers can tell it from a real zero.
		int comment_num=-1;
		try {
			String url=OUR_SERVER_URL+"disclosure/main/getcommentnum";
			Map<String,String> maps=new HashMap<String,String>();
			maps.put("disclose_id",disclose_id);
			String response=HttpClientPost.executePost(url, maps, READTIMEOUT, CONNECTIMEOUT, "2");
			LogUtill.i("getCommentSize response="+response);
			JSONObject jb=new JSONObject(response);
			if(jb.has("data")){
				// getString returns nested JSON as text, which is reparsed; e.g. {"data":{"ct":3}}
				// gives 3.
				JSONObject jj=new JSONObject(jb.getString("data"));
				comment_num=jj.getInt("ct");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment_num;
	}
	
	//评论
		public static DisclosureComments getComment(String disclose_id,int page) {
			DisclosureComments lr = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("disclose_id", disclose_id);
			// page goes out as its decimal text, e.g. 2 becomes "2".
			params.put("page", page+"");
			LogUtill.i("getComment disclose_id:" + disclose_id);
			try {
				String url = OTHER_SERVER_URL + "disclosure/main/getcomment";
				String result = HttpClientPost.executePost(url, params, READTIMEOUT,
						CONNECTIMEOUT, "2");
				LogUtill.i("getComment response:" + result);

				lr = JSONUtils.fromJson(result, new TypeToken<DisclosureComments>() {
				});

			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return lr;
		}
		
		
		public static DisclosureComments getReplayComment(String disclose_id,String page) {
			DisclosureComments lr = null;
			try {
				// Same endpoint as getComment but fetched by GET; page + "" turns a null page into
				// the text "null" rather than dropping the key.
				String url = OTHER_SERVER_URL + "disclosure/main/getcomment";
				Map<String, String> params = new HashMap<String, String>();
				params.put("disclose_id", disclose_id);
				params.put("page", page+"");
				String result = HttpClientUtil.executeGet(url, params);
				LogUtill.i("getReplayComment response:" + result);

				lr = JSONUtils.fromJson(result, new TypeToken<DisclosureComments>() {
				});

			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return lr;
		}

	//爆料详情页面
		public static String getbaoliaodetail(String id){
			String response=null;
			Map<String,String> params=new HashMap<String,String>();
			params.put("id",id);
			try {
				// Returns the raw reply text, or null after any exception.
				String url = OUR_SERVER_URL + "disclosure/main/show";
				response=HttpClientPost.executePost(url, params, READTIMEOUT,
						CONNECTIMEOUT, "2");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		/**check是否绑定了手机
		 */
		public static String checkMobile(String uid){
			String response=null;
			Map<String,String> params=new HashMap<String,String>();
			params.put("uid",uid);
			try {
				// Raw reply text is returned for the caller to parse; null on failure.
				String url = OUR_SERVER_URL + "baoliao/hack/checkmobile";
				response=HttpClientPost.executePost(url, params, READTIMEOUT, CONNECTIMEOUT, "2");
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		public static String updatePhone(String mobile,String uid){
			String response=null;
			Map<String,String> maps=new HashMap<String,String>();
			maps.put("uid", uid);
			maps.put("mobile", mobile);
			try {
				String url= OUR_SERVER_URL+"baoliao/hack/updateprofile";
				// Only IOException is caught here; other exceptions reach the caller.
				response=HttpClientPost.executePost(url,maps,READTIMEOUT,CONNECTIMEOUT,"2");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}
	//爆料投稿点击量
	public static void statisticsBtn(final int object_id){
		// Fire-and-forget: the reply is discarded, and an exception other than IOException ends
		// only this thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = OUR_SERVER_URL + "baoliao/stat/object";
					Map<String, String> params = new HashMap<String, String>();
					params.put("object_id", object_id+"");
					HttpClientPost.executePost(url, params,READTIMEOUT, CONNECTIMEOUT, "2");
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	public static void statisticsMainList(final String baoliao_id){
		// Same pattern as statisticsBtn, posting one list-view hit for baoliao_id.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = OUR_SERVER_URL + "baoliao/stat/list";
					Map<String, String> params = new HashMap<String, String>();
					params.put("baoliao_id", baoliao_id);
					HttpClientPost.executePost(url, params, READTIMEOUT, CONNECTIMEOUT, "2");
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	// 爆料主页面列表
	public static DisclosureModels getMainDislosureList(int page,String cateid) {
		DisclosureModels lr = null;
		try {
			
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("page", page + "");
			maps.put("cateid", cateid);
			String url = OTHER_SERVER_URL + "disclosure/main/list";
			// Sent as a GET with page and cateid as parameters; the parsed result is null on
			// failure.
			String result = HttpClientUtil.executeGet(url, maps);
			LogUtill.i("getMainDislosureList response:" + result);
			lr = JSONUtils.fromJson(result, new TypeToken<DisclosureModels>() {
			});

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lr;
	}
	//主界面栏目头
	public static ArrayList<DisclosureMainTopModel> getMainTop(Context ctx) {

		ArrayList<DisclosureMainTopModel> lr = null;
		try {
			
			String url = OTHER_SERVER_URL + "api/column/listCentoColumn";
			// The raw text is parsed first, and it is cached only after it yields a non-empty
			// list.
			String content = AppUtils.getdisclose(url);

			lr = JSONUtils.fromJson(content,
					new TypeToken<ArrayList<DisclosureMainTopModel>>() {
					});
			// A null or empty list falls back to the last good copy, stored under the request URL
			// as key.
			if (lr != null && lr.size() != 0) {
				SharedprefUtil.save(ctx, url, content);
			} else {
				String result = SharedprefUtil.get(ctx, url, "");
				lr = JSONUtils.fromJson(result,
						new TypeToken<ArrayList<DisclosureMainTopModel>>() {
						});
			}
			// Only reached when no exception was thrown; otherwise control drops to the cache read
			// below.
			return lr;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// fall back to the cached copy after a failure
		String url = OTHER_SERVER_URL + "api/column/listCentoColumn";
		String content = SharedprefUtil.get(ctx, url, "");
		try{
			lr = JSONUtils.fromJson(content,  new TypeToken<ArrayList<DisclosureMainTopModel>>() {
				});
		}catch(Exception e){
			e.printStackTrace();
		}
		return lr;
	

	}
	//我的爆料
	public static DisclosureModels getMyDiclosure(String uid,int page) {
		
		DisclosureModels lr = null;
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/list";
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("uid", uid);
			// The sign comes from Constant.userId rather than the uid argument, so both must
			// belong to the same user.
			maps.put("sign", MD5HashUtil.sign(""+Constant.userId));
			maps.put("page", page + "");
			String result = HttpClientUtil.executePost(url, maps);
			LogUtill.i("getMyDiclosure response:" + result);
			lr = JSONUtils.fromJson(result, new TypeToken<DisclosureModels>() {
			});

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lr;
	}
	
	public static String getTopStatus(Context ctx){
		String response=null;
		String url = OUR_SERVER_URL + "baoliao/baoliao/getconfig";
		response = AppUtils.getdisclose(url);
		// The cache key is built from OTHER_SERVER_URL plus "/baoliao/baoliao/getconfig", not from
		// the request URL, and it is read back with the same key. An empty reply returns the
		// cached text, or "" if none is cached.
		if(!TextUtils.isEmpty(response)){
			SharedprefUtil.save(ctx, OTHER_SERVER_URL + "/baoliao/baoliao/getconfig", response);
		}else{
			response = SharedprefUtil.get(ctx, OTHER_SERVER_URL + "/baoliao/baoliao/getconfig", "");
		}
		return response;
	}
	
	public static String addDiclosure(String cateid,String uid,String uname, String content,ArrayList<String> urls,String videoUrl) {
		String responseString = null;
		// For these login types the uname argument is replaced by a fixed display name or by
		// Constant.userName; other types keep the argument.
		if(Constant.loginType==0){
			uname=Constant.userName;
		}else if(Constant.loginType==6){
			uname="豆瓣用户";
		}else if(Constant.loginType==5){
			uname="开心网用户";
		}else if(Constant.loginType==3){
			uname="腾讯微博用户";
		}else if(Constant.loginType==4){
			uname="人人网用户";
		}else if(Constant.loginType==2){
			// The account name is fetched over the network only once, on the calling thread, then
			// kept in Constant.sinaUserName. A fixed fallback name is used when the lookup returns
			// empty.
			if(Constant.sinaUserName==null||"".equals(Constant.sinaUserName)){
				OAuthToken ot = new OAuthToken(Constant.sinaToken,Constant.sinaTokenSecret);
				SinaOAuthService oss = new SinaOAuthService(Constant.sinaKey, Constant.sinaSecret);
				String userName = oss.getAccount(ot);
				if(TextUtils.isEmpty(userName))
					Constant.sinaUserName ="新浪微博用户";
				else	
					Constant.sinaUserName =userName;
			}
			uname=Constant.sinaUserName;
		}
		// urls must hold at most five entries: the i-th goes to pics[i], and a sixth would index
		// past the array.
		String[] pics = {"photo","photo2","photo3","photo4","photo5"};
		Map<String, String> maps = new HashMap<String, String>();
		// content, like video below, is left out of the request when empty, not sent blank.
		if(!TextUtils.isEmpty(content))
		maps.put("content", content);
		for(int i=0;i<urls.size();i++){
			maps.put(pics[i], urls.get(i));
		}
		
		maps.put("cateid", cateid);
		maps.put("uid", uid);
		maps.put("uname", uname);
		maps.put("sign", MD5HashUtil.sign(uid));
		
		if(!TextUtils.isEmpty(videoUrl))
			maps.put("video", videoUrl);
		
		LogUtill.i("addDiclosure params:" + maps.toString());
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/create";
			responseString = HttpClientUtil.executePost(url, maps);
			LogUtill.i("addDiclosure response:" + responseString);
		} catch (IOException e) {
			e.printStackTrace();
			responseString = null;
		}

		
		return responseString;
	}
	
	public static String editDisclosue(String cateid,String disclose_id, String content,ArrayList<String> urls) {
		String responseString = null;
		// The update endpoint uses img1..img4 keys and allows at most four urls, unlike the five
		// photo keys used when creating.
		String[] pics = {"img1","img2","img3","img4"};
		Map<String, String> maps = new HashMap<String, String>();
		if(!TextUtils.isEmpty(content))
		maps.put("content", content);
		
		for(int i=0;i<urls.size();i++){
			maps.put(pics[i], urls.get(i));
		}
		
			maps.put("cateid", cateid);
		
		
		maps.put("disclose_id", disclose_id);
		
		// Edits are signed over disclose_id, whereas creates are signed over uid.
		maps.put("sign", MD5HashUtil.sign(disclose_id));
		
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/update";
			responseString = HttpClientUtil.executePost(url, maps);
			LogUtill.i("addDiclosure response:" + responseString);
		} catch (IOException e) {
			e.printStackTrace();
			responseString = null;
		}

		
		return responseString;
	}
	
	
	/**
	 * 获取投稿头
	 */

	public static ArrayList<DisClosureAddColumn> getAddDiclosureType(
			Context ctx) {
		// Same fetch, cache and fallback flow as getMainTop, for the listUserColumn endpoint.
		ArrayList<DisClosureAddColumn> lr = null;
		try {
			String url = OTHER_SERVER_URL + "api/column/listUserColumn";
			String content = AppUtils.getdisclose(url);

			lr = JSONUtils.fromJson(content,
					new TypeToken<ArrayList<DisClosureAddColumn>>() {
					});

			if (lr != null && lr.size() != 0) {

				SharedprefUtil.save(ctx, url, content);
			} else {
				String result = SharedprefUtil.get(ctx, url, "");

				lr = JSONUtils.fromJson(result,
						new TypeToken<ArrayList<DisClosureAddColumn>>() {
						});
			}
			return lr;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
		// fall back to the cached copy after a failure
		String url = OTHER_SERVER_URL + "api/column/listUserColumn";
		String content = SharedprefUtil.get(ctx, url, "");
		try{
			lr = JSONUtils.fromJson(content,  new TypeToken<ArrayList<DisClosureAddColumn>>() {
				});
		}catch(Exception e){
			e.printStackTrace();
		}
		return lr;
	}

	
	/**
	 * Builds a new map on each call with the device id, app version and the APPNAME code.
	 */
	private static HashMap<String, String> getCommonMap() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("deviceId", Constant.deviceId);
		maps.put("appVersion", Constant.appVersion);
		maps.put("appName", APPNAME);
		return maps;

	}
	
	public static String uploadPic(String uid, Streams imgfile, String sign) {
		String content = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", uid);
		// The sign comes from Constant.userId, as in getMyDiclosure; the request carries only uid
		// and sign.
		maps.put("sign", MD5HashUtil.sign(""+Constant.userId));
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/uploadimage";
			content = HttpClientUtil.executePost(url, maps);
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		}

		return content;

	}
	public static String createDisclosure(String uid, String uname,
			String content, String img1, String img2, String img3,
			String img4, String sign) {
		String responseString = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", uid);
		maps.put("uname", uname);
		maps.put("content", content);
		// All four image keys are always put, even when their value is null.
		maps.put("img1", img1);
		maps.put("img2", img2);
		maps.put("img3", img3);
		maps.put("img4", img4);
		maps.put("sign", MD5HashUtil.sign(uid));
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/create";
			responseString = HttpClientUtil.executePost(url, maps);
		} catch (IOException e) {
			e.printStackTrace();
			responseString = null;
		}

		return responseString;
	}

	public static String editmyDisclosure( String disclose_id,
			String content, String img1, String img2, String img3,
			String img4, String sign) {
		String responseString = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("disclose_id", disclose_id);
		maps.put("content", content);
		maps.put("img1", img1);
		maps.put("img2", img2);
		maps.put("img3", img3);
		maps.put("img4", img4);
		// Signed over disclose_id, as in editDisclosue; the sign argument is not what is sent.
		maps.put("sign", MD5HashUtil.sign(disclose_id));
		
		try {
			String url = OTHER_SERVER_URL + "disclosure/main/update";
			responseString = HttpClientUtil.executePost(url, maps);
		} catch (IOException e) {
			e.printStackTrace();
			responseString = null;
		}
		return responseString;
	}
}
