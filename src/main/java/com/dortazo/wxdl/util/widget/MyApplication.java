/*
 * Sets up process-wide state when the app starts: attachBaseContext installs MultiDex, then
 * onCreate registers with WeChat and starts push, video tracking, image loading and Baidu map and
 * location services. getDeviceInfos and getLocalPropteis copy device details and saved user
 * preferences into static fields of Constant, so other code reads them from there rather than from
 * storage. The static context that getInstance returns is assigned in onCreate before those
 * helpers run, because they read it. The remaining getters and setters hold payment, car, vote and
 * site data in memory only, so screens can pass objects to each other through the one Application
 * instance.
 */
package com.dortazo.wxdl.util.widget;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.gridsum.videotracker.VideoTracker;
import com.dortazo.wxdl.gamecenter.image.ImageLoaderConfig;
import com.dortazo.wxdl.movieticket.util.CCBPay_Interface_Tool;
import com.dortazo.wxdl.subway.entity.voteitemImp;
import com.dortazo.wxdl.util.BaiduMapUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.weather.database.CityData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prilerex.tplayer.PlayerControlAPI;

import java.util.List;

public class MyApplication extends Application {

	private static MyApplication myApplication;
	private boolean isGetLocal;
	static MyApplication mDemoApp;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	/**
	 * Static handle to this Application, returned by getInstance. It stays null until onCreate
	 * runs, so any caller before that point gets null.
	 */
	private static Context mcontext = null;
	private CCBPay_Interface_Tool payTool;
	private String payOrderInfo;
	private List<voteitemImp> mvoteitem;
	List<com.dortazo.wxdl.water.model.SiteImp> mSiteimp = null;

	protected LocationClient mLocClient;

	private BaiduMapUtil mBaiduMapUtil = null;

	public static Context getInstance() {
		return mcontext;
	}

