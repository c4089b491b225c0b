/*
 * Background started service that tracks location with the Baidu LocationClient and fetches nearby
 * traffic items for PlayerService. Each fix is broadcast as com.wxlz.lanzhoutv.ACTION_POLLING_MAP.
 * The first fix after a start command, and every seventh fix after that, also builds the category
 * filter from SharedPreferences and runs GetTrafficListTask with the coordinates. The parsed items
 * whose id already appears in the static playedList are dropped, and the rest go to PlayerService
 * through ACTION_UPDATE_DATA_LIST along with the ad text. playedList is seeded from
 * TrafficDataBase in onCreate, and PlayerService appends each item it starts.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.traffic.database.TrafficDataBase;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 轮訓服
 * 
 */
public class PollingService extends Service {
	public static final String ACTION = "com.example.service.PollingService";

	// 自定义的合应用内部服务的广播通知
	private Notification mNotification;

	/** Data */
	private int mErrorCode;
	/**
	 * Reused between fetches: parseTrafficData clears it only when a response has errorCode 0,
	 * then fills it with the unseen items.
	 */
	private List<TrafficModel> mTrafficModelList = new ArrayList<TrafficModel>();

	/**
	 * Sent as the last argument of every list request.
	 */
	public static String last_id = "";

	// 定位相关
	private LocationClient mLocClient;

	/**
	 * Starting coordinates, replaced by each fix that triggers a fetch and used only as request
	 * arguments.
	 */
	private Double lat = 31.325608;
	private Double lng = 120.722526;

	private String address = "";

	// 播放历史存储集合
	public static List<TrafficModel> playedList = new ArrayList<TrafficModel>();
	private TrafficDataBase trafficDB;

	private SharedPreferences share;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Preferences are loaded before the location client exists, since initCate reads them for
		// every fetch.
		share = StaticMethod.getSharedPreferences(PollingService.this);

		trafficDB = new TrafficDataBase(PollingService.this);
		trafficDB.open();

		initPlayedTrafficList();

