/*
 * Lets the user choose a start and a destination for a public-transit trip, asks the
 * route-planning service for transit plans between them, and lists those plans. When the view is
 * created, initView takes a route searcher and a geocoder from BaiduMapUtil and registers this
 * fragment as the listener on both. It then requests the current location, and the location
 * callback starts a reverse geocode whose first POI fills the start fields (but not the visible
 * start text). Picking a place in BusSearchActivity fills the start or target name, address and
 * "lon,lat" string through onActivityResult. The search button validates the input, parses both
 * coordinate strings and starts a transit search. onGetTransitRouteResult rebuilds the shared
 * model list from the returned lines, and a delayed Handler message refreshes the list view.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.BusRouteDetailActivity;
import com.dortazo.wxdl.bus.BusSearchActivity;
import com.dortazo.wxdl.bus.adapter.BusSwitchRouteAdapter;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.BaiduMapUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交界面fragment
 *
 */
public class BusTransferFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnGetRoutePlanResultListener, OnGetGeoCoderResultListener {
    // 默认经纬度
    private double mLatitude = 31.836649;
    /**
     * Overwritten by each location fix; these coordinates are sent to the place search screen and
     * to the route detail screen as the reference position.
     */
    private double mLongitude = 117.323543;
    public final static int STARTACTIVITY_TYPE_BUSSWITCH_DETAIL = 1007;// 换乘详情界面
    /**
     * The Handler's message code for redrawing the plan list once a transit result has been turned
     * into models.
     */
    private static final int HANDLER_TYPE_REFRESH_SWITCHROUT = 2006;// 刷新换乘详情
    /**
     * Used both as the "search_type_key" extra and as the request code, so onActivityResult can
     * tell which end the picked place belongs to.
     */
    public final static int STARTACTIVITY_TYPE_SEARCH_START = 1003;// 搜索起点信息
    public final static int STARTACTIVITY_TYPE_SEARCH_TARGET = 1004;// 搜索终点信息
    private TextView switchStartEdit;// 搜索框
    private TextView switchTargetEdit;// 搜索框
    private ImageView switchStartClearButton;// 清除全部文本
    private ImageView switchTargetClearButton;// 清除全部文本
    private Button switchSwitchStartEnd;// 切换起点和终点
    private Button switchSearchBtn;// 换乘搜索
    private ListView switchRouteListView;// 换乘方案列表
    private BusSwitchRouteAdapter busSwitchRouteAdapter;
    private ArrayList<BusRouteDetailModel> busSwitchRouteList;
    private BaiduMapUtil mapUtil;
    private RoutePlanSearch mSearch;
    private GeoCoder mGeoCoder;
    private String startString;
    /**
     * A "lon,lat" string, longitude first, the order searchRoute parses and
     * onGetReverseGeoCodeResult builds; while null, searchRoute refuses to search.
     */
    private String startPoint;
    private String startAddress;
    private String targetString;
    private String targetPoint;
    private String targetAddress;
    /**
     * Becomes true once a start is picked from the search screen; while false, the detail screen
     * gets an extra labelling the start as the current position.
     */
    private boolean isInputStartString = false;
    /**
     * Loading dialog shown after a transit search starts and dismissed when the transit result
     * arrives.
     */
    private Dialog showLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bus_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated hierarchy, so it runs here once the view exists.
        initView(view);
    }

    /**
     * 初始化组件视图、绑定事件
     */
    private void initView(View rootview) {
        // Both listeners are set before viewRefresh runs, because the location fix triggers a
        // reverse geocode whose answer comes back through this fragment.
        mapUtil = new BaiduMapUtil();
        mSearch = mapUtil.getRoutePlanSearch();
        mGeoCoder = mapUtil.getGeoCoder();
        mSearch.setOnGetRoutePlanResultListener(this);// 线路搜索结果监听事件
        mGeoCoder.setOnGetGeoCodeResultListener(this);// 经纬度搜索结果
        // 换乘查询
        switchStartEdit = (TextView) rootview.findViewById(R.id.bus_start_edit);
        switchTargetEdit = (TextView) rootview.findViewById(R.id.bus_target_edit);
        switchStartClearButton = (ImageView) rootview.findViewById(R.id.bus_start_clear);
        switchTargetClearButton = (ImageView) rootview.findViewById(R.id.bus_target_clear);
        switchSwitchStartEnd = (Button) rootview
                .findViewById(R.id.bus_switch_start_target);
        switchSearchBtn = (Button) rootview
                .findViewById(R.id.bus_switch_do_search);
        switchRouteListView = (ListView) rootview
                .findViewById(R.id.bus_switch_route_listview);
        // The adapter is given this same list instance, so filling it in place and calling
        // notifyDataSetChanged is enough to update the view.
        busSwitchRouteList = new ArrayList<BusRouteDetailModel>();
        busSwitchRouteAdapter = new BusSwitchRouteAdapter(
                busSwitchRouteList, getActivity());
        switchRouteListView.setAdapter(busSwitchRouteAdapter);

        // 绑定事件
        switchStartEdit.setOnClickListener(this);
        switchTargetEdit.setOnClickListener(this);
        switchStartClearButton.setOnClickListener(this);
        switchTargetClearButton.setOnClickListener(this);
        switchSwitchStartEnd.setOnClickListener(this);
        switchRouteListView.setOnItemClickListener(this);// 列表点击事件
        switchSearchBtn.setOnClickListener(this);// 公交换乘

        // Starts the location request; the reverse geocode that follows fills the default start.
        viewRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索起点位置
            case R.id.bus_start_edit:
                // The current coordinates go along with the request, and the request code tells
                // onActivityResult to fill the start fields.
                Intent startIntent = new Intent(getActivity(),
                        BusSearchActivity.class);
                startIntent.putExtra("search_title_key", "\u6362\u4e58\u67e5\u8be2");
                startIntent.putExtra("search_type_key",
                        STARTACTIVITY_TYPE_SEARCH_START);
                startIntent.putExtra("search_loc_lat_key", mLatitude);
                startIntent.putExtra("search_loc_lng_key", mLongitude);
                startActivityForResult(startIntent,
                        STARTACTIVITY_TYPE_SEARCH_START);
                break;
            // 搜索目的地
            case R.id.bus_target_edit:
                Intent targetIntent = new Intent(getActivity(),
                        BusSearchActivity.class);
                targetIntent.putExtra("search_title_key", "\u6362\u4e58\u67e5\u8be2");
                targetIntent.putExtra("search_type_key",
                        STARTACTIVITY_TYPE_SEARCH_TARGET);
                targetIntent.putExtra("search_loc_lat_key", mLatitude);
                targetIntent.putExtra("search_loc_lng_key", mLongitude);
                startActivityForResult(targetIntent,
                        STARTACTIVITY_TYPE_SEARCH_TARGET);
                break;
            // 公交换乘搜索
            case R.id.bus_switch_do_search:
                doSearch();
                break;
            // 切换起点和终点
            case R.id.bus_switch_start_target:
                // Swaps the visible texts and every paired start/target field together, so each
                // name, coordinate string and address stays with its text; isInputStartString is
                // left unchanged.
                String startStr = switchStartEdit.getText().toString().trim();
                String targetStr = switchTargetEdit.getText().toString().trim();
                String tmpStr = startStr;
                startStr = targetStr;
                targetStr = tmpStr;

                tmpStr = startString;
                startString = targetString;
                targetString = tmpStr;

                tmpStr = startPoint;
                startPoint = targetPoint;
                targetPoint = tmpStr;

                tmpStr = startAddress;
                startAddress = targetAddress;
                targetAddress = tmpStr;
                switchStartEdit.setText(startStr);
                switchTargetEdit.setText(targetStr);
                break;
            // 清除全部文本
            case R.id.bus_start_clear:
                // Nulling the coordinate string makes searchRoute refuse to search until a new
                // start is chosen; startAddress is kept.
                startString = "";
                startPoint = null;
                switchStartEdit.setText(startString);
                break;
            // 清除全部文本
            case R.id.bus_target_clear:
                // Same as the start case: with targetPoint null, searchRoute shows a toast instead
                // of searching.
                targetString = "";
                targetPoint = null;
                switchTargetEdit.setText(targetString);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, leaves the fields as they were.
        if (requestCode == STARTACTIVITY_TYPE_SEARCH_START) {
            if (resultCode == Activity.RESULT_OK) {
                // Marks the start as chosen by the user, so the detail screen no longer receives
                // the current-position label.
                isInputStartString = true;
                startString = data.getStringExtra("name");
                startAddress = data.getStringExtra("address");
                // The stored value must be "lon,lat", the order searchRoute splits.
                startPoint = data.getStringExtra("strlatlon");
                switchStartEdit.setText(startString);
            }
        } else if (requestCode == STARTACTIVITY_TYPE_SEARCH_TARGET) {
            if (resultCode == Activity.RESULT_OK) {
                targetString = data.getStringExtra("name");
                targetAddress = data.getStringExtra("address");
                targetPoint = data.getStringExtra("strlatlon");
                switchTargetEdit.setText(targetString);
            }
        }
    }

    /**
     * 换乘查询
     */
    private void doSearch() {
        // Only the visible texts are checked here; whether coordinates exist is checked in
        // searchRoute. For example, a start text with no startPoint passes here and then fails
        // there.
        String startStr = switchStartEdit.getText().toString().trim();
        String targetStr = switchTargetEdit.getText().toString().trim();
        if (TextUtils.isEmpty(startStr)) {
            StaticMethod.showToastShort(getActivity(),"\u8bf7\u8f93\u5165\u8d77\u70b9");
        } else if (TextUtils.isEmpty(targetStr)) {
            StaticMethod.showToastShort(getActivity(),"\u8bf7\u8f93\u5165\u7ec8\u70b9");
        } else {
            searchRoute();
        }
    }

    /**
     * 换乘方案刷新
     */
    public void viewRefresh() {
        // 获取当前位置信息
        mapUtil.getLocationClient(new BaiduMapUtil.LocationListener() {
            @Override
            public void onReceiveLocation(double lat, double lng) {
                // The fix is stored for later searches and for the detail screen, then
                // reverse-geocoded; the answer arrives in onGetReverseGeoCodeResult.
                mLatitude = lat;
                mLongitude = lng;
                // 利用经纬度反搜索
                if (mGeoCoder != null) {
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(new LatLng(lat, lng)));
                }
            }
        });
    }

    /**
     * 线路搜索
     */
    private void searchRoute() {
        // Both coordinate strings must be present before anything is parsed. When the start is
        // missing, startString is also set to null.
        if (startPoint == null) {
            StaticMethod.showToastShort(getActivity(), "\u641c\u7d22\u8d77\u70b9\u4fe1\u606f\u5931\u8d25");
            startString = null;
        } else if (targetPoint == null) {
            StaticMethod.showToastShort(getActivity(), "\u8bf7\u8f93\u5165\u7ec8\u70b9");
        } else {
            // Places with the same name are rejected even if their coordinates differ; a null
            // startString skips this check.
            if (startString != null
                    && startString.equals(targetString)) {
                StaticMethod.showToastShort(getActivity(), "\u8d77\u70b9\uff0c\u7ec8\u70b9\u4e0d\u53ef\u4ee5\u76f8\u540c");
            } else {
                // Index 0 is longitude and index 1 is latitude; for example "120.5,30.2" gives
                // startlon 120.5 and startlat 30.2. A string without a comma throws on index 1.
                String[] start = startPoint.split(",");
                // 起点
                double startlon = Double.parseDouble(start[0]);
                double startlat = Double.parseDouble(start[1]);

                String[] target = targetPoint.split(",");
                // 终点
                double targetlon = Double.parseDouble(target[0]);
                double targetlat = Double.parseDouble(target[1]);

                // transitSearch takes latitude before longitude, the reverse of the stored string
                // order.
                mapUtil.transitSearch(startlat, startlon, "\u5927\u8fde", targetlat, targetlon);

                // The dialog is dismissed at the start of onGetTransitRouteResult.
                showLoading = DialogLoading.showLoading(getActivity(), null);//加载框

            }
        }
    }

    /**
     * The Handler is created with the no-argument constructor while the fragment is built on the
     * UI thread, so it binds to the main looper and the list view is touched there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_REFRESH_SWITCHROUT:
                    // Redraws from busSwitchRouteList and makes the list view visible.
                    busSwitchRouteAdapter.notifyDataSetChanged();
                    switchRouteListView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the route list registers this listener, so only its id is handled.
        switch (parent.getId()) {
            case R.id.bus_switch_route_listview:
                // 进入换乘详情
                Intent intent = new Intent(getActivity(), BusRouteDetailActivity.class);
                // Until the user picks a start, the start is the geocoded current position, so a
                // fixed label is passed for the detail screen.
                if (!isInputStartString) {
                    intent.putExtra("BusRouteDetailActivity.BUNDLE_CURRENT", "\u5f53\u524d\u4f4d\u7f6e");
                }
                // The whole plan list and the tapped position are sent together, along with the
                // reference coordinates and both names.
                intent.putExtra("BusRouteDetailActivity.BUDLE_SWITCH_LIST",
                        busSwitchRouteList);
                intent.putExtra("budle_switch_loc_lat_key", mLatitude);
                intent.putExtra("budle_switch_loc_lng_key", mLongitude);
                intent.putExtra("BusRouteDetailActivity.key", position);
                intent.putExtra("BusRouteDetailActivity.BUNDLE_TAGET",
                        targetString);
                intent.putExtra("BusRouteDetailActivity.BUNDLE_START", startString);
                startActivityForResult(intent, STARTACTIVITY_TYPE_BUSSWITCH_DETAIL);
                break;
        }
    }

    /**
     * Only reverse geocoding is requested in this class, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null) {
            // A not-found result is ignored, leaving the start fields unchanged.
            if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = result.getPoiList();
                if (list != null && list.size() > 0) {
                    // The first nearby POI becomes the default start; its coordinates are joined
                    // as "lon,lat" to match what searchRoute parses. The start text view is not
                    // updated here.
                    startPoint = list.get(0).location.longitude + ","
                            + list.get(0).location.latitude;
                    startString = list.get(0).name;
                    startAddress = list.get(0).address;
                }

            }
        }
    }

    /**
     * Only transit searches are issued here, so driving, walking and biking results are ignored.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // The dialog is dismissed first so that it closes on both failure and success.
        if (showLoading != null && showLoading.isShowing())
            showLoading.dismiss();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            StaticMethod.showToast(getActivity(),
                    "\u641c\u7d22\u6362\u4e58\u65b9\u6848\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
            System.out.println("result" + result);
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // With zero lines nothing changes: the old list stays and no refresh is posted.
            int num = result.getRouteLines().size();
            if (num > 0) {
                // The list is cleared only when new lines exist, then rebuilt with one model per
                // route line.
                busSwitchRouteList.clear();
                for (int i = 0; i < num; i++) {
                    BusRouteDetailModel model = new BusRouteDetailModel();
                    // Every model carries both coordinate strings, so the detail screen can work
                    // from any single plan.
                    model.setStartPoint(startPoint);
                    model.setTargetPoint(targetPoint);
                    TransitRouteLine plan = result.getRouteLines().get(i);
                    // 总距离
                    int distance = plan.getDistance();
                    model.setDistance(distance);
                    // 换乘步骤
                    int linenum = 0;
                    // 总步行距离
                    int footdis = 0;
                    String content = "";// 换乘内容

                    // 途径站点个数
                    int interStationNum = 0;
                    List<String> steps = new ArrayList<>();// 路线详情
                    for (int j = 0; j < plan.getAllStep().size(); j++) {
                        TransitRouteLine.TransitStep step = plan.getAllStep().get(j);
                        // Walking steps add to the walking total, and every other step counts as a
                        // ride. For example, walk 300, bus, walk 200, subway gives footdis 500 and
                        // linenum 2.
                        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                            footdis += step.getDistance();
                        } else
                            linenum++;
                        // The instructions of every step, walking included, are kept in route
                        // order.
                        steps.add(step.getInstructions());
                        // Only steps with vehicle info add passed stations and a line title; two
                        // rides give titles joined as "A -> B".
                        if (step.getVehicleInfo() != null) {
                            if (content.length() > 0)
                                content += " -> ";
                            interStationNum += step.getVehicleInfo().getPassStationNum();
                            content += step.getVehicleInfo().getTitle();
                        }

                    }
                    // 换乘内容
                    model.setRouteContent(content);
                    // Dividing by 60 turns seconds into whole minutes and truncates; for example,
                    // 1799 gives 29.
                    int time = plan.getDuration() / 60;
                    model.setTime(time + "");
                    String detail = "";
                    // At most one line ridden means a direct trip. Otherwise there is one transfer
                    // fewer than lines, e.g. 3 lines give 2 transfers.
                    if (linenum <= 1) {
                        detail += "\u76f4\u8fbe\uff0c";
                    } else {
                        detail += "\u6362\u4e58" + (linenum - 1) + "\u6b21\uff0c";
                    }
                    // The station total sums the passed stations over all rides of this plan.
                    detail += "\u5171" + interStationNum + "\u7ad9\uff0c";
                    // 路线详情
                    model.setSteps(steps);

                    // The summary ends with the walking distance and the minutes; each earlier
                    // part ends with its own separator.
                    detail += "\u6b65\u884c" + footdis + "\u7c73\uff0c";
                    detail += "\u7ea6" + time + "\u5206\u949f";
                    model.setDetail(detail);
                    busSwitchRouteList.add(model);
                }
                // 刷新换乘视图
                mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_REFRESH_SWITCHROUT,
                        200);
            }

        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

}
