/*
 * Builds form requests for the news, government-affairs, live-column and notice services, and
 * returns each raw response string from HttpConnUtil.postHttpContent. The channel methods post to
 * a path under Constant.NEWIP and tell the lists apart with a newstype or type value. getLive and
 * getEmail post to Constant.URL and name the server action in a method parameter. A single shared
 * instance is created on the first getInstance call.
 */
package com.dortazo.wxdl.mainPage;

import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	/**
	 * Created lazily by getInstance; the class holds no other state.
	 */
	private static HttpRequest instance;

	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	

	/**
	 * 获取新闻频道列表
	 * @return
	 */
	public String getChannelList(){
    	String url = Constant.NEWIP + "news/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newstype", "1");
		return HttpConnUtil.postHttpContent(url, map);
    }
    /**
     * Sends the same path and newstype "1" as getChannelList, so all three channel-list variants
     * make identical requests.
     */
    public String getChannelListmv(){
        String url = Constant.NEWIP + "news/main/channellist";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("newstype", "1");
        return HttpConnUtil.postHttpContent(url, map);
    }
    public String getChannelListzw(){
        String url = Constant.NEWIP + "news/main/channellist";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("newstype", "1");
        return HttpConnUtil.postHttpContent(url, map);
    }

    /**
     * 获取视频新闻栏目接口
     * @return
     */
    public String GetVideoNewsChannelList(){
    	String url = Constant.NEWIP + "news/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		// Uses the same path as getChannelList and differs only in newstype "2".
		map.put("newstype", "2");
		return HttpConnUtil.postHttpContent(url, map);
    }

    /**
     * 获取图文新闻接口
     * @param page
     * @return
     */
    public String getImageNewsList(String page){
    	String url = Constant.NEWIP + "news/main/imageNewsList";
		Map<String, Object> map = new HashMap<String, Object>();
		// page is passed through as given; no default is applied when it is null or empty.
		map.put("page", page);
		return HttpConnUtil.postHttpContent(url, map);
    }

    /**
     * 政务动态栏目接口
     * @return
     */
    public String GetZhengwuDynamicChannelList(){
    	String url = Constant.NEWIP + "zhengwu/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		// The four zhengwu channel methods share one path and differ only in type, from "1" to
		// "4".
		map.put("type", "1");
		return HttpConnUtil.postHttpContent(url, map);
    }
    
    /**
     * 信息公开
     * @return
     */
    public String GetZhengwuInfoChannelList(){
    	String url = Constant.NEWIP + "zhengwu/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "2");
		return HttpConnUtil.postHttpContent(url, map);
    }

    /**
     * 政务云
     * @return
     */
    public String GetZhengwuNewareaChannelList(){
    	String url = Constant.NEWIP + "zhengwu/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "3");
		return HttpConnUtil.postHttpContent(url, map);
    }
    
    /**
     * 区县动态
     * @return
     */
    public String GetZhengwuCountydynamicChannelList(){
    	String url = Constant.NEWIP + "zhengwu/main/channellist";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "4");
		return HttpConnUtil.postHttpContent(url, map);
    }
    
    /**
	 * 栏目直播数据请求
	 */
	public String getLive(int pNum, int adNum, int nNum, int sNum,int inNum, int vnNum) {
		String url = Constant.URL;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetColumnWithAds");
		// The counts go into the map as Integer objects, so HttpConnUtil decides how they are
		// written to the request body.
		map.put("pNum", pNum);
		map.put("adNum", adNum);
		map.put("sNum", sNum);
		map.put("nNum", nNum);
		map.put("inNum", inNum);
		map.put("vnNum", vnNum);
		// Both Constant.URL requests here also carry the app version.
		map.put("appVersion", Constant.appVersion);
		return HttpConnUtil.postHttpContent(url, map);
	}

	/**
	 * 获取寒山邮件内容
	 * @param userId
	 * @return
     */
	public String getEmail(int userId) {
		String url = Constant.URL;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "GetMyNotice");
		map.put("userId", userId);
		// Sent as 1 on every call; the key is spelled as shown.
		map.put("isRetrunTotalCount", 1);
		map.put("appVersion", Constant.appVersion);
		return HttpConnUtil.postHttpContent(url, map);
	}
    
}