	@Override
	public void onCreate() {
		
		//微信分享
		String APpId = "YOUR_WX_APP_ID";
		// 1. 获取微信Api接口
		IWXAPI api = WXAPIFactory.createWXAPI(this, APpId, true);
		// 2. 将应用的appId注册到微信
		api.registerApp(APpId);

		mLocClient = new LocationClient(this);

		// Both static references must be set before getDeviceInfos and the location listener below
		// run, because they read mcontext.
		mDemoApp = this;
		mcontext = this;
		super.onCreate();
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(getApplicationContext());
		
		VideoTracker.setDevice("android");
		
		PlayerControlAPI.mContext = this;

		// 取得机器的信息参数
		getDeviceInfos();
		ImageLoaderConfig
				.initImageLoader(this, com.dortazo.wxdl.gamecenter.utils.Constants.BASE_IMAGE_CACHE);

		BaiduMapUtil
		.initEngineManager(mcontext);
		mBaiduMapUtil = new BaiduMapUtil();
		// Each fix is stored in Constant.lat and Constant.lng, and then the saved city is
		// normalised. If "location_city" holds a name instead of digits, the 市 suffix is stripped,
		// CityData looks up the id, and the id replaces the name. A value of digits only, such as
		// the default or an id already converted, is left as is. A failed lookup is only printed.
		mBaiduMapUtil.getLocationClient(new BaiduMapUtil.LocationListener() {
			
			@Override
			public void onReceiveLocation(double dlat, double dlng) {
				Constant.lat = dlat;
				Constant.lng = dlng;
				String mCity = SharedprefUtil.get(mcontext, "location_city", "101190401");
				CityData cityData = new CityData(mcontext);
				try {
					if (!TextUtils.isEmpty(mCity) && !TextUtils.isDigitsOnly(mCity)){
						SharedprefUtil.save(mcontext, "location_city", cityData.getCityId(mCity.replace("市", "")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		SDKInitializer.initialize(mcontext);
		
	}
	 /**
	  * Runs before onCreate. MultiDex.install has to come after super.attachBaseContext so that
	  * classes in secondary dex files can be loaded by everything onCreate touches.
	  */
	 @Override
	    protected void attachBaseContext(Context base) {
	        super.attachBaseContext(base);
	        MultiDex.install(this);
	}

	/**
	 * 取得机器的信息参数
	 */
	private void getDeviceInfos() {

		// Fills Constant with the device id, model, OS release and app version, then loads saved
		// preferences and the image cache. getVersionName depends on mcontext having been set in
		// onCreate.
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constant.deviceId = tm.getDeviceId();
		Constant.deviceModel = Build.MODEL;
		Constant.osVersion = Build.VERSION.RELEASE;
		Constant.appVersion = getVersionName(mcontext);

		getLocalPropteis();
		initLocalFileSystem();

	}

	/**
	 * Returns versionName from the app's own PackageInfo, or an empty string if the package
	 * manager cannot find the package.
	 */
	public static String getVersionName(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		String name = "";

		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return name;
	}

	/**
	 * Opens the preferences and one editor only on first use; later calls reuse both objects. The
	 * editor is created only after userInfo is non-null.
	 */
	private void initSharedPreferences() {
		if (null == userInfo) {
			userInfo = StaticMethod.getSharedPreferences(mcontext);
		}

		if (null == editor) {
			editor = userInfo.edit();
		}
	}

	/**
	 * 获取本地存储的属性
	 * 
	 */
	private void getLocalPropteis() {

		// Every value below is read with a default, so a fresh install gives tips enabled, login
		// type -1, user id 0 and empty strings for names and tokens.
		initSharedPreferences();

		Constant.needRoadSettingTip = userInfo.getBoolean(
				"needRoadSettingTip", true);
		Constant.needRoadAddPointTip = userInfo.getBoolean(
				"needRoadAddPointTip", true);
		Constant.needRoadAddLineTip = userInfo.getBoolean(
				"needRoadAddLineTip", true);
		Constant.needNPersonalBillTip = userInfo.getBoolean(
				"needNPersonalBillTip", true);
		Constant.needNPersonalBillTip = userInfo.getBoolean(
				"needNPersonalBillTip", true);
		Constant.needPersonalCollectionTip = userInfo.getBoolean(
				"needPersonalCollectionTip", true);
		Constant.needNPersonalPAYTip = userInfo.getBoolean(
				"needNPersonalPAYTip", true);
		Constant.localCityIdString = userInfo.getString("localCityId",
				"101070201");

		Constant.cityIdString = userInfo.getString("cityId",
				",101050201,101050101,101050501");
		Constant.myCityIdString = userInfo.getString("myCityId",
				"");

		Constant.loginType = userInfo.getInt("login_type",
				-1);
		Constant.userId = userInfo.getInt("userId", 0);
		Constant.userName = userInfo.getString("userName",
				"");
		Constant.password = userInfo.getString("password",
				"");
		Constant.nickname = userInfo.getString("nickname",
				"");
		Constant.userPhoneNum = userInfo.getString("phoneNum",
				"");

		Constant.sinaToken = userInfo.getString("sinaToken",
				"");
		Constant.sinaTokenSecret = userInfo.getString("sinaTokenSecret",
				"");
		Constant.sinaUserId = userInfo.getString("sinaUserId",
				"");
		// The key includes the Sina token read just above, so this read must stay after sinaToken
		// is loaded. With no token, the key is plain "sinaUserName".
		Constant.sinaUserName = userInfo.getString("sinaUserName"
				+ Constant.sinaToken, "");
		// Slots 1 to 5 of boundWeibo mark each account whose token is non-empty. They are only set
		// to true here and are never cleared.
		if (!Constant.sinaToken.equals(""))
			Constant.boundWeibo[1] = true;

		Constant.qqToken = userInfo.getString("qqToken",
				"");
		if (!Constant.qqToken.equals(""))
			Constant.boundWeibo[2] = true;

		Constant.renrenToken = userInfo.getString("renrenToken",
				"");
		if (!Constant.renrenToken.equals(""))
			Constant.boundWeibo[3] = true;

		Constant.kaixinToken = userInfo.getString("kaixinToken",
				"");
		Constant.kaixinTokenSecret = userInfo.getString("kaixinTokenSecret",
				"");
		if (!Constant.kaixinToken.equals(""))
			Constant.boundWeibo[4] = true;

		Constant.doubanToken = userInfo.getString("doubanToken",
				"");
		Constant.doubanTokenSecret = userInfo.getString("doubanTokenSecret",
				"");
		if (!Constant.doubanToken.equals(""))
			Constant.boundWeibo[5] = true;

		Constant.offlineDate = userInfo.getInt("offlineDate",
				0); // 加载日期
		// The stored font size is later used as an index into Constant.FONT_SIZE when a news page
		// finishes loading.
		Constant.NEWS_CONTENT_FONT_SIZE = userInfo.getInt(
				"newsContentFontSize", 1); // 字体大小
		Constant.NEWS_LIST_SORT_ORDER = userInfo.getInt(
				"newsListSortOrder", 3);
		Constant.NEWS_LIST_SORT_ORDER_POSITION = userInfo.getInt(
				"newsListSortOrderPosition",
				0);

		Constant.ELECTRICITY_USERID = userInfo.getString(
				"electricity_userid", "");

	}

	private void initLocalFileSystem() {
		//初始化缓存 
		FileUtil.initImageCache(mcontext);
	}

	/**
	 * These car fields, and the payment, vote and site fields below, live only in memory and are
	 * lost when the process ends.
	 */
	private String carNum = null;
	private String carJiaNum = null;
	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarJiaNum() {
		return carJiaNum;
	}

	public void setCarJiaNum(String carJiaNum) {
		this.carJiaNum = carJiaNum;
	}

	public CCBPay_Interface_Tool getPayTool() {
		return payTool;
	}

	public void setPayTool(CCBPay_Interface_Tool payTool) {
		this.payTool = payTool;
	}

	public String getPayOrderInfo() {
		return payOrderInfo;
	}

	public void setPayOrderInfo(String payOrderInfo) {
		this.payOrderInfo = payOrderInfo;
	}

	public List<voteitemImp> getMvoteitem() {
		return mvoteitem;
	}

	public void setMvoteitem(List<voteitemImp> mvoteitem) {
		this.mvoteitem = mvoteitem;
	}

	public List<com.dortazo.wxdl.water.model.SiteImp> getmSiteimp() {
		return mSiteimp;
	}

	public void setmSiteimp(List<com.dortazo.wxdl.water.model.SiteImp> mSiteimp) {
		this.mSiteimp = mSiteimp;
	}

	/**
	 * Kept apart from mSiteimp, so the water site list and the list set through setmSiteimp do not
	 * overwrite each other.
	 */
	List<com.dortazo.wxdl.water.model.SiteImp> mWaterSiteimp = null;
	public List<com.dortazo.wxdl.water.model.SiteImp> getWaterSiteimp() {
		return mWaterSiteimp;
	}

	public void setWaterSiteimp(List<com.dortazo.wxdl.water.model.SiteImp> list) {
		this.mWaterSiteimp = list;
	}

}
