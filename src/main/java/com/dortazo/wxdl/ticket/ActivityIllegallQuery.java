/*
 * Lets the user choose a province, city and plate details, checks them against per-city rules from
 * a remote city list, and opens ActivityIllegalList with the query. onCreate builds the views and
 * a single shared dropdown popup, then starts an async city fetch. That fetch fills allProviceList
 * and allCityList and applies the default city's engine and frame-number rules through
 * swithchCity. Every picker reuses the same PopupWindow and nameData list, and the `select` field
 * tells the item click handler which field to update. Logged-in users get up to three past
 * queries, stored as JSON in preferences per userId and shown as swipe-to-delete SlideView rows.
 */
package com.dortazo.wxdl.ticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.adapter.CityPopWindowAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.IllegallHistoryBean;
import com.dortazo.wxdl.ticket.bean.IllegallHistoryBean2;
import com.dortazo.wxdl.ticket.bean.ResultBean.IllegallCityBean;
import com.dortazo.wxdl.ticket.bean.ResultBean.IllegallCityMode;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.pickerView.SlideView;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.CityUtil;
import com.dortazo.wxdl.ticket.util.IllegallCityUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.ListViewUtil;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the click listener for the five picker arrows, the query button and the login row, and
 * tells them apart by view id in onClick.
 */
public class ActivityIllegallQuery extends BaseActivity implements View.OnClickListener {
    private static final String TAG="ActivityIllegallQuery";
    private TextView tv_provice;
    private TextView tv_city;
    private TextView tv_simple;
    private TextView tv_pre;
    private TextView tv_car_type;
    private ImageView iv_provice;
    private ImageView iv_city;
    private ImageView iv_simple;
    private ImageView iv_pre;
    private ImageView iv_car_type;
    private EditText et_car_num;
    private EditText et_engine_num;
    private EditText et_class_num;

    private View rl_provice;
    private View rl_city;
    private View rl_simple;
    private View rl_pre;
    private View rl_car_type;

    private PopupWindow houseTypePop;
    private ListView lv_houseType;
    private LayoutInflater inflater;

    /**
     * Names the picker that opened the popup: "provice", "city", "simple", "pre" or "type". While
     * it is still empty, an item click only dismisses the popup.
     */
    private String select = "";

    private View pop_view;
    /**
     * Backing list for whichever picker is open. Each open clears and refills it, so popup
     * positions always index the most recently opened picker.
     */
    private ArrayList<String> nameData=new ArrayList<>();
    private CityPopWindowAdapter adapter;
    /**
     * Filled by getCity's response, one IllegallCityBean per province object that parses.
     */
    private ArrayList<IllegallCityBean> allProviceList=new ArrayList<>();
    /**
     * Current province name, used to filter allProviceList into allCityList. It starts at a fixed
     * default and is replaced when a province is picked.
     */
    private String proviceStr="辽宁";
    /**
     * Cities of proviceStr. getCity appends to this list, while picking a province swaps in a new
     * list returned by IllegallCityUtil.getCity.
     */
    private ArrayList<IllegallCityMode>allCityList=new ArrayList<>();


    private ListView lv_history;

    private IllegallHistoryAdapter historyAdapter;

    /**
     * SlideView of the history row under the latest ACTION_DOWN. myOnTouchListener forwards every
     * later touch event to it.
     */
    private SlideView mFocusedItemView;

    public SlideView getmFocusedItemView() {
        return mFocusedItemView;
    }

    public int getStatus_old() {
        return status_old;
    }

    public SlideView getmLastSlideViewWithStatusOn(){
        return mLastSlideViewWithStatusOn;
    }

