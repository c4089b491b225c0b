/*
 * Shows one transit route, chosen from a list passed in the launching Intent, as a vertical step
 * timeline and, on request, as a Baidu map overlay. onCreate reads the extras, opens BusDataBase
 * to learn whether the route is a favourite, then builds the views. The map path starts a transit
 * search, and its callback picks the returned line that matches the stored route. An options popup
 * toggles between the list and the map, and saves or removes the favourite, which sets an OK
 * result carrying the updated favourites list. Tapping a bus line name opens BusSearchActivity,
 * and a successful search is passed back to this activity's caller.
 */
package com.dortazo.wxdl.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.adapter.BusSwitchRouteDetailContentAdapter;
import com.dortazo.wxdl.bus.database.BusDataBase;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;
import com.dortazo.wxdl.bus.view.CustomViewPager;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.BaiduMapUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.GroupLocation;
import com.overlayutil.TransitRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class BusRouteDetailActivity extends BaseActivity implements
		OnGetRoutePlanResultListener {

	/**
	 * Extra keys read in setupIntentData; BUNDLE_CURRENT, when present, replaces the start place
	 * as the first timeline step.
	 */
	public static final String BUNDLE_CURRENT = "BusRouteDetailActivity.BUNDLE_CURRENT";
	public static final String BUDLE_START = "BusRouteDetailActivity.BUNDLE_START";
	public static final String BUNDLE_TAGET = "BusRouteDetailActivity.BUNDLE_TAGET";

	/**
	 * Extra key for the int index of the displayed route within the BUDLE_SWITCH_LIST list; -1
	 * when absent makes onCreate finish.
	 */
	public static final String BUNDLE_KEY = "BusRouteDetailActivity.key";

	public static final String BUDLE_SWITCH_LIST = "BusRouteDetailActivity.BUDLE_SWITCH_LIST";

	/**
	 * Extra keys for the location forwarded to BusSearchActivity when a line name is tapped.
	 */
	public static final String BUDLE_SWITCH_LOC_LAT_KEY = "budle_switch_loc_lat_key";
	public static final String BUDLE_SWITCH_LOC_LNG_KEY = "budle_switch_loc_lng_key";

	private static final int HANDLER_TYPE_REFRESH_SWITCHROUT_MAPVIEW = 2001;

	private String targetPlace;
	private String startPlace;
	private String startPoint;
	private String targetPoint;
	private Context context;
	private BusDataBase busDB;

	private String currentStr;
	private LinearLayout mBodyLayout;
	/**
	 * Timeline text rebuilt by initView: the start, the model's steps, then the target.
	 */
	private List<String> steps = null;

	private GroupLocation mGroupLocation;

	private Button popBtn1;
	private Button popBtn2;
	private Button popBtn3;
	private PopupWindow popWin;

	/**
	 * Whether the shown route is stored as a favourite; set in onCreate from the database and
	 * flipped after each save or delete.
	 */
	private boolean isFav = false;
	/**
	 * True while the map replaces the step list; also picks the first popup button's icon.
	 */
	private boolean isShowMap = false;

	private CustomViewPager mViewPager;
	private BusSwitchRouteDetailContentAdapter topRouteAdapter;
	private ArrayList<BusRouteDetailModel> busSwitchRouteList;
	/**
	 * Favourites held in memory with the newest at index 0; kept in step with the database and
	 * returned to the caller as the result.
	 */
	private ArrayList<BusRouteDetailModel> busSwitchFavList;

	private BusRouteDetailModel mRouteModel;
	private int currentIndex;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
	private RoutePlanSearch mSearch; 
	
	private TransitRouteOverlay overlay;

	private TransitRouteLine currentPlan;

	private BaiduMapUtil mapUtil;

	/**
	 * These initial values are replaced in setupIntentData, which falls back to 0 when the extras
	 * are absent.
	 */
	private double mLatitude = 30;
	private double mLongitude = 120;

	private View.OnClickListener popOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every branch dismisses the popup first; the null and isShowing checks cover a popup
			// that is already gone, since its dismiss listener nulls the field.
			switch (v.getId()) {
			case R.id.bus_line_detail_pop_btn1:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}

				// Toggles between the step list and the map by swapping the visibility of the two
				// views.
				isShowMap = !isShowMap;
				if (isShowMap) {
					mBodyLayout.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
				} else {
					mMapView.setVisibility(View.GONE);
					mBodyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.bus_line_detail_pop_btn2:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
				// Favourite changes only happen for a logged-in user, as reported by isLogin from
				// the base activity.
				if (isLogin()) {
					doSaveOrDeleteFavSwitch();
				}
				break;
			case R.id.bus_line_detail_pop_btn3:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setInitSecondLayout(R.layout.activity_bus_route_detail);
		setTitleBarBackground(R.drawable.bus_detail_titlebar_bg);
		setRightBtn("选项");
		setTitle("换乘方案");
		setTitleTextColor(getResources().getColor(R.color.black));
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(context);
			}
		});

		context = this;
		// Extras must be read first, since the check below and every later step rely on the route
		// list and index.
		setupIntentData();

		// With no index or an empty list there is nothing to show, so the activity closes before
		// the database is opened; onDestroy's null check covers this path.
		if (currentIndex == -1 || busSwitchRouteList == null
				|| busSwitchRouteList.size() == 0) {
			finish();
			return;
		}

		// The database stays open for the activity's life and is closed in onDestroy; it must be
		// open before the favourite lookups below.
		busDB = new BusDataBase(context);
		busDB.open();

		isFav = busDB.isSwitchRouteStored(mRouteModel, startPlace, targetPlace);

		InitSwitchRouteFavoriteInfo();

		// findView runs before initView because it looks up mBodyLayout, which initView fills.
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setupIntentData() {
		// The default result is canceled, so leaving without a favourite change tells the caller
		// nothing changed; doSaveOrDeleteFavSwitch and onActivityResult replace it.
		setResult(RESULT_CANCELED);
		Intent it = getIntent();
		currentStr = it.getStringExtra(BUNDLE_CURRENT);

		currentIndex = it.getIntExtra(BUNDLE_KEY, -1);

		busSwitchRouteList = (ArrayList<BusRouteDetailModel>) it
				.getSerializableExtra(BUDLE_SWITCH_LIST);

		// mRouteModel is only set when both the index and the list are present.
		if (currentIndex != -1 && busSwitchRouteList != null) {
			mRouteModel = busSwitchRouteList.get(currentIndex);
		}

		targetPlace = it.getStringExtra(BUNDLE_TAGET);
		startPlace = it.getStringExtra(BUDLE_START);

		mLatitude = getIntent().getDoubleExtra(BUDLE_SWITCH_LOC_LAT_KEY, 0);
		mLongitude = getIntent().getDoubleExtra(BUDLE_SWITCH_LOC_LNG_KEY, 0);
	}

	private void findView() {
		mViewPager = (CustomViewPager) findViewById(R.id.bus_switch_detail_content_viewpager);
		mGroupLocation = (GroupLocation) findViewById(R.id.bus_switch_detail_location);
		mMapView = (MapView) findViewById(R.id.bus_switch_route_detail_map);
		mBodyLayout = (LinearLayout) findViewById(R.id.body_layout);

		// One position indicator per route, with the current route highlighted; paging is disabled
		// so the pager stays on the route passed in.
		mGroupLocation.init(busSwitchRouteList.size(),
				R.drawable.bus_switch_detail_top_focus,
				R.drawable.bus_switch_detail_top_unfocus);
		mGroupLocation.showIndex(currentIndex);

		topRouteAdapter = new BusSwitchRouteDetailContentAdapter(context,
				busSwitchRouteList, startPlace, targetPlace);
		mViewPager.setAdapter(topRouteAdapter);
		mViewPager.setCurrentItem(currentIndex);
		mViewPager.setCanScroll(false);
		
		// initMapView must run before transitSearch, because it creates mapUtil and registers this
		// activity as the search listener.
		initMapView();
		transitSearch();
	}

	private void transitSearch() {
		// Points are stored as "longitude,latitude" text; for example "121.6,38.9" gives startlon
		// 121.6 and startlat 38.9, which are passed to the search latitude first. Text without a
		// comma, or with non-numeric parts, makes the indexing or parseDouble throw.
		startPoint = mRouteModel.getStartPoint();
		targetPoint = mRouteModel.getTargetPoint();
		String[] start = startPoint.split(",");
		double startlon = Double.parseDouble(start[0]);
		double startlat = Double.parseDouble(start[1]);
		LogUtill.i("searchRoute startlon=" + startlon + ",startlat=" + startlat);
		String[] target = targetPoint.split(",");
		double targetlon = Double.parseDouble(target[0]);
		double targetlat = Double.parseDouble(target[1]);
		mapUtil.transitSearch(startlat, startlon, "大连", targetlat, targetlon);
	}

	private void initView() {

		// Clears old rows so repeated calls don't stack timelines.
		mBodyLayout.removeAllViews();

		steps = new ArrayList<String>();
		steps.addAll(mRouteModel.getSteps());
		// The current-location text, if supplied, takes the first slot instead of the start place;
		// the target always ends the list.
		if (currentStr != null) {
			steps.add(0, currentStr);
		} else {
			steps.add(0, startPlace);
		}
		steps.add(targetPlace);
		int size = steps.size();
		// Each step becomes one inflated row with a top line, a marker icon and a bottom line;
		// hiding the first row's top line and the last row's bottom line makes the lines join into
		// one continuous track.
		for (int index = 0; index < size; index++) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.bus_route_detail_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			ImageView topLine = (ImageView) layout
					.findViewById(R.id.bus_route_topline);
			ImageView bottomLine = (ImageView) layout
					.findViewById(R.id.bus_route_bottomline);
			ImageView middle = (ImageView) layout
					.findViewById(R.id.bus_routel_middle);
			TextView text = (TextView) layout
					.findViewById(R.id.bus_route_detail_text);
			//线路名
			TextView linename = (TextView) layout.findViewById(R.id.bus_route_detail_text_line);
			TextView text2 = (TextView) layout
					.findViewById(R.id.bus_route_detail_text2);

			String textDetail = steps.get(index);

			LogUtill.i("BusRouteDetailActivity textDetail=" + textDetail);

			// The first and last rows are labelled as departure and arrival whatever their text.
			// Middle rows are classified by keyword in this order: walking, subway, then bus steps
			// that contain both the ride and pass-through words, so a subway step never reaches
			// the bus branch.
			if (index == 0) {
				textDetail = "从" + textDetail + "出发";
				topLine.setVisibility(View.GONE);
				middle.setImageResource(R.drawable.icon_from);
				text.setText(textDetail);
			} else if (index == size - 1) {
				bottomLine.setVisibility(View.GONE);
				middle.setImageResource(R.drawable.icon_to);
				textDetail = "到达" + textDetail;
				text.setText(textDetail);
			} else if (textDetail.contains("步行")) {
				middle.setImageResource(R.drawable.icon_walk_pressed);
				text.setText(textDetail);
			} else if (textDetail.contains("乘坐地铁")) {
				middle.setImageResource(R.drawable.icon_subway_pressed);
				text.setText(textDetail);
			} else if (textDetail.contains("乘坐") && textDetail.contains("经过")) {
				// Splits a bus step into the ride word, the line name and the remainder. For
				// "乘坐K1路,经过5站" the ride word is at 0, so start is 2, and the pass word is at 6, so
				// end is 5; the line name becomes "K1路" and text2 gets ",经过5站". The tag stores the
				// line name for the click handler.
				int start = textDetail.indexOf("乘坐") + 2;
				int end = textDetail.indexOf("经过") - 1;
				LogUtill.i("initView start=" + start + ",end=" + end);
				middle.setImageResource(R.drawable.icon_bus_pressed);
				String str1 = "乘坐";
				text.setText(str1);

				String str2 = textDetail.substring(start, end);
				linename.setText(str2);
				linename.setVisibility(View.VISIBLE);
				linename.setTag(str2);

				String str3 = textDetail.substring(end);
				text2.setText(str3);
				text2.setVisibility(View.VISIBLE);
			} else {
				middle.setImageResource(R.drawable.icon_bus_defalut);
				text.setText(textDetail);
			}
			
			// Every row gets this listener, but only bus rows set a tag; other rows keep a null
			// tag, which isEmpty treats as empty, so taps on them do nothing.
			linename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String line = (String) v.getTag();
					if (!TextUtils.isEmpty(line)) {
						Intent it = new Intent(context,
								BusSearchActivity.class);
						it.putExtra("search_title_key", "线路查询");
						it.putExtra("search_type_keywords", line);
						it.putExtra("search_type_key", 1001);
						it.putExtra("search_loc_lat_key",
								mLatitude);
						it.putExtra("search_loc_lng_key",
								mLongitude);
						// Request code 1001 matches the check in onActivityResult.
						startActivityForResult(it, 1001);
					}
				}
			});
			
			mBodyLayout.addView(layout, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful line search is passed up with an added RequestCode of 1005. Other result
		// codes leave the current result in place.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				data.putExtra("RequestCode", 1005);
				setResult(resultCode, data);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPopWindow(Context context) {

		// 获取视图
		View view = getLayoutInflater().inflate(R.layout.bus_line_detail_popwin,
				null);

		// The buttons are bound fresh for each new popup view, so their icons reflect the current
		// isShowMap and isFav.
		initPopView(view);
		initPopListener();

		// 显示
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The background drawable together with outside touchability lets a touch outside the
		// popup dismiss it.
		popWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWin.setOutsideTouchable(true);
		popWin.setTouchable(true);
		popWin.setFocusable(true);

		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the field lets the button handler's null checks see the popup as gone.
				popWin = null;
			}
		});
		if (popWin != null && !popWin.isShowing())
			popWin.showAsDropDown(getmRightBtn());
	}

	private void initPopView(View view) {
		popBtn1 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn1);
		// The first button offers the view not currently shown: the list icon while the map is up,
		// otherwise the map icon.
		if (isShowMap) {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_list);
		} else {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_map);
		}

		popBtn2 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn2);
		// The second button offers cancel when the route is a favourite and add otherwise.
		if (isFav) {
			popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_cancel);
		} else {
			popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_fav);
		}

		popBtn3 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn3);
		popBtn3.setBackgroundResource(R.drawable.bus_detail_pop_share);
		// The third button is hidden, so its click branch only dismisses the popup.
		popBtn3.setVisibility(View.GONE);
	}

	private void initPopListener() {
		popBtn1.setOnClickListener(popOnClickListener);
		popBtn2.setOnClickListener(popOnClickListener);
		popBtn3.setOnClickListener(popOnClickListener);
	}

	/**
	 * Copies the stored favourites in reverse of the order getAllSwitchRoutes returns them,
	 * leaving the last returned route at index 0; a null or empty result leaves the list empty.
	 */
	private void InitSwitchRouteFavoriteInfo() {
		busSwitchFavList = new ArrayList<BusRouteDetailModel>();
		ArrayList<BusRouteDetailModel> routelist = busDB.getAllSwitchRoutes();

		if (routelist != null && routelist.size() > 0) {
			for (int i = routelist.size() - 1; i >= 0; i--) {
				busSwitchFavList.add(routelist.get(i));
			}
		}
	}

	private void doSaveOrDeleteFavSwitch() {
		// Start and target are written into the model so the in-memory match in deleteFromHistory
		// and a later eviction's database delete can use them.
		mRouteModel.setStart(startPlace);
		mRouteModel.setTarget(targetPlace);
		if (isFav) {
			// 如果收藏中存在，则删除此收藏模型
			deleteFromHistory(mRouteModel);
			busDB.deleteSwitchRoute(mRouteModel, startPlace, targetPlace);
			StaticMethod.showToast(context, "删除收藏成功！");
		} else {
			BusRouteDetailModel oldmodel = null;
			// Keeps at most ten favourites. With ten present, the one at index 9 is dropped from
			// the list and then deleted from the database, and the new route goes in at index 0.
			if (busSwitchFavList.size() >= 10) { // 目前设置只保留10个收藏
				int index = busSwitchFavList.size() - 1;
				oldmodel = (BusRouteDetailModel) busSwitchFavList.get(index);
				busSwitchFavList.remove(index);
			}

			busSwitchFavList.add(0, mRouteModel);
			if (oldmodel != null) {
				busDB.deleteSwitchRoute(oldmodel, oldmodel.getStart(),
						oldmodel.getTarget());
			}

			busDB.saveSwitchRoute(mRouteModel, startPlace, targetPlace);

			StaticMethod.showToast(context, "收藏成功！");
		}

		// The whole updated list is returned with OK after either change, replacing the canceled
		// default set at start.
		Intent data = new Intent();
		data.putExtra("SwitchFavResult", busSwitchFavList);
		setResult(RESULT_OK, data);

		// Flipped last so the branch above acts on the state from before the tap.
		isFav = !isFav;
	}

	private void deleteFromHistory(BusRouteDetailModel model) {
		// Removes the first entry matching start, target and detail; the break matters because
		// continuing the for-each loop after remove would throw ConcurrentModificationException.
		for (BusRouteDetailModel tmpmodel : busSwitchFavList) {
			if (model.getStart().equals(tmpmodel.getStart())
					&& model.getTarget().equals(tmpmodel.getTarget())
					&& model.getDetail().equals(tmpmodel.getDetail())) {
				busSwitchFavList.remove(tmpmodel);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// busDB is null when onCreate finished early, before opening it.
		if (busDB != null) {
			busDB.close();
		}
	}

	protected void receiveLoction(BDLocation location) {
	}

	private void initMapView() {
		mapUtil = new BaiduMapUtil();
		mMapView = mapUtil.init(mMapView);

		mBaiduMap = mMapView.getMap();

		// Transit search results arrive in onGetTransitRouteResult on this activity.
		mSearch = mapUtil.getRoutePlanSearch();
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Any error, including a null result, shows a failure toast and stops.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			StaticMethod.showToast(this, "搜索换乘方案失败，请稍后重试!");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			int num = result.getRouteLines().size();
			if (num > 0) {
				int size = 0;
				currentPlan = null;
				// Rebuilds each returned line as its vehicle titles joined by " -> " and skips
				// steps without vehicle info; for example, titles A and B give "A -> B". The loop
				// picks the first line whose text equals the stored route content.
				for (int i = 0; i < (size = result.getRouteLines().size()); i++) {
					TransitRouteLine plan = result.getRouteLines().get(i);
					String content = "";
					for (int j = 0; j < plan.getAllStep().size(); j++) {
						TransitRouteLine.TransitStep step = plan.getAllStep().get(j);
						if (step.getVehicleInfo() == null) {
							continue;
						}
						if (content.length() > 0) {
							content += " -> ";
						}
						content += step.getVehicleInfo().getTitle();
					}
					if (content.equals(mRouteModel.getRouteContent())) {
						currentPlan = plan;
						break;
					}
				}

				// The overlay is set as the marker click listener and draws the chosen line;
				// zoomToSpan fits the camera to it.
				overlay = new TransitRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);

				overlay.setData(currentPlan);
				overlay.addToMap();
				overlay.zoomToSpan();
				
				overlay.removeFromMap();
				overlay.addToMap();
				
			}
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
