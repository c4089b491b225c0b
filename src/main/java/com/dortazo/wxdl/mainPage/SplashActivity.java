/*
 * Shows the launch screen and prepares the app before handing over to MainNewsListAcitvity. On
 * first start it clears cached image files and skin data. A background task then loads display
 * metrics, saved user settings and city lists into Constant, and fetches the next splash image.
 * When that task ends, the handler checks the network. With a connection it fetches the channel
 * list on a thread and schedules the skip button and the timed jump. Without one it offers network
 * settings and repeats the check on return. The image, delays and link shown here come from
 * preferences written on an earlier launch.
 */
package com.dortazo.wxdl.mainPage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.AbstractActivity;
import com.dortazo.wxdl.common.NewWebComActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.down.DownRestService;
import com.dortazo.wxdl.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxdl.news.ChannelCache;
import com.dortazo.wxdl.news.model.ChannelImpl;
import com.dortazo.wxdl.setting.PifuUesrTagCache;
import com.dortazo.wxdl.util.AppUtils;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.SystemUtil;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.dortazo.wxdl.util.widget.baidupush.BaiduPushUtil;
import com.dortazo.wxdl.weather.database.CityData;
import com.dortazo.wxdl.weather.model.CityBigDataModel;
import com.dortazo.wxdl.weather.model.InitCityModel;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AbstractActivity {
	/**
	 * Values of Message.what dispatched by the single switch in handler, so every code used there
	 * must be distinct.
	 */
	private static final int MSG_LOCAL_INIT_COMPLETE = 1;
	private static final int REQCODE_SET_NETWORK = 88;
	private static final int SHOW_SKIPBUTTON = 100;
	/**
	 * Time is the number of seconds before the automatic jump and SkipTime the seconds before the
	 * skip button appears; loadimage may replace both with stored values.
	 */
	private int Time = 5;
	private int SkipTime=3;
	private static final int GO_TO_MAINPAGE = 99;
	private static final int READY_TO_GO = 98;

	private static final int MSG_GET_CHANNEL_LIST_SUCC = 0;
	private static final int MSG_GET_VIDEO_CHANNEL_LIST_SUCC = 2;
	private static final int MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC = 4;
	private static final int MSG_GET_WATER_CHANNEL_LIST_SUCC = 5;

	private static final String FIRST_TAG = "SplashActivity.first_tag";
	private ApplicationPrepareTask prepareTask;
	private Context context;

	/**
	 * Set true once the splash image has been tapped and its link opened; gotoMainPage then does
	 * nothing, so the pending timed message cannot start the main list a second time.
	 */
	private boolean isAuto = false;
	/**
	 * Counts touches made while a network is present; only the touch seen while it equals 1 starts
	 * activities, because onTouch runs for every MotionEvent of a gesture (down, move, up).
	 * onResume resets it to 1.
	 */
	private int onFouseCount = 1;
	private DisplayMetrics dm;
	private ImageThreadLoader imageLoader;

	MyApplication appContext = null;

	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	private String tag = null;
	private BaseDataModel<InitCityModel> mInitCityModels;
	private BaseDataModel<ArrayList<CityBigDataModel>> mCityBigDataModel;

	private List<Map<String, Object>> splashlist = new ArrayList<Map<String, Object>>();

	private Button  skipbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDeviceInfos();

		// 用于百度推送
		BaiduPushUtil.startWork(this);

		context = this;
		MobclickAgent.onError(this);
		MobileAppTracker.initialize(this);
		setContentView(R.layout.splash);
		
		
		appContext = (MyApplication) getApplicationContext();

		// share is the general settings store; the handler later reads and writes CHANNEL_LIST in
		// it.
		share = StaticMethod.getSharedPreferences(this);

		SharedPreferences shared = context.getSharedPreferences("first_start",
				0);

		// The flag defaults to true, so a fresh install runs the clean-up block exactly once; the
		// commit at the end writes false.
		boolean isFirstStart = shared.getBoolean(FIRST_TAG, true);

		if (isFirstStart) {

			// Cached image files and stored skin, item-name, status, background, tag and icon data
			// are all cleared before the preparation task reads any of them.
			cleanImage(this);
			SkinListCache cache = new SkinListCache(this);
			ItemNameCache itemCache = new ItemNameCache(this);
			itemCache.delContonData();

			CheckSkinStatusCache checkCache = new CheckSkinStatusCache(context);
			checkCache.delContonData();

			SkinProgrambackgroundCache bgcCache = new SkinProgrambackgroundCache(
					this);
			PifuUesrTagCache pftCache = new PifuUesrTagCache(this);
			SkinProgramIconCache iconCache = new SkinProgramIconCache(this);

			cache.delContonData();
			bgcCache.delContonData();
			pftCache.delContonData();
			iconCache.delContonData();

			shared.edit().putBoolean(FIRST_TAG, false).commit();
		}

		// 进入页面时根据SharedPreferences里面的数据来加载闪屏页面

		loadimage();

		skipbtn = (Button) findViewById(R.id.skip);
		// Removing messages with what 99 (GO_TO_MAINPAGE) first stops the delayed jump from
		// calling gotoMainPage again after this call.
		skipbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.removeMessages(99);
				gotoMainPage();

			}
		});

		// 初始化本地数据
		doPrepare();

		// 推送数据
		update();

	}

	/**
	 * Reads values that doImageLoading stored on an earlier launch. The image URL is picked by the
	 * value held in screenheight: 1080 uses imageurl0, 720 uses imageurl1, and 480 or any other
	 * value uses imageurl2.
	 */
	private void loadimage() {

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenheight receives dm.widthPixels, so the branch below is chosen by the reported
		// pixel width.
		screenheight = dm.widthPixels; // 屏幕宽
		screenwidth = dm.heightPixels; // 屏幕高
		imageLoader = ImageThreadLoader.getOnDiskInstance(context);
		SharedPreferences sharedata = getSharedPreferences("loadimage", 0);
		String imageid = sharedata.getString("imageid", null);
		String imageurl = null;
		if (screenheight == 1080) {

			imageurl = sharedata.getString("imageurl0", null);
		} else if (screenheight == 720) {
			imageurl = sharedata.getString("imageurl1", null);
		} else if (screenheight == 480) {

			imageurl = sharedata.getString("imageurl2", null);

		} else {
			// 其余均采用低图
			imageurl = sharedata.getString("imageurl2", null);
		}
		// The defaults are the current field values, so with no stored entry the delays stay at 5
		// and 3 seconds.
		int tempTime = sharedata.getInt("TIME", Time);
		int skipTime=sharedata.getInt("skipTIME", SkipTime);
		final String tempUrl = sharedata.getString("URL", null);

		if (!AppUtils.isBlank("" + tempTime)) {

			Time = tempTime;
		}
		if (!AppUtils.isBlank("" + skipTime)) {

			SkipTime = skipTime;
		}
		// With no stored id, an id of "0" or an empty URL, the layout keeps its own background and
		// no touch handling is installed.
		if (imageid == null || imageid.equals("0") || imageurl == null
				|| imageurl.length() <= 0)
			return;

		// Only a drawable returned here is shown; when it comes back null, the layout keeps its
		// default background for this launch.
		Drawable cachedImage = imageLoader.loadImage(imageurl,
				new ImageLoadStartListener());
		if (cachedImage != null) {
			RelativeLayout imagelinera = (RelativeLayout) findViewById(R.id.splash_linear);
			imagelinera.setBackgroundDrawable(cachedImage);
			imagelinera.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Without a network or without a stored link, the touch is consumed and the
					// timed jump carries on. Otherwise the first touch starts the main list and
					// then the web page on top of it, and finishes the splash.
					if (SystemUtil
							.checkNetworkConnectionState(SplashActivity.this.context)) {

						if (!AppUtils.isBlank(tempUrl)) {

							isAuto = true;

							if (onFouseCount == 1) {
								startActivity(new Intent(context, MainNewsListAcitvity.class));
								Intent intent = new Intent();
								intent.putExtra("weblink", tempUrl);
								intent.setClass(context, NewWebComActivity.class);
								SplashActivity.this.startActivity(intent);
								SplashActivity.this.finish();
							}

						}

						onFouseCount++;
					} 
					
					return true;
				}

			});
		}

	}

	/**
	 * Empty callback: images are loaded here only so the loader caches them, and no view is
	 * updated when they arrive.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		@Override
		public void imageLoaded(Drawable imageBitmap) {
		}
	}

	/**
	 * Not cancelable, so the confirm button is the only way out. Tapping an item writes
	 * Constant.URL and Constant.IP at once, and confirm then starts the preparation task.
	 */
	private void chooseServer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("请选择服务器");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		String[] systems = { "上线服务器", "测试服务器" };
		builder.setSingleChoiceItems(systems, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Constant.URL = "http://203.0.113.1/Json";
							Constant.IP = "http://203.0.113.1/";
							break;

						case 1:
							Constant.URL = "http://203.0.113.2:8080/Json";
							Constant.IP = "http://203.0.113.2:8080/";
							break;

						}
					}

				});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPrepare();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to the splash allows a single image tap again.
		onFouseCount = 1;

		String path = "/data/data/com.dortazo.wxdl/files/sztv.apk";
		// Deletes the downloaded package file from the app's files directory each time the screen
		// resumes.
		CheckVersionUpdateUtils clu = new CheckVersionUpdateUtils(this, 0);
		clu.delFile(path);

		StatService.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(context);
	}

	/**
	 * A new preparation task is started only when AsyncTaskUtil reports the previous one finished,
	 * so repeated calls do not run two preparations at the same time.
	 */
	private void doPrepare() {
		if (AsyncTaskUtil.isAsyncTaskFinished(prepareTask)) {
			prepareTask = new ApplicationPrepareTask();
			prepareTask.execute();
		}
	}

	/**
	 * lastTime stays null when the stored intro JSON is empty, malformed or lacks the key.
	 * Constant.appVersion was already set by getDeviceInfos at the top of onCreate.
	 */
	private void update() {
		String json = DownRestService.getIntroText(context);
		String lastTime = null;
		if (json != null && !"".equals(json)) {
			try {
				JSONObject object = new JSONObject(json);
				if (object.has("lastTime")) {
					lastTime = object.getString("lastTime");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DownRestService.postServicePushDatas(this, Constant.appVersion,
				lastTime);
	}

	/**
	 * 预加载节目单背景皮肤
	 */
	private void loadBround() {
		// Maps screen density to a size tag, for example 0.75 gives "1", 1.5 gives "2" and 2.0
		// gives "3". It relies on getDispInfos having filled Constant.density.
		if (Constant.density <= 1.0) {
			tag = "1";
		} else if (1.0 < Constant.density && Constant.density <= 1.5) {
			tag = "2";
		} else if (1.5 < Constant.density) {
			tag = "3";
		}

		SkinListImpl impl = RestService.getSkinList(tag);

		if (impl != null) {
			List<SkinImpl> list = impl.getProgram();

			if (list.size() > 0) { // 如果有数据则保存本地

				SkinListCache cache = new SkinListCache(this);

				// The skin list is stored only when the cache is empty, but every skin image is
				// prefetched on each call.
				if (cache.isCache() <= 0) {

					cache.insterSkin(list);

				}

				for (SkinImpl obj : list) {

					imageLoader.loadImage(obj.getImage() + "", new ImageLoadStartListener());

				}
			}
		}
	}
	
	/**
	 * Prefers external storage when a card is present and its remaining space divided by 0x100000
	 * (1,048,576) is over 5; otherwise it uses the app cache directory. The folder is named after
	 * the loader class and created if absent.
	 */
	public static String getCachePath(Context context) {
        File dir;
        if (AppUtils.isExistSDCard() && AppUtils.getSDCardRemainingSpace() / 0x100000 > 5) {
                dir = new File(Environment.getExternalStorageDirectory(), ImageThreadLoader.class.getName());
        } else {
                dir = new File(context.getCacheDir(), ImageThreadLoader.class.getName());
        }
        if (!dir.exists()) {
                dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

	/**
	 * String.matches must match the whole file name. A missing path deletes nothing.
	 */
	private void removeFiles(String path, String filePattern) {
		File file = new File(path);
		if (file.exists()) {
			String[] paths = file.list();
			for (String name : paths) {
				if (name.matches(filePattern)) {
					File f = new File(path, name);
					f.delete();
				}
			}
		}
	}

	/**
	 * ".{22}==$" matches only names of exactly 24 characters ending in "==". Both the internal
	 * files directory and the image cache directory are cleaned.
	 */
	private void cleanImage(Context ontext) {
		// 删除图片SD文件
		 String oldPath = context.getFilesDir().getAbsolutePath();
		 removeFiles(oldPath, ".{22}==$");

		 removeFiles(getCachePath(context), ".{22}==$");
	}

	private void doImageLoading() {
		// Runs on its own thread, so the preparation task's 900 ms sleep does not wait for it. The
		// first entry's low-resolution image is prefetched and its fields are saved for the next
		// launch's loadimage.
		Thread mThread = new Thread() {
			public void run() {
				try {
					splashlist.clear();
					splashlist = com.dortazo.wxdl.mainPage.RestService
							.getLoadingImage();

					String imgurl = splashlist.get(0).get("img_andr3")
							.toString();

					if (imgurl != null && imgurl.length() > 0) {

						imageLoader.loadImage(imgurl,
								new ImageLoadStartListener());

						SharedPreferences settings = getSharedPreferences(
								"loadimage", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("imageid", splashlist.get(0).get("id")
								.toString());
						editor.putString("imageurl0",
								splashlist.get(0).get("img_andr1").toString());
						editor.putString("imageurl1",
								splashlist.get(0).get("img_andr2").toString());
						editor.putString("imageurl2",
								splashlist.get(0).get("img_andr3").toString());
						editor.putString("URL", splashlist.get(0).get("link")
								.toString());
						editor.putInt("TIME",
								Integer.valueOf(splashlist.get(0)
										.get("show_time").toString()));
						editor.putInt("skipTIME",
								Integer.valueOf(splashlist.get(0)
										.get("jump_time").toString()));
						// The commit comes last, so an empty list, a missing key or a non-numeric
						// show_time or jump_time throws before it. The exception is swallowed and
						// nothing is written.
						editor.commit();
					}

				} catch (Exception e) {
				}

			}
 
		};
		mThread.start();
	}

	/**
	 * 获取屏幕相关信息
	 */
	private void getDispInfos() {
		// Fills Constant.density and the screen size, which loadBround and other screens read;
		// gotoMainPage refreshes the same values on the main thread.
		DisplayMetrics dm = new DisplayMetrics();
		Display screen = getWindowManager().getDefaultDisplay();
		screen.getMetrics(dm);
		Constant.density = dm.density;
		Constant.screenWidth = screen.getWidth();
		Constant.screenHeight = screen.getHeight();
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfos() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceInfos is called first in onCreate so these values exist before the push
		// registration and update() use them.
		Constant.deviceId = tm.getDeviceId();
		Constant.deviceModel = Build.MODEL;
		Constant.osVersion = Build.VERSION.RELEASE;
		Constant.appVersion = getResources().getString(R.string.app_version);
	}

	private SharedPreferences userInfo;
	private LocationClient mLocClient = null;

	/**
	 * Both fields are filled lazily and only once. The handler later replaces editor with
	 * share.edit(), so editor is not always tied to userInfo.
	 */
	private void initSharedPreferences() {
		if (userInfo == null) {
			userInfo = StaticMethod.getSharedPreferences(context);
		}
		if (editor == null) {
			editor = userInfo.edit();
		}
	}

	/**
	 * Copies stored settings into Constant statics. A game-center login starts only when a user
	 * name is stored but no token is. Every tip flag defaults to true, so each tip shows until
	 * false has been saved.
	 */
	private void getLocalPropteis() {
		initSharedPreferences();

		String gameCenterUserName = userInfo.getString("gameCenterUserName", "");
		String gameCenterPassword = userInfo.getString("gameCenterPassword", "");
		String gameCenterToken = userInfo.getString("gameCenterToken", "");
		if (!com.dortazo.wxdl.util.AppUtils
				.isBlank(gameCenterUserName)
				&& com.dortazo.wxdl.util.AppUtils
						.isBlank(gameCenterToken))
			StatisticsUtils.getInstance().userLogin(context,
					gameCenterUserName, gameCenterPassword);
		// 道路平台--初次使用提示
		Constant.needRoadSettingTip = userInfo.getBoolean("needRoadSettingTip",
				true); // true
		Constant.needRoadAddPointTip = userInfo.getBoolean(
				"needRoadAddPointTip", true); // true
		Constant.needRoadAddLineTip = userInfo.getBoolean("needRoadAddLineTip",
				true); // true

		// 资讯平台
		Constant.needNewsContentTip = userInfo.getBoolean("needNewsContentTip",
				true); // true
		Constant.needNPersonalBillTip = userInfo.getBoolean(
				"needNPersonalBillTip", true); // true
		Constant.needBaoLiaoTip = userInfo.getBoolean("needBaoLiaoTip", true); // true

		// 征集通
		Constant.needZiXunTip = userInfo.getBoolean("needZiXunTip", true); // true
		Constant.needGeRenZiLiaoTip = userInfo.getBoolean("needGeRenZiLiaoTip",
				true); // true

		Constant.localCityIdString = userInfo.getString("localCityId",
				"101070201");// 本地城市id
		Constant.cityIdString = userInfo.getString("cityId", "");
		Constant.myCityIdString = userInfo.getString("myCityId", "");
		
		// City data is downloaded only when CityData reports no stored cities. The first runnable
		// saves the list when the model, its data and the list are all non-null.
		final CityData cityData = new CityData(this);
		if (!cityData.hasCitys()) {
			BaseTask getCityTask = new BaseTask(this) {

				@Override
				public String getData() throws Exception {
					mInitCityModels = com.dortazo.wxdl.weather.http.RestService.getCity();
					return null;
				}

				@Override
				public void onStateError(String resString) {

				}
			};
			getCityTask.execute(new Runnable() {

				@Override
				public void run() {
					if (mInitCityModels != null
							&& mInitCityModels.getData() != null
							&& mInitCityModels.getData().getList() != null) {
						cityData.saveCitys(mInitCityModels.getData().getList());
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
				}
			});
		}
		
		
		String cityIds = SharedprefUtil.get(this, "weather_city", "");
		// Runs only when no weather city ids are stored. GetCityTask fills mCityBigDataModel,
		// which the runnable below reads.
		if (TextUtils.isEmpty(cityIds)) {
			GetCityTask getCityTask = new GetCityTask(this);
			getCityTask.execute(new Runnable() {

				@Override
				public void run() {
					if (mCityBigDataModel != null
							&& mCityBigDataModel.getData() != null
							&& mCityBigDataModel.getData().size() > 0) {
						String cityIdString = "";
						for (CityBigDataModel bigDataModel : mCityBigDataModel
								.getData()) {
							// Each id is prefixed with a comma, so ids A and B give ",A,B".
							cityIdString += "," + bigDataModel.getCityIdString();
						}
						SharedprefUtil.save(appContext, "weather_city", cityIdString);
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		Constant.loginType = userInfo.getInt("login_type", -1); // 登陆方式,默认为-1
		Constant.userId = userInfo.getInt("userId", 0);
		Constant.MOVIE_MUID = userInfo.getString("moviemuid", "");
		Constant.userName = userInfo.getString("userName", "");
		Constant.password = userInfo.getString("password", "");
		Constant.nickname = userInfo.getString("nickname", "");
		Constant.userPhoneNum = userInfo.getString("phoneNum", "");

		Constant.sinaToken = userInfo.getString("sinaToken", "");
		Constant.sinaTokenSecret = userInfo.getString("sinaTokenSecret", "");
		Constant.sinaUserId = userInfo.getString("sinaUserId", "");
		Constant.sinaUserName = userInfo.getString(
				"sinaUserName" + Constant.sinaToken, "");
		// Each non-empty token marks its slot in Constant.boundWeibo: slots 1 to 5 are set here,
		// and slot 0 is not touched.
		if (!Constant.sinaToken.equals("")) {
			Constant.boundWeibo[1] = true;
		}
		Constant.qqToken = userInfo.getString("qqToken", "");
		if (!Constant.qqToken.equals("")) {
			Constant.boundWeibo[2] = true;
		}
		Constant.renrenToken = userInfo.getString("renrenToken", "");
		if (!Constant.renrenToken.equals("")) {
			Constant.boundWeibo[3] = true;
		}
		Constant.kaixinToken = userInfo.getString("kaixinToken", "");
		Constant.kaixinTokenSecret = userInfo.getString("kaixinTokenSecret", "");
		if (!Constant.kaixinToken.equals("")) {
			Constant.boundWeibo[4] = true;
		}
		Constant.doubanToken = userInfo.getString("doubanToken", "");
		Constant.doubanTokenSecret = userInfo
				.getString("doubanTokenSecret", "");
		if (!Constant.doubanToken.equals("")) {
			Constant.boundWeibo[5] = true;
		}

		Constant.offlineDate = userInfo.getInt("offlineDate", 0);
		Constant.NEWS_CONTENT_FONT_SIZE = userInfo.getInt("newsContentFontSize",
				1);
		Constant.NEWS_LIST_SORT_ORDER = userInfo.getInt("newsListSortOrder", 3);
		Constant.NEWS_LIST_SORT_ORDER_POSITION = userInfo.getInt(
				"newsListSortOrderPosition", 0);
		
		Constant.ELECTRICITY_USERID = userInfo.getString("electricity_userid","");
	}

	private void initLocalFileSystem() {
		FileUtil.initImageCache(context);
	}

	private void showNoNetworkDialog() {
		// "Settings" opens the wireless settings screen and waits for its result. "Keep on" jumps
		// to the main page at once, skipping the channel fetch and the delays.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.sztv_no_network);
		builder.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoNetworkSettings();
					}
				});
		builder.setNegativeButton(R.string.keep_on,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(GO_TO_MAINPAGE);
					}
				});
		builder.show();
	}

	/**
	 * Runs the preparation off the main thread. The 900 ms sleep keeps the splash up at least that
	 * long before onPostExecute posts MSG_LOCAL_INIT_COMPLETE back on the main thread.
	 */
	class ApplicationPrepareTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			getDispInfos();
			CheckSkinStatusCache checkCache = new CheckSkinStatusCache(SplashActivity.this);
			// The saved skin data is queried only when the status cache reports 1.
			if(checkCache.isCache()==1){
				checkCache.querrByall();
			}
			
			getLocalPropteis();
			initLocalFileSystem();

			initSharedPreferences();

			 //加载闪屏页
			 doImageLoading();
			
			 try {
			 Thread.sleep(900);
			 } catch (InterruptedException e) {
			 e.printStackTrace();
			 }
			

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(MSG_LOCAL_INIT_COMPLETE);
			super.onPostExecute(result);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_GET_CHANNEL_LIST_SUCC:
				// 获取频道列表成功
				String newsBackChannelList = (String) msg.obj;
				String stateCode = null;
				try {
					JSONObject obj = new JSONObject(newsBackChannelList);
					stateCode = obj.getString("errorMsg");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 获取访问状态码
				if (AppUtils.isBlank(stateCode)) {

					String tempChannel = share.getString("CHANNEL_LIST", "");

					ChannelCache cache = new ChannelCache(SplashActivity.this);
					List<ChannelImpl> dataList = new ArrayList<ChannelImpl>();

					dataList = parseChannelList(newsBackChannelList);

					// The database is rewritten only when the response differs from the stored
					// CHANNEL_LIST. If the cache reports 1 but holds no rows, nothing is inserted.
					// Every parsed response is then saved as the new CHANNEL_LIST.
					if (dataList != null) {

						// 相等不更新
						if (!newsBackChannelList.equals(tempChannel)) {

							LogUtill.e("newsBackChannelList"
									+ newsBackChannelList);

							if (cache.isCache() == 1) {
								List<ChannelImpl> list01 = cache.queryAll();
								if (list01 != null && list01.size() > 0) {
									// 先清空表,再存入
									cache.delContonData();
									cache.insterSkin(dataList);
								}
							} else {
								if (dataList.size() > 0) {
									cache.insterSkin(dataList);
								}
							}

						}

						editor = share.edit();
						editor.putString("CHANNEL_LIST", newsBackChannelList);
						editor.commit();
					}

				}

				break;
			case MSG_LOCAL_INIT_COMPLETE:
				// The result is also kept in Constant.networkConnection for other screens.
				Constant.networkConnection = SystemUtil
						.checkNetworkConnectionState(SplashActivity.this.context);
				if (Constant.networkConnection) {

					doGetChannelList();
					// 网络连接OK,执行闪屏动画
					handler.sendEmptyMessage(READY_TO_GO);
				} else {
					// 没有网络,弹出窗体提示用户设定网络
					showNoNetworkDialog();
				}
				break;
			case READY_TO_GO:

				// With the defaults, the skip button appears after 3 s and the main page opens
				// after 5 s.
				handler.sendEmptyMessageDelayed(SHOW_SKIPBUTTON, SkipTime * 1000);
				handler.sendEmptyMessageDelayed(GO_TO_MAINPAGE, Time * 1000);

				break;
			case GO_TO_MAINPAGE:
				// May run after the skip button or a tap already left, and gotoMainPage handles
				// that case through isAuto.
				gotoMainPage();
				break;
			case SHOW_SKIPBUTTON:
				
				skipbtn.setVisibility(View.VISIBLE);
				

				break;
			default:
				break;

			}
		}

	};

	// 获取频道列表
	private void doGetChannelList() {

		// The request runs off the main thread. Only a non-empty response is posted to the
		// handler; otherwise the cached channel list stays as it was.
		new Thread() {
			public void run() {

				String backChannelList = HttpRequest.getInstance()
						.getChannelList();
				LogUtill.e("ChannelList" + "-->" + backChannelList);

				if (!TextUtils.isEmpty(backChannelList)) {

					Message msg = new Message();
					msg.what = MSG_GET_CHANNEL_LIST_SUCC;
					msg.obj = backChannelList;
					handler.sendMessage(msg);

				}

			};

		}.start();

	}

	// 解析频道列表
	private List<ChannelImpl> parseChannelList(String jsonResult) {

		List<ChannelImpl> channelList = new ArrayList<ChannelImpl>();

		JSONArray array = null;
		try {

			JSONObject json = new JSONObject(jsonResult);
			array = (JSONArray) json.get("data");

			for (int i = 0; i < array.length(); i++) {
				ChannelImpl entityChannel = new ChannelImpl();
				JSONObject jsonTemp = array.getJSONObject(i);
				entityChannel.setTitle(jsonTemp.getString("channel_name"));
				entityChannel.setChannelId(jsonTemp.getString("channel_id"));
				channelList.add(entityChannel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return channelList;
	}

	private void gotoMainPage() {
		// Does nothing after the image link was opened. Otherwise it refreshes the display values
		// in Constant, starts the main list and finishes the splash.
		if (!isAuto) {

			DisplayMetrics dms = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(dms);
			Constant.density = dms.density;
			Constant.screenWidth = display.getWidth();
			Constant.screenHeight = display.getHeight();

			Intent intent = new Intent(context, MainNewsListAcitvity.class);
			startActivity(intent);
			finish();
		}
	}

	private void gotoNetworkSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		startActivityForResult(intent, REQCODE_SET_NETWORK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the settings screen returns, the network check runs again after 500 ms. It either
		// continues with the launch or shows the dialog again.
		if (requestCode == REQCODE_SET_NETWORK) {
			handler.sendEmptyMessageDelayed(MSG_LOCAL_INIT_COMPLETE, 500);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down events are not passed to the superclass handler; all other keys are.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores its result in the activity's mCityBigDataModel field, which the success runnable in
	 * getLocalPropteis reads after the task finishes.
	 */
	class GetCityTask extends BaseTask {

		private Context mContext;

		public GetCityTask(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public String getData() throws Exception {
			mCityBigDataModel = com.dortazo.wxdl.weather.http.RestService
					.getCities();
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}

	}

}
