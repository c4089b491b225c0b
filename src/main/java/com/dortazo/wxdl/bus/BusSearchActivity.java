/*
 * Lets the user pick a bus line, a bus station, or a start or end point for a transfer, either
 * from stored history or, for start and end points, from live keyword POI search results. The
 * search type read from the intent in setupIntentData decides which history table initHistory
 * loads and addHistory writes. Typing is debounced through mHandler: afterTextChanged replaces any
 * pending request message with one due 500 ms later, and only the start and end types turn it into
 * a city POI search, whose callback fills the route list. Tapping an item in either list posts an
 * add-history message; addHistory moves the item to the front, keeps the database in step and, for
 * start or end, returns the chosen place as the result and finishes.
 */
package com.dortazo.wxdl.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.adapter.BusSearchAdapter;
import com.dortazo.wxdl.bus.database.BusDataBase;
import com.dortazo.wxdl.bus.model.BusSearchModel;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.sjfy.pay.Log;

import java.util.ArrayList;

/**
 * Registers itself as the click, list-item and POI-result listener, so all user input and search
 * callbacks arrive on this activity's methods.
 */
public class BusSearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnGetPoiSearchResultListener {
	private Context context;
	private MapView mMapView;
	// POI检索
	private PoiSearch mPoiSearch;

	// 传递进来的参数
	private String title;
	private String content;
	private String keywords;
	// 显示的参数
	private ArrayList<BusSearchModel> busHistoryList;// 公交线历史
	private ArrayList<BusSearchModel> busRouteList;// 公交线路列表

	private BusDataBase busDB;// 数据库操作

	private BusSearchAdapter historyAdapter;
	private BusSearchAdapter routeAdapter;

	private InputMethodManager imm;

	// 显示的view
	private ImageView mBackBtn;
	private TextView mTitle;
	private EditText inputView;
	private ImageView clearView;

	private LinearLayout historyLayout;
	private ListView historyListview;
	private ListView routeListview;

	// 接口service的搜索类型
	public static final String SEARCH_TYPE_KEY = "search_type_key";
	// 搜索的参数
	public static final String SEARCH_TITLE_KEY = "search_title_key";
	public static final String SEARCH_CONTENT_KEY = "search_content_key";
	public static final String SEARCH_TYPE_KEYWORDS = "search_type_keywords";
	public static final String SEARCH_LOC_LAT_KEY = "search_loc_lat_key";
	public static final String SEARCH_LOC_LNG_KEY = "search_loc_lng_key";

	// 搜索类型(公交路线/公交站点/公交换乘/起点/终点)
	public static final int STARTACTIVITY_TYPE_SEARCH_LINE = 1001;
	public static final int STARTACTIVITY_TYPE_SEARCH_STATION = 1002;
	public static final int STARTACTIVITY_TYPE_SEARCH_START = 1003;
	public static final int STARTACTIVITY_TYPE_SEARCH_TARGET = 1004;
	// 搜索完了后要跳转的类型
	public static final int STARTACTIVITY_TYPE_BUSLINE_DETAIL = 1005;// 线路详情
	public static final int STARTACTIVITY_TYPE_BUSSTATION_DETAIL = 1006;// 站点详情
	public static final int STARTACTIVITY_TYPE_BUSSWITCH_DETAIL = 1007;// 公交换乘

	private final int HANDLER_TYPE_REQUEST = 100;
	private final int HANDLER_TYPE_INIT_HISTORY = 101;
	private final int HANDLER_TYPE_ADD_HISTORY = 102;

	/**
	 * Stays -1 when the intent has no type; setupIntentData then finishes the activity.
	 */
	private int searchType = -1;
	// 需要的参数,地图
	private double mLatitude = 30;
	private double mLongitude = 120;
	private String stationInfo;
	private String lineInfo;

