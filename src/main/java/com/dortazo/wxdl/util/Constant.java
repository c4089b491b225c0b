package com.dortazo.wxdl.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dortazo.wxdl.personal.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings and session state. MyApplication and SplashActivity fill most of it from the
 * StaticMethod preferences at start; the server bases are the values SplashActivity.chooseServer()
 * gives (the ones it never gives are stand-in hosts).
 */
public class Constant {

	public static String URL = "http://203.0.113.1/Json";
	public static String IP = "http://203.0.113.1/";
	public static String NEWIP = "http://newip.example/";
	public static String TICKETIP = "http://ticketip.example/";
	public static String shopUrl = "https://shop.example/";
	public static String ELECTRICITY_NEWS_URL = "http://electricity.example/power/news";
	public static String ELECTRICITY_SEARCH_URL = "http://electricity.example/power/search";
	public static String URL_QUESTION = "http://question.example/feedback?content=";
	public static String DOWNLOAD_URL = "http://download.example/";
	public static String TEMPURL = "";

	public static String DOWNLOAD_DIR = "/sdcard/wxdl/download";
	public static String IMAGE_CACHE_DIR = "/sdcard/wxdl/imagecache";
	public static String PLAYER_DIR = "/sdcard/wxdl/player";
	public static String AUDIO_DIR = "/sdcard/wxdl/audio";

	/** CSS class suffixes of the article text, by NEWS_CONTENT_FONT_SIZE (0-4). */
	public static final String[] FONT_SIZE = { "0", "1", "2", "3", "4" };
	public static int NEWS_CONTENT_FONT_SIZE = 1;
	public static int NEWS_LIST_SORT_ORDER = 3;
	public static int NEWS_LIST_SORT_ORDER_POSITION = 0;
	public static int offlineDate = 0;

	public static int userId = 0;
	public static int loginType = -1;
	public static String userName = "";
	public static String password = "";
	public static String nickname = "";
	public static String userPhoneNum = "";
	public static UserInfo userInfo;

	public static String deviceId;
	public static String deviceModel;
	public static String osVersion;
	public static String appVersion = "";
	public static String appVersionName = "";
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean networkConnection = true;
	public static boolean isAppStart = false;
	public static boolean isStartWxPay = false;
	public static Double lat;
	public static Double lng;

	public static String localCityIdString = "101070201";
	public static String cityIdString = "";
	public static String myCityIdString = "";

	public static String ELECTRICITY_USERID = "";
	public static String ELECTRICITY_PRIVATEUSERID = "";
	public static String MOVIE_MUID = "";
	public static String baidu_userid = "";

	public static String sinaToken, sinaTokenSecret, sinaUserId, sinaUserName, qqToken, renrenToken,
			kaixinToken, kaixinTokenSecret, doubanToken, doubanTokenSecret, sinPin;
	public static final String sinaKey = "SINA_APP_KEY";
	public static final String sinaSecret = "SINA_APP_SECRET";
	/** Indices 1-5: sina, qq, renren, kaixin, douban. */
	public static boolean[] boundWeibo = new boolean[6];

	public static boolean needRoadSettingTip, needRoadAddPointTip, needRoadAddLineTip, needNPersonalBillTip,
			needPersonalCollectionTip, needNPersonalPAYTip, needNewsContentTip, needBaoLiaoTip, needZiXunTip,
			needGeRenZiLiaoTip;

	public static Map<String, Bitmap> roadMap = new HashMap<String, Bitmap>();
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static List<Activity> activityList01 = new ArrayList<Activity>();

	/** Outcome of a request, with the text shown to the user. */
	public enum NetworkFeedback {
		SUCCESS("加载成功"), NETWORK_FAILED("网络连接失败，请检查网络"), DATA_ERROR("数据错误，请稍后重试"),
		NO_DATA("暂无数据"), NO_MORE_DATA("没有更多数据了");

		private final String value;

		NetworkFeedback(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** Finishes every listed activity and ends the process. */
	public static void killApp() {
		for (Activity a : activityList) {
			a.finish();
		}
		for (Activity a : activityList01) {
			a.finish();
		}
		activityList.clear();
		activityList01.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