		initNotifiManager();
		initLoc();
	}

	/**
	 * Appends every stored item to the static played list, so items heard in earlier runs are
	 * filtered out of new responses.
	 */
	private void initPlayedTrafficList() {
		List<TrafficModel> list = trafficDB.getAllTraffics();
		if ((list != null) && (list.size() > 0)) {
			playedList.addAll(list);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtill.i("polling Service:onStartCommand");
		// Makes the next fix fetch at once instead of waiting for the counter.
		isFirstPlay = true;
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void initNotifiManager() {
		int icon = R.drawable.ic_launcher;
		mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.tickerText = "New Message";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void showNotification() {

	}

	/**
	 * Read from the "wurao" preference in initCate. When true the request passes "5" as its fourth
	 * argument, otherwise null.
	 */
	private boolean wuraoState = true;

	// 百度地图接口相关代码
	/**
	 * 初始化定位, 设置定位相关的监听
	 * 
	 */
	protected void initLoc() {
		counter = 0;
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// Requests a fix every 300000 ms, which is five minutes.
		option.setScanSpan(300000);// 设置定位间隔
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				// A latitude of exactly 0 is taken as a failed fix and dropped.
				if (location.getLatitude() == 0) // 定位失败
					return;
				LogUtill.i("counter = " + counter);
				// After a fetch, counter is 0. The next six fixes only broadcast the position and
				// count up to 6, and the seventh fetches and resets counter to 0. After a start
				// command, fetches therefore happen on fixes 1, 8, 15 and so on.
				if (counter < 6 && !isFirstPlay) {
					counter++;
					initMapLocationData(location);
				} else {
					if (isFirstPlay) {
						counter = 0;
						isFirstPlay = false;
						initMapLocationData(location);
						// 从SharedPreferences中取出最新的筛选设置，放入参数中。
						initCate();
						lat = location.getLatitude();
						lng = location.getLongitude();
						// The coordinates and the category string reach doInBackground as
						// params[0], params[1] and params[2].
						new GetTrafficListTask().execute("" + String.valueOf(lat),
								"" + String.valueOf(lng), cate);
					} else {
						counter = 0;
						initMapLocationData(location);
						// 从SharedPreferences中取出最新的筛选设置，放入参数中。
						initCate();
						lat = location.getLatitude();
						lng = location.getLongitude();
						new GetTrafficListTask().execute("" + String.valueOf(lat),
								"" + String.valueOf(lng), cate);
					}
				}

			}

		});
	}

	private boolean isFirstPlay = true;

	int count = 0;

	private int counter = 0;

	private void initMapLocationData(BDLocation location) {
		// These locals shadow the lat and lng fields, so this broadcast does not change the
		// request coordinates. The address field keeps the last non-empty address string.
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		String addr = location.getAddrStr();
		LogUtill.i("traffic arg0.mAddr:" + addr);
		if (addr != null && !"".equals(addr)) {
			this.address = addr;
		}

		Intent intent = new Intent("com.wxlz.lanzhoutv.ACTION_POLLING_MAP");
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("address", address);
		sendBroadcast(intent);
	}

	private String cate = "";

	private void initCate() {
		// Builds a comma list of enabled category numbers, each enabled by default. All seven on
		// gives "1,2,3,4,5,6,7", only shigu and yujing gives "2,7", and none gives "".
		cate = "";
		boolean changtong = share.getBoolean("changtong", true);
		if (changtong) {
			cate += "1" + ",";
		}
		boolean shigu = share.getBoolean("shigu", true);
		if (shigu) {
			cate += "2" + ",";
		}
		boolean yongdu = share.getBoolean("yongdu", true);
		if (yongdu) {
			cate += "3" + ",";
		}
		boolean guanzhi = share.getBoolean("guanzhi", true);
		if (guanzhi) {
			cate += "4" + ",";
		}
		boolean shigong = share.getBoolean("shigong", true);
		if (shigong) {
			cate += "5" + ",";
		}
		boolean zhangai = share.getBoolean("zhangai", true);
		if (zhangai) {
			cate += "6" + ",";
		}
		boolean yujing = share.getBoolean("yujing", true);
		if (yujing) {
			cate += "7" + ",";
		}
		// Drops the trailing comma; the check skips the empty string, where the substring call
		// would fail.
		if (cate.contains(",")) {
			cate = cate.substring(0, cate.length() - 1);
		}
		LogUtill.i("PollingService cate:" + cate);
		wuraoState = share.getBoolean("wurao", true);
	}

	/**
	 * 上网获取数据 Begin
	 */

	private class GetTrafficListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				LogUtill.i("pollingservice GetTrafficListTask list");
				// Runs off the main thread. Any exception leaves result null, which onPostExecute
				// treats as a network failure.
				if (wuraoState) {
					result = RestService.getTrafficList("" + params[0],
							"" + params[1], "" + params[2], "5", "1",
							last_id);
				} else {
					result = RestService.getTrafficList("" + params[0],
							"" + params[1], "" + params[2], null, "1", last_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Parsing, and the broadcast it sends, happen here on the main thread. Error code 4 is
			// not counted as a data error, and a success with no new items counts as NO_DATA.
			if (!this.isCancelled()) {
				Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
				if (result == null || "".equals(result)) {
					feedback = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// 处理返回的数据
					parseTrafficData(result);

					// 根据ResultCode展示相应的结果 0成功
					if (mErrorCode != 0) {
						if (mErrorCode != 4) {
							feedback = Constant.NetworkFeedback.DATA_ERROR;
						}
					} else {
						if ((mTrafficModelList != null)
								&& (mTrafficModelList.size() == 0)) {
							feedback = Constant.NetworkFeedback.NO_DATA;
						}
					}
				}

				if ((feedback == Constant.NetworkFeedback.SUCCESS)
						&& (mErrorCode != 4)) {

				}
			}
		}
	}

	/**
	 * 网络回调数据解析 方法描述： 函数名：parseTrafficData<br>
	 * 
	 * @param jsonString
	 */
	private void parseTrafficData(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			mErrorCode = jsonObj.getInt("errorCode");
			if (mErrorCode == 0) {
				mTrafficModelList.clear();
				JSONObject tempJsonObj = jsonObj.getJSONObject("data");
				String audio_ad = tempJsonObj.getString("audio_ad");

				LogUtill.i("voice parseTrafficData audio_ad:" + audio_ad);
				String jsonRoadList = tempJsonObj.getString("list");
				Gson gson = new Gson();
				List<TrafficModel> list = gson.fromJson(jsonRoadList,
						new TypeToken<List<TrafficModel>>() {
						}.getType());
				LogUtill.i("parseRoadData list " + jsonString);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						TrafficModel model = list.get(i);
						// Items already played, judged by id, are skipped, so PlayerService only
						// receives new ones.
						if (!isContain(model)) {
							mTrafficModelList.add(model);
						}
					}
					// 请求成功
					if ((mTrafficModelList != null)
							&& (mTrafficModelList.size() > 0)) {
						Intent intent = new Intent(
								PlayerService.ACTION_UPDATE_DATA_LIST);
						intent.putExtra("PLAY_TYPE",
								PlayerService.PLAY_TYPE_POLLING);
						intent.putExtra("data",
								(ArrayList<TrafficModel>) mTrafficModelList);
						intent.putExtra("audio_ad", audio_ad);
						sendBroadcast(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求数据的判断 方法描述： 函数名：isContain<br>
	 * 
	 * @param model
	 * @return
	 */
	private boolean isContain(TrafficModel model) {
		String info_id = model.getId();
		// An item with a null or empty id is never treated as played, so it is always passed on.
		if (info_id != null && !"".equals(info_id)) {
			for (int i = 0; i < playedList.size(); i++) {
				if (info_id.equals(playedList.get(i).getId()))
					return true;
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * 上网获取数据 End
	 */

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates so no new fetch starts, then the database is closed.
		if (mLocClient != null)
			mLocClient.stop();
		isRun = false;

		if (trafficDB != null) {
			trafficDB.close();
			trafficDB = null;
		}
		LogUtill.i("Service:onDestroy");
	}

	private boolean isRun = true;

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			count++;
			// Every fifth run calls showNotification.
			if (count % 5 == 0) {
				showNotification();
				System.out.println("New message!");
			}
		}
	}

}