	/**
	 * Set to true when the input becomes empty so that a POI result arriving late is dropped in
	 * onGetPoiResult; the next non-empty text sets it back to false.
	 */
	private boolean isCancelTask = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_TYPE_REQUEST) {
				String key = (String) msg.obj;
				// 只有起点/终点搜索会发起POI检索
				if (searchType == STARTACTIVITY_TYPE_SEARCH_START
						|| searchType == STARTACTIVITY_TYPE_SEARCH_TARGET) {
					getBusSwitchPoiName(key);
				}
			} else if (msg.what == HANDLER_TYPE_INIT_HISTORY) {
				initHistory();
			} else if (msg.what == HANDLER_TYPE_ADD_HISTORY) {
				BusSearchModel model = (BusSearchModel) msg.obj;
				addHistory(model);
			}
		}
	};

	/**
	 * setupIntentData must run before findView, because findView uses title, content and
	 * searchType. initMkSearch runs before initView, because initView may set text that schedules
	 * a search.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.bus_search_activity);
		setupIntentData();

		initMkSearch();

		findView();
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops a delayed search or history update from running after
		// the database is closed and the PoiSearch destroyed.
		mHandler.removeCallbacksAndMessages(null);

		if (busDB != null) {
			busDB.close();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
	}

	private void setupIntentData() {
		// 设置返回值
		setResult(Activity.RESULT_CANCELED);

		searchType = getIntent().getIntExtra(SEARCH_TYPE_KEY, -1);
		if (searchType == -1) {
			this.finish();
		} else {
			title = getIntent().getStringExtra(SEARCH_TITLE_KEY);
			content = getIntent().getStringExtra(SEARCH_CONTENT_KEY);
			// Missing coordinates become 0.0 and override the field initializers.
			mLatitude = getIntent().getDoubleExtra(SEARCH_LOC_LAT_KEY, 0.0);
			mLongitude = getIntent().getDoubleExtra(SEARCH_LOC_LNG_KEY, 0.0);
			keywords = getIntent().getStringExtra(SEARCH_TYPE_KEYWORDS);
		}
	}

	private void findView() {
		mBackBtn = (ImageView) findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.middle_text);
		mTitle.setText(title);

		inputView = (EditText) findViewById(R.id.bus_search_edit);
		((TextView) inputView).setTextColor(Color.BLACK);
		// 如果从起点终点继承的数据不为空显示
		if (content != null && !"".equals(content)) {
			// The TextWatcher is attached later in initView, so this prefilled text does not
			// schedule a search.
			inputView.setText(content);
		}

		clearView = (ImageView) findViewById(R.id.bus_search_input_clear);
		historyLayout = (LinearLayout) findViewById(R.id.bus_search_history_layout);
		historyListview = (ListView) findViewById(R.id.bus_search_history_listview);
		routeListview = (ListView) findViewById(R.id.bus_search_route_listview);

		busHistoryList = new ArrayList<BusSearchModel>();
		busRouteList = new ArrayList<BusSearchModel>();

		// Each adapter holds the list instance that is later changed in place, so every change to
		// the list is followed by notifyDataSetChanged.
		historyAdapter = new BusSearchAdapter(busHistoryList, searchType,
				context);
		historyListview.setAdapter(historyAdapter);
		routeAdapter = new BusSearchAdapter(busRouteList, searchType, context);
		routeListview.setAdapter(routeAdapter);
	}

	private void initView() {
		// The database stays open for the activity's lifetime; initHistory and addHistory need it
		// open, and onDestroy closes it.
		busDB = new BusDataBase(context);
		busDB.open();

		mBackBtn.setOnClickListener(this);
		clearView.setOnClickListener(this);
		inputView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// 实时
				String str = s.toString().trim();
				int textLength = str.length();
				if (textLength > 0) {
					isCancelTask = false;
					if (clearView.getVisibility() == View.GONE) {
						clearView.setVisibility(View.VISIBLE);
					}
					// Removing the pending request first debounces typing: entering "a", "ab" and
					// "abc" within 500 ms leaves a single request carrying "abc".
					mHandler.removeMessages(HANDLER_TYPE_REQUEST);
					Message msg = mHandler.obtainMessage(HANDLER_TYPE_REQUEST);
					msg.obj = str;
					mHandler.sendMessageDelayed(msg, 500);
				} else {
					// Empty input cancels pending and in-flight searches and switches the screen
					// back to the history list.
					mHandler.removeMessages(HANDLER_TYPE_REQUEST);
					isCancelTask = true;
					if (clearView.getVisibility() == View.VISIBLE) {
						clearView.setVisibility(View.GONE);
					}
					historyLayout.setVisibility(View.VISIBLE);
					routeListview.setVisibility(View.GONE);

					busRouteList.clear();
					routeAdapter.notifyDataSetChanged();

				}
			}
		});
		// Set after the watcher is attached, so a non-empty line name schedules a debounced
		// request.
		String LineName = getIntent().getStringExtra("LineName");
		if (!TextUtils.isEmpty(LineName)) {
			inputView.setText(LineName);

		}

		// 监听输入法搜索按钮
		inputView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				LogUtill.i("actionId:" + actionId);
				// 3 is EditorInfo.IME_ACTION_SEARCH; the key only hides the keyboard and consumes
				// the event, because the search itself comes from the text watcher.
				if (actionId == 3) {
					imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
					flag = true;
				}
				return flag;
			}
		});

		historyListview.setOnItemClickListener(this);
		routeListview.setOnItemClickListener(this);

		// History loading goes through the handler with a delay, so it runs after onCreate has
		// returned.
		mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_INIT_HISTORY, 300);

		if (keywords != null && !"".equals(keywords)) {
			// Applied last, so keywords replace any line name set above and schedule their own
			// search.
			inputView.setText(keywords);
		}
	}

	/**
	 * Called once; it appends to busHistoryList without clearing it. Each stored list is copied in
	 * reverse, so the last stored row appears first.
	 */
	private void initHistory() {
		if (searchType == STARTACTIVITY_TYPE_SEARCH_LINE) {
			ArrayList<BusSearchModel> linelist = busDB.getAllLines();
			if (linelist != null && linelist.size() > 0) {
				for (int i = linelist.size() - 1; i >= 0; i--) {
					busHistoryList.add(linelist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_STATION) {
			ArrayList<BusSearchModel> stationlist = busDB.getAllStations();
			if (stationlist != null && stationlist.size() > 0) {
				for (int i = stationlist.size() - 1; i >= 0; i--) {
					busHistoryList.add(stationlist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_START
				|| searchType == STARTACTIVITY_TYPE_SEARCH_TARGET) {
			ArrayList<BusSearchModel> switchstationlist = busDB
					.getAllSwitchStations();
			if (switchstationlist != null && switchstationlist.size() > 0) {
				for (int i = switchstationlist.size() - 1; i >= 0; i--) {
					busHistoryList.add(switchstationlist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Example: with 10 entries and a new model, the last entry becomes oldmodel, is removed, the
	 * model is inserted at index 0, and the database deletes oldmodel before saving the model. A
	 * model already present was moved to the front by isHistoryContains, and nothing is evicted.
	 */
	private void addHistory(BusSearchModel model) {
		BusSearchModel oldmodel = null;
		// 从接口搜索过来的原始数据排重
		if (!isHistoryContains(model)) {
			if (busHistoryList.size() >= 10) {
				// 因为时间降序，所以移除最后一条，即最旧
				oldmodel = busHistoryList.get(busHistoryList.size() - 1);
				busHistoryList.remove(oldmodel);
			}
			busHistoryList.add(0, model);
		}
		historyAdapter.notifyDataSetChanged();
		// 再保存到数据库相关表
		if (searchType == STARTACTIVITY_TYPE_SEARCH_LINE) {
			// Deleting and saving again places an existing row as the newest stored one, matching
			// its move to the front of the list.
			if (busDB.isLineStored(model)) {
				busDB.deleteLine(model);
				busDB.saveLine(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteLine(oldmodel);
				}
				busDB.saveLine(model);
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_STATION) {
			if (busDB.isStationStored(model)) {
				busDB.deleteStation(model);
				busDB.saveStation(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteStation(oldmodel);
				}
				busDB.saveStation(model);
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_START
				|| searchType == STARTACTIVITY_TYPE_SEARCH_TARGET) {
			if (busDB.isSwitchStationStored(model)) {
				busDB.deleteSwitchStation(model);
				busDB.saveSwitchStation(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteSwitchStation(oldmodel);
				}
				busDB.saveSwitchStation(model);
			}
			// 最后如果这个类型那就返回其余信息到调用处
			Intent data = new Intent();
			data.putExtra("name", model.getSwitchName());
			data.putExtra("address", model.getSwitchAddress());
			data.putExtra("strlatlon", model.getSwitchStrlatlon());
			setResult(Activity.RESULT_OK, data);

			this.finish();
		}
	}

	/**
	 * Has a side effect: when a match is found, that entry is removed and the given model is
	 * inserted at index 0. A match is equals(), or else the same station note GUID for stations or
	 * the same coordinate string for start and end points; lines match only through equals().
	 */
	private boolean isHistoryContains(BusSearchModel model) {
		boolean result = false;
		if (!busHistoryList.contains(model)) {
			for (BusSearchModel tmpmodel : busHistoryList) {
				if (searchType == STARTACTIVITY_TYPE_SEARCH_STATION
						&& tmpmodel.getStationNoteGuid().equals(
								model.getStationNoteGuid())) {
					// The loop breaks right after changing the list, so the iterator is not
					// advanced past the change.
					busHistoryList.remove(tmpmodel);
					busHistoryList.add(0, model);
					result = true;
					break;
				} else if ((searchType == STARTACTIVITY_TYPE_SEARCH_START || searchType == STARTACTIVITY_TYPE_SEARCH_TARGET)
						&& tmpmodel.getSwitchStrlatlon().equals(
								model.getSwitchStrlatlon())) {
					busHistoryList.remove(tmpmodel);
					busHistoryList.add(0, model);
					result = true;
					break;
				}
			}
		} else {
			busHistoryList.remove(model);
			busHistoryList.add(0, model);
			result = true;
		}
		return result;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			setResult(Activity.RESULT_CANCELED);
			this.finish();
		} else if (id == R.id.bus_search_input_clear) {
			// Setting empty text also makes the watcher reset the views and set isCancelTask. The
			// steps below repeat that reset directly.
			inputView.setText("");
			historyLayout.setVisibility(View.VISIBLE);
			routeListview.setVisibility(View.GONE);

			busRouteList.clear();
			routeAdapter.notifyDataSetChanged();

			mHandler.removeMessages(HANDLER_TYPE_REQUEST);
		}
	}

	// 准备搜索公交换乘点数据
	private void getBusSwitchPoiName(String name) {
		// Logs the stored city value, or the default given here. The search itself always uses the
		// fixed city literal and asks only for the first page (pageNum 0).
		Log.e("--->localcity", SharedprefUtil.get(this, "location_city", "101190401"));
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city("大连").keyword(name)
				.pageNum(0));
	}

	/**
	 * The parent's id picks the list that the position indexes into. The add is posted 300 ms
	 * later instead of being run directly.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchType == STARTACTIVITY_TYPE_SEARCH_LINE) {
			BusSearchModel modell = null;
			if (parent.getId() == R.id.bus_search_history_listview) {
				modell = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				modell = busRouteList.get(position);
			}
			if (modell != null) {
				Message msgl = mHandler.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msgl.obj = modell;// 不论从哪个list，都添加到历史列表中
				mHandler.sendMessageDelayed(msgl, 300);
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_STATION) {
			BusSearchModel models = null;
			if (parent.getId() == R.id.bus_search_history_listview) {
				models = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				models = busRouteList.get(position);
			}
			if (models != null) {
				Message msgs = mHandler.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msgs.obj = models;// 不论从哪个list，都添加到历史列表中
				mHandler.sendMessageDelayed(msgs, 300);
			}
		} else if (searchType == STARTACTIVITY_TYPE_SEARCH_START
				|| searchType == STARTACTIVITY_TYPE_SEARCH_TARGET) {
			BusSearchModel modelsw = null;
			if (parent.getId() == R.id.bus_search_history_listview) {
				modelsw = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				modelsw = busRouteList.get(position);
			}
			if (modelsw != null) {
				Message msgsw = mHandler
						.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msgsw.obj = modelsw;// 不论从哪个list，都添加到历史列表中
				mHandler.sendMessageDelayed(msgsw, 300);
			}
		}
	}

	/**
	 * Search results are delivered to this activity's onGetPoiResult.
	 */
	protected void initMkSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * Passes an OK result from the line or station detail screens on as this activity's own
	 * result, without finishing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == STARTACTIVITY_TYPE_BUSLINE_DETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
			}
		} else if (requestCode == STARTACTIVITY_TYPE_BUSSTATION_DETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns early when the input was cleared after the request was sent.
	 */
	public void onGetPoiResult(PoiResult result) {
		Log.e("--->localcity2", SharedprefUtil.get(this, "location_city", "101190401"));
		if (isCancelTask) {
			return;
		}
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			StaticMethod.showToast(this, "未找到结果！");
			return;
		}
		// A NO_ERROR result with zero POIs leaves the route list and views unchanged.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getTotalPoiNum() > 0) {
				busRouteList.clear();
				for (PoiInfo poiInfo : result.getAllPoi()) {
					// POIs without a location are skipped, because the coordinate string is the
					// key for removing duplicates and is returned to the caller.
					if (poiInfo.location != null) {
						LatLng latLng = poiInfo.location;
						// Longitude comes first: longitude 121.6 and latitude 38.9 give
						// "121.6,38.9", the string that isHistoryContains compares and addHistory
						// returns as "strlatlon".
						String strlatlon = latLng.longitude + "," + latLng.latitude;
						BusSearchModel searchModel = new BusSearchModel();
						searchModel.setSwitchAddress(poiInfo.address);
						searchModel.setSwitchName(poiInfo.name);
						searchModel.setSwitchStrlatlon(strlatlon);

						Log.e("搜索的相关公交--->", poiInfo.address);

						busRouteList.add(searchModel);
					}

				}
				routeAdapter.notifyDataSetChanged();
				routeListview.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// Builds a toast that lists each suggested city followed by a comma.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			StaticMethod.showToast(this, strInfo);
		}
	}

	/**
	 * Left empty; only city keyword searches are issued, so only onGetPoiResult is used.
	 */
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}
}