    /**
     * Last slide status recorded by onSlide; the shown code only ever assigns 2 here.
     */
    private int status_old = 0;
    /**
     * Row last slid fully open. onSlide shrinks it when a different row starts sliding, so at most
     * one row stays open.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private View main_page;
    /**
     * Persisted history, oldest first, capped at three entries by saveSearchHistory.
     */
    private ArrayList<IllegallHistoryBean2> historyList=new ArrayList<>();
    /**
     * Display copy of historyList, in the same order. historyAdapter holds this exact list, so it
     * is changed in place with clear and add and never reassigned.
     */
    private ArrayList<IllegallHistoryBean>adapterList=new ArrayList<>();
    /**
     * Minimum engine-number length as a string, parsed in check(). swithchCity overwrites it, and
     * sets it to "" when the engine field is hidden.
     */
    private String engineno="17";
    /**
     * Minimum frame-number length, kept the same way as engineno.
     */
    private String classno="";
    /**
     * Login prompt row, shown instead of the history list when Constant.userId is 0.
     */
    private View ll_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(" 违章查询");
        setTransparentTitleBar();
        setInitLayout(R.layout.activity_illegall_query);

        main_page = findViewById(R.id.main_page);
        // initView runs before getCity so that et_engine_num and et_class_num exist when the async
        // response calls swithchCity. initPopwindow must run before any picker arrow is tapped.
        initView();
        initPopwindow();
        // Asynchronous call; the province and city pickers show empty lists until its response
        // arrives.
        getCity();

    }

    /**
     * Compares entries by toString, so what counts as a duplicate depends on
     * IllegallHistoryBean2.toString. A duplicate returns at once and keeps its old position. Only
     * historyList is updated here; adapterList is rebuilt by getSearchHistory on the next
     * onResume, for example when returning from ActivityIllegalList.
     */
    private void saveSearchHistory(IllegallHistoryBean2 historyBean){
        for (IllegallHistoryBean2 bean:historyList) {
            if(bean.toString().equals(historyBean.toString())){
                return;
            }
        }
        // Keeps at most three entries by dropping the oldest, e.g. [A, B, C] plus D becomes [B, C,
        // D].
        if(historyList.size()>=3){
            historyList.remove(0);
        }
        historyList.add(historyBean);
        String searchHistory = JSON.toJSONString(historyList);
        // Including userId in the preference file name gives each user a separate history under
        // the same key.
        PreferenceUtil.putString(this, "searchIllegalHistory"+Constant.userId, "searchIllegalHistoryKey", searchHistory);
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSearchHistory();
    }

    /**
     * Runs on every onResume, so the list reflects deletions and additions made elsewhere. If
     * nothing is stored, both lists are left empty. historyList and adapterList are
     * filled in the same order so indexes match.
     */
    private void getSearchHistory() {
        String searchHistory = PreferenceUtil.getString(this, "searchIllegalHistory"+Constant.userId, "searchIllegalHistoryKey");
        historyList.clear();
        adapterList.clear();
        if (!TextUtils.isEmpty(searchHistory)) {
            // Each stored element becomes an IllegallHistoryBean2, and historyList takes them in
            // stored order.
            List<IllegallHistoryBean2> parseArray = JSON.parseArray(searchHistory, IllegallHistoryBean2.class);
            historyList.addAll(parseArray);
            for (IllegallHistoryBean2 illegallHistoryBean2 :parseArray){
                // Copies the four query fields into the display bean, which also carries the
                // SlideView attached in getView.
                IllegallHistoryBean bean=new IllegallHistoryBean();
                bean.setCity_code(illegallHistoryBean2.getCity_code());
                bean.setClassno(illegallHistoryBean2.getClassno());
                bean.setEngineno(illegallHistoryBean2.getEngineno());
                bean.setHphm(illegallHistoryBean2.getHphm());
                adapterList.add(bean);
            }
        }
        // Needed because the adapter reads adapterList by reference and does not learn of the
        // refill otherwise.
        historyAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
    }

    /**
     * position comes from the tapped adapter row. It also indexes historyList because both lists
     * are kept in the same order.
     */
    private void deleteSearchHistory(int position){
        Log.i("queryLog", "size=" + historyList.size()+"position="+position);
        historyList.remove(position);
        String searchHistory = JSON.toJSONString(historyList);
        PreferenceUtil.putString(this, "searchIllegalHistory"+Constant.userId, "searchIllegalHistoryKey", searchHistory);
        // Rebuilds adapterList with fresh beans from historyList, so SlideView references from
        // before the deletion are dropped.
        adapterList.clear();
        for (IllegallHistoryBean2 illegallHistoryBean2 :historyList){
            IllegallHistoryBean bean=new IllegallHistoryBean();
            bean.setCity_code(illegallHistoryBean2.getCity_code());
            bean.setClassno(illegallHistoryBean2.getClassno());
            bean.setEngineno(illegallHistoryBean2.getEngineno());
            bean.setHphm(illegallHistoryBean2.getHphm());
            adapterList.add(bean);
        }
        historyAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
    }

    /**
     * GETs the city list with a json dtype and the WEIZHANG key. An error_code of "0" means
     * success, and result is then a JSON object whose values each describe one province. Each
     * listed nonzero code shows its own toast, and an unlisted code shows nothing.
     */
    private void getCity() {
        OkHttpUtils
                .get()
                .url("https://v.juhe.cn/wz/citys")
                .addParams("dtype", "json")
                .addParams("key", HttpStatickey.WEIZHANG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failure: the pickers stay empty and no retry is made.
                        StaticMethod.showToast(MyApplication.getInstance(),"请求失败");
                        Log.i("queryLog","请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("queryLog","请求成功");
                        BaseBean strToBean = CheckUtil.strToBean(response, BaseBean.class);
                        // A null bean means the response body could not be parsed into BaseBean.
                        if (strToBean == null) {
                            StaticMethod.showToast(MyApplication.getInstance(),"请求失败");
                            return;
                        }
                        if ("0".equals(strToBean.getError_code())) {
                            Log.i("queryLog","请求到数据");
                            String AVResult = strToBean.getResult();
                            if(AVResult!=null){
                                // Parses result into a map. Each value's toString is parsed again
                                // as an IllegallCityBean, and values that fail are skipped.
                                // Province order in the picker follows HashMap iteration order,
                                // which is unspecified.
                                HashMap<String, Object> mMap= (HashMap<String, Object>) CheckUtil.parseJSON2Map(AVResult);
                                if(mMap != null && mMap.size() > 0){
                                    Iterator<String> iter = mMap.keySet().iterator();
                                    while(iter.hasNext()){
                                        String name = iter.next();
                                        String value = mMap.get(name).toString();
                                        IllegallCityBean bean= CheckUtil.strToBean(value,IllegallCityBean.class);
                                        if(bean!=null){
                                            allProviceList.add(bean);
                                        }
                                    }

                                    // Runs only after every province is loaded. It selects the
                                    // cities of the default province and applies a fixed default
                                    // city's rules to the engine and frame fields.
                                    allCityList.addAll(IllegallCityUtil.getCity(proviceStr,allProviceList));
                                    swithchCity("大连");
                                }else{
                                    StaticMethod.showToast(ActivityIllegallQuery.this, "请求失败");
                                }
                            }
                        } else if ("203602".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"车辆信息不存在");
                        } else if ("203603".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"网络错误请重试");
                        } else if ("203604".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"传递参数的格式不正确");
                        } else if ("203605".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"没找到此城市代码或该城市正在维护");
                        } else if ("203606".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"车辆信息错误,请确认输入的信息正确");
                        } else if ("203607".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"交管局网络原因暂时无法查询");
                        } else if ("203608".equals(strToBean.getError_code())) {
                            StaticMethod.showToast(MyApplication.getInstance(),"您好,你所查询的城市正在维护或未开通查询");
                        }
                    }
                });
    }

    /**
     * Builds the shared dropdown once. A background drawable together with outside-touchable and
     * focusable lets a touch outside the popup or the back key dismiss it.
     */
    private void initPopwindow() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pop_view = inflater.inflate(R.layout.illegallist_popwindow, null);
        houseTypePop = new PopupWindow(pop_view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        houseTypePop.setBackgroundDrawable(new BitmapDrawable());
        houseTypePop.setOutsideTouchable(true);
        houseTypePop.setFocusable(true);
        lv_houseType = (ListView) pop_view.findViewById(R.id.lv_houseType);
        setOnItemClick();
    }

    /**
     * Looks up the named city in allCityList and shows or hides the engine and frame fields from
     * its flags. Engine "1" shows the field, puts the required length in the hint and stores it in
     * engineno. Any other value clears the text, hides the field and sets engineno to "". Classa
     * and classno work the same way, and check() relies on visibility and these strings agreeing.
     * Example: engine "1" with engineno "6" shows the field, and check then requires at least 6
     * characters.
     */
    private void swithchCity(String name){
        IllegallCityMode cityBean = IllegallCityUtil.getCityBean(name,allCityList);
        Log.d(TAG, "swithchCity() called with: name = [" + name + "]  "+cityBean.toString());
        if("1".equals(cityBean.getEngine())){
            et_engine_num.setVisibility(View.VISIBLE);
            engineno=cityBean.getEngineno();
            et_engine_num.setHint("请输入发动机号后"+engineno+"位");
        }else{
            et_engine_num.setText("");
            et_engine_num.setVisibility(View.GONE);
            engineno="";
        }
        if("1".equals(cityBean.getClassa())){
            et_class_num.setVisibility(View.VISIBLE);
            classno=cityBean.getClassno();
            et_class_num.setHint("请输入车架号后"+classno+"位");
        }else{
            et_class_num.setText("");
            et_class_num.setVisibility(View.GONE);
            classno="";
        }
    }

    /**
     * position indexes nameData, which holds the list of the picker named by `select`. The popup
     * is dismissed after every branch.
     */
    private void setOnItemClick() {
        lv_houseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("provice".equals(select)){
                    // A province pick resets the city to that province's capital and the
                    // abbreviation to the province's abbreviation, replaces allCityList with the
                    // province's cities, and applies the capital's rules.
                    proviceStr = nameData.get(position);
                    tv_provice.setText(proviceStr);

                    String capitalName = IllegallCityUtil.getCapitalName(proviceStr, allProviceList);

                    tv_city.setText(capitalName);
                    tv_simple.setText(IllegallCityUtil.getSipmle(proviceStr, allProviceList));
                    allCityList=IllegallCityUtil.getCity(proviceStr, allProviceList);
                    swithchCity(capitalName);

                }else if("city".equals(select)){
                    tv_city.setText(nameData.get(position));
                    // A city pick only reapplies that city's engine and frame requirements; the
                    // province and abbreviation are left unchanged.
                    swithchCity(nameData.get(position));

                }else if("simple".equals(select)){
                    tv_simple.setText(nameData.get(position));
                }else if("pre".equals(select)){
                    tv_pre.setText(nameData.get(position));
                }else if("type".equals(select)){
                    tv_car_type.setText(nameData.get(position));
                }
                houseTypePop.dismiss();
            }
        });
    }

    private void initView() {
        tv_provice = (TextView) findViewById(R.id.tv_provice);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_simple = (TextView) findViewById(R.id.tv_simple);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);

        iv_provice = (ImageView) findViewById(R.id.iv_provice);
        iv_provice.setOnClickListener(this);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_city.setOnClickListener(this);
        iv_simple = (ImageView) findViewById(R.id.iv_simple);
        iv_simple.setOnClickListener(this);
        iv_pre = (ImageView) findViewById(R.id.iv_pre);
        iv_pre.setOnClickListener(this);
        iv_car_type = (ImageView) findViewById(R.id.iv_car_type);
        iv_car_type.setOnClickListener(this);

        et_car_num = (EditText) findViewById(R.id.et_car_num);
        et_engine_num = (EditText) findViewById(R.id.et_engine_num);
        et_class_num = (EditText) findViewById(R.id.et_class_num);

        rl_provice = findViewById(R.id.rl_provice);
        rl_city = findViewById(R.id.rl_city);
        rl_simple = findViewById(R.id.rl_simple);
        rl_pre = findViewById(R.id.rl_pre);
        rl_car_type = findViewById(R.id.rl_car_type);


        Button btn_query = (Button) findViewById(R.id.btn_query);
        btn_query.setOnClickListener(this);

        ll_login = findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);

        lv_history = (ListView) findViewById(R.id.lv_history);
        // Routes history-list touches to the row's SlideView so rows can be swiped open.
        lv_history.setOnTouchListener(new myOnTouchListener());
        // The adapter is given adapterList itself, which is why that list is only changed in
        // place.
        historyAdapter = new IllegallHistoryAdapter(this,adapterList);
        lv_history.setAdapter(historyAdapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reruns a stored query straight away with its saved values and does not save it
                // to history again.
                IllegallHistoryBean bean=adapterList.get(position);
                Intent intent = new Intent();
                intent.setClass(
                        ActivityIllegallQuery.this, ActivityIllegalList.class);
                intent.putExtra("city",bean.getCity_code());
                intent.putExtra("hphm",bean.getHphm());
                intent.putExtra("engineno",bean.getEngineno());
                intent.putExtra("classno",bean.getClassno());
                startActivity(intent);
            }
        });

        // A userId of 0 is treated as logged out: the login row replaces the history list and
        // nothing is loaded.
        if(Constant.userId == 0){
            ll_login.setVisibility(View.VISIBLE);
            lv_history.setVisibility(View.GONE);
        }else{
            ll_login.setVisibility(View.GONE);
            lv_history.setVisibility(View.VISIBLE);
            getSearchHistory();
        }

    }



    /**
     * Width of the default display in pixels, used to size the popup for each picker.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_provice) {
            select = "provice";
            // Province and city popups are half the screen width minus a dimension, e.g. 1080 px
            // and a = 40 gives 500 px.
            int a = (int)getResources().getDimension(R.dimen.illegal_width);
            houseTypePop.setWidth(getWidth() / 2-a);
            houseTypePop.showAsDropDown(rl_provice, 0, 0);
            if(nameData!=null){
                nameData.clear();
            }
            for (IllegallCityBean illegallCityBean :allProviceList) {
                if(illegallCityBean!=null){
                    nameData.add(illegallCityBean.getProvince());
                }
            }
            // A new adapter is created on each open, over the same nameData list.
            adapter = new CityPopWindowAdapter(this,nameData);
            lv_houseType.setAdapter(adapter);

        } else if (v.getId() == R.id.iv_city) {
            select = "city";
            int a = (int)getResources().getDimension(R.dimen.illegal_width);
            houseTypePop.setWidth(getWidth() / 2-a);
            houseTypePop.showAsDropDown(rl_city, 0, 0);
            if(nameData!=null){
                nameData.clear();
            }
            for (IllegallCityMode illegallCityMode : allCityList) {
                nameData.add(illegallCityMode.getCity_name());
            }
            adapter = new CityPopWindowAdapter(this,nameData);
            lv_houseType.setAdapter(adapter);

        } else if (v.getId() == R.id.iv_simple) {
            select = "simple";
            int a = (int)getResources().getDimension(R.dimen.illegal_width1);
            // The abbreviation and letter popups are a quarter of the screen width minus a
            // different dimension, e.g. 1080 px and a = 20 gives 250 px.
            houseTypePop.setWidth(getWidth() / 2/2-a);
            houseTypePop.showAsDropDown(rl_simple, 0, 0);
            if(nameData!=null){
                nameData.clear();
            }
            List<String> simpleList = IllegallCityUtil.getSimpleList(allProviceList);
            for (String str :simpleList) {
                nameData.add(str);
            }
            adapter = new CityPopWindowAdapter(this,nameData);
            lv_houseType.setAdapter(adapter);
        } else if (v.getId() == R.id.iv_pre) {
            select = "pre";
            int a = (int)getResources().getDimension(R.dimen.illegal_width1);
            houseTypePop.setWidth(getWidth() / 2/2-a);
            houseTypePop.showAsDropDown(rl_pre, 0, 0);
            if(nameData!=null){
                nameData.clear();
            }
            nameData.addAll(IllegallCityUtil.getLetter());
            adapter = new CityPopWindowAdapter(this,nameData);
            lv_houseType.setAdapter(adapter);
        } else if (v.getId() == R.id.iv_car_type) {
            select = "type";
            houseTypePop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT
            );
            houseTypePop.showAsDropDown(rl_car_type, 0, 0);
            if(nameData!=null){
                nameData.clear();
            }
            // The vehicle-type picker offers a single fixed entry.
            nameData.add("小型汽车");
            adapter = new CityPopWindowAdapter(this,nameData);
            lv_houseType.setAdapter(adapter);
        } else if (v.getId() == R.id.btn_query) {
            if(check()){
                // The plate is the province abbreviation, then the chosen letter, then the typed
                // text, joined with no separator.
                String hphm=tv_simple.getText().toString()+tv_pre.getText().toString()+et_car_num.getText().toString();
                // The city code is looked up from the city name shown in tv_city, so the query
                // uses whichever city is displayed.
                IllegallCityMode cityBean = IllegallCityUtil.getCityBean(tv_city.getText().toString(), allCityList);
                IllegallHistoryBean2 bean=new IllegallHistoryBean2();
                bean.setCity_code(cityBean.getCity_code());
                bean.setClassno(et_class_num.getText().toString());
                bean.setEngineno(et_engine_num.getText().toString());
                bean.setHphm(hphm);
                // History is written only for logged-in users; logged-out queries still open the
                // result list.
                if(Constant.userId!=0){
                    saveSearchHistory(bean);
                }

                Intent intent = new Intent();
                intent.setClass(
                        this, ActivityIllegalList.class);
                // Uses the same four extra keys as a history-row click, so ActivityIllegalList
                // gets the same inputs from either path.
                intent.putExtra("city",cityBean.getCity_code());
                intent.putExtra("hphm",hphm);
                intent.putExtra("engineno",et_engine_num.getText().toString());
                intent.putExtra("classno",et_class_num.getText().toString());
                startActivity(intent);
            }
        }else if (v.getId() == R.id.ll_login){
            Intent intent = new Intent();
            intent.setClass(
                    this, LoginActivity.class);
            intent.putExtra("type","history");
            // 478 is the request code that onActivityResult checks before revealing the history.
            startActivityForResult(intent, 478);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, shows the list and loads the history for the new userId.
        if (resultCode == RESULT_OK && requestCode == 478){
            ll_login.setVisibility(View.GONE);
            lv_history.setVisibility(View.VISIBLE);
            getSearchHistory();
        }
    }

    /**
     * Checks the fields in order, shows a toast for the first failure and returns false, and
     * returns true only if all visible fields pass. The plate must have at least 5 characters.
     * Engine and frame numbers are checked only while visible, against engineno and classno parsed
     * as integers. Example: engineno "6" with "12345" entered fails, since 5 is less than 6.
     */
    private boolean check(){
        if(TextUtils.isEmpty(tv_provice.getText().toString())){
            StaticMethod.showToast(this,"请选择省份");
            CityUtil.getProvinceList();
        }else if(TextUtils.isEmpty(et_car_num.getText().toString())){
            StaticMethod.showToast(this,"请输入车牌号码");
        }else if(!(et_car_num.getText().toString().length()>=5)){
            StaticMethod.showToast(this,"请输入正确的车牌号码");
        }else if(et_engine_num.getVisibility()==View.VISIBLE){
            if(TextUtils.isEmpty(et_engine_num.getText().toString())){
                StaticMethod.showToast(this,"请输入发动机号");
            }else if(!(et_engine_num.getText().toString().length()>=Integer.parseInt(engineno))){
                StaticMethod.showToast(this,"请输入正确的发动机号");
            }else if(et_class_num.getVisibility()==View.VISIBLE){
                if(TextUtils.isEmpty(et_class_num.getText().toString())){
                    StaticMethod.showToast(this,"请输入车架号");
                }else if(!(et_class_num.getText().toString().length()>=Integer.parseInt(classno))){
                    StaticMethod.showToast(this,"请输入正确的车架号");
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }else if(et_class_num.getVisibility()==View.VISIBLE){
            if(TextUtils.isEmpty(et_class_num.getText().toString())){
                StaticMethod.showToast(this,"请输入车架号");
            }else if(!(et_class_num.getText().toString().length()>=Integer.parseInt(classno))){
                StaticMethod.showToast(this,"请输入正确的车架号");
            }else{
                return true;
            }
        }else{
            return true;
        }

        return false;
    }

    /**
     * Static nested adapter that keeps the activity reference to reach its private slide state and
     * deleteSearchHistory.
     */
    private static class IllegallHistoryAdapter extends BaseAdapter implements SlideView.OnSlideListener {

        private ActivityIllegallQuery mContext;
        private ArrayList<IllegallHistoryBean> addressList;

        public IllegallHistoryAdapter(ActivityIllegallQuery mContext, ArrayList<IllegallHistoryBean> addressList) {
            this.mContext = mContext;
            this.addressList = addressList;
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public IllegallHistoryBean getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views can be cast to SlideView because getView only ever returns
            // SlideViews.
            SlideView slideView = (SlideView) convertView;

            IllegallHistoryBean bean=getItem(position);

            if (convertView == null) {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_illegall_history, parent, false);
                slideView = new SlideView(mContext,false);
                slideView.setContentView(view);
            }
            // The listener is reattached on every bind, so reused rows also report slides.
            slideView.setOnSlideListener(this);

            TextView tv_number= CheckUtil.get(slideView,R.id.tv_number);

            // Links the bean to its row so the touch listener can find the SlideView under a
            // position. Shrinking here makes a recycled row start closed.
            bean.setSlideView(slideView);
            bean.getSlideView().shrink();


            tv_number.setText(bean.getHphm());

            // Attached on every bind, so the captured position always matches the row's current
            // data.
            CheckUtil.get(slideView,R.id.holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(position);

                }
            });

            return slideView;
        }


        @Override
        public void onSlide(View view, int status) {
            // Closes the previously open row when a different row reports a slide.
            if (mContext.mLastSlideViewWithStatusOn != null && mContext.mLastSlideViewWithStatusOn != view) {
                mContext.mLastSlideViewWithStatusOn.shrink();
            }
            // status 2: the item has been slid fully open
            if (status == 2){
                mContext.mLastSlideViewWithStatusOn = (SlideView) view;
                mContext.status_old = 2;
            }

        }



        /**
         * Delegates to the activity, which updates both lists, persists the result and refreshes
         * the adapter.
         */
        public void deleteAddress(int position){
            mContext.deleteSearchHistory(position);
        }

    }

    /**
     * On ACTION_DOWN, finds the row under the finger and makes its SlideView the focus. If the
     * press lands on no row, the previous focus is kept.
     */
    private class myOnTouchListener implements View.OnTouchListener {

        @SuppressWarnings("deprecation")
        public boolean onTouch(View v, MotionEvent ev) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    int touchX1 = (int) ev.getX();
                    int touchY1 = (int) ev.getY();

                    int position1 = lv_history.pointToPosition(touchX1, touchY1);
                    if (position1 != AdapterView.INVALID_POSITION) {
                        IllegallHistoryBean data = (IllegallHistoryBean) lv_history
                                .getItemAtPosition(position1);
                        if (data != null) {
                            if (data.getSlideView() != null) {
                                mFocusedItemView = data.getSlideView();
                            }
                        }
                    }
                    break;
            }
            // Every event, not only ACTION_DOWN, goes to the focused row so it can follow the
            // whole swipe gesture.
            if (mFocusedItemView != null) {
                mFocusedItemView.onRequireTouchEvent(ev);
            }
            // Returning false leaves the event unconsumed, so ListView still scrolls and reports
            // item clicks.
            return false;
        }
    }
}
