/*
 * Flight search form: the user picks a departure city, an arrival city and one of three days
 * through StringSelect pickers, and submit validates these and opens ActivityTicketList with them
 * as extras. initData builds the pickers and the day lists, and isPass copies the chosen values
 * into the departureCity, arrivalCity, startTime and tab fields that the submit intent and
 * onSaveInstanceState read. A per-user search history is kept as a JSON list in preferences,
 * capped at six entries and skipping duplicates. It is loaded in initView and onResume, written by
 * saveSearchHistory and cleared by deleteSearchHistory, and every one of these does nothing while
 * Constant.userId is 0.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.ActivityTicketList;
import com.dortazo.wxdl.ticket.adapter.SearchHistoryAdapter;
import com.dortazo.wxdl.ticket.bean.HistoryBean;
import com.dortazo.wxdl.ticket.pickerView.StringSelect;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.ListViewUtil;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 搜索机票
 */
public class FragmentTicket extends Fragment implements View.OnClickListener {

    /**
     * The only choice offered by the departure picker.
     */
    private ArrayList<String> citysOne;
    /**
     * Choices offered by the arrival picker.
     */
    private ArrayList<String> citys;
    private StringSelect stringSelect;
    private StringSelect stringSelectone;
    private TextView et_departure, et_arrival;
    private String departureCity;
    private String arrivalCity;
    /**
     * Departure date as yyyy-MM-dd. isPass fills it by stripping the weekday suffix from the label
     * in tv_time.
     */
    private String startTime;
    private ArrayList<HistoryBean> historyBeans = new ArrayList<>();
    private TextView tv_time;
    /**
     * Picker labels such as "今天 MM月dd日", one per day, in the same order as timesAll.
     */
    private ArrayList<String> times;
    private StringSelect selectTime;
    /**
     * The yyyy-MM-dd date for each entry of times, indexed 0 for today, 1 for tomorrow and 2 for
     * the day after.
     */
    private ArrayList<String> timesAll;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ListView lv_history;
    private View tv_clear;
    private View tv_login;
    /**
     * Index (0 to 2) of the chosen day in timesAll. Only the time picker changes it, so it stays 0
     * until the user picks a day. It is passed to the list screen as the "tab" extra.
     */
    private int tab;


    public static FragmentTicket newInstance() {
        FragmentTicket fragment = new FragmentTicket();
        return fragment;
    }
    public FragmentTicket() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // The restore runs after initView and initData, so the saved cities, date label and tab
        // overwrite the defaults those two set.
        if (savedInstanceState != null) {
            departureCity = savedInstanceState.getString("starsite");
            arrivalCity = savedInstanceState.getString("endsite");
            startTime = savedInstanceState.getString("departureDate");
            String time = savedInstanceState.getString("time");
            tab = savedInstanceState.getInt("tab");
            et_departure.setText(departureCity);
            et_arrival.setText(arrivalCity);
            tv_time.setText(time);
        }
    }

    private void initView(View view) {
        et_departure = (TextView) view.findViewById(R.id.et_departure);
        et_arrival = (TextView) view.findViewById(R.id.et_arrival);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        // The date label always has the form "yyyy-MM-dd 星期X", which isPass relies on when it cuts
        // at "星".
        tv_time.setText(getCurrentTime(System.currentTimeMillis() + ""));
        view.findViewById(R.id.rl_select_time).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        et_departure.setOnClickListener(this);
        et_arrival.setOnClickListener(this);
        lv_history = (ListView) view.findViewById(R.id.lv_history);
        tv_clear = view.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter(historyBeans, getActivity(), "ticket");
        lv_history.setAdapter(searchHistoryAdapter);
        tv_login = view.findViewById(R.id.tv_login);
        getSearchHistory();
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string and returns it followed by its weekday name. If parsing fails,
     * date keeps its initial value of now, so the current day is used. Calendar.DAY_OF_WEEK runs
     * from SUNDAY=1 to SATURDAY=7, so subtracting one indexes weekStrs. For example, MONDAY (2)
     * gives index 1, "星期一".
     */
    private String getCurrentTime(String strTime) {
        String[] weekStrs = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        try {
            date = sdfinput.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        calendar.setTime(date);
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        String departrueTime = sdfinput.format(date);
        return departrueTime + " " + weekStrs[w];
    }


    private void initData() {
        citysOne = new ArrayList<>();
        citysOne.add("大连");
        stringSelectone = new StringSelect(getActivity(), new StringSelect.ResultHandlerStr() {
            @Override
            public void handle(String str) {
                et_departure.setText(str);
            }
        }, citysOne);
        stringSelectone.setTitle("请选择城市");
        stringSelectone.setIsLoop(false);

        citys = new ArrayList<>();
        citys.add("烟台");
        citys.add("威海");
        citys.add("獐子岛");
        citys.add("东营");
        stringSelect = new StringSelect(getActivity(), new StringSelect.ResultHandlerStr() {
            @Override
            public void handle(String str) {
                et_arrival.setText(str);
            }
        }, citys);
        stringSelect.setTitle("请选择城市");
        stringSelect.setIsLoop(false);
        // Must run before selectTime is built, because times is passed to its constructor and is
        // only created here.
        getData();
        selectTime = new StringSelect(getActivity(), new StringSelect.ResultHandlerStr() {
            @Override
            public void handle(String str) {
                // Maps the chosen label back to its date by its prefix: "今天", "明天" and "后天" select
                // timesAll index 0, 1 and 2 and set tab to match. A label with none of these
                // prefixes changes nothing.
                if (timesAll != null) {
                    if (str.startsWith("今天")) {
                        tv_time.setText(getCurrentTime(timesAll.get(0)));
                        tab = 0;
                    } else if (str.startsWith("明天")) {
                        tv_time.setText(getCurrentTime(timesAll.get(1)));
                        tab = 1;
                    } else if (str.startsWith("后天")) {
                        tv_time.setText(getCurrentTime(timesAll.get(2)));
                        tab = 2;
                    }
                }
            }
        }, times);
        selectTime.setTitle("请选择时间");
        selectTime.setIsLoop(false);
    }


    private void getData() {
        times = new ArrayList<>();
        timesAll = new ArrayList<>();
        // Labels take characters 5 to 10 of "yyyy年MM月dd日". The year and "年" fill indexes 0 to 4,
        // so substring(5, 11) gives "MM月dd日".
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
        SimpleDateFormat dfAll = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // 得到今天的日期
        String today = df.format(c.getTime());
        times.add("今天 " + today.substring(5, 11));
        timesAll.add(dfAll.format(c.getTime()));
        // 日期上加一天
        c = Calendar.getInstance();
        // Tomorrow and the day after are found by adding 24 and 48 hours in milliseconds to the
        // current time.
        c.setTime(new Date(c.getTime().getTime() + 24 * 60 * 60 * 1000));
        times.add("明天 " + df.format(c.getTime()).substring(5, 11));
        timesAll.add(dfAll.format(c.getTime()));
        // 日期上加两天
        c = Calendar.getInstance();
        c.setTime(new Date(c.getTime().getTime() + 48 * 60 * 60 * 1000));
        times.add("后天 " + df.format(c.getTime()).substring(5, 11));
        timesAll.add(dfAll.format(c.getTime()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //出发城市
            case R.id.et_departure:
                stringSelectone.show();
                break;
            //到达城市
            case R.id.et_arrival:
                stringSelect.show();
                break;
            //选择时间
            case R.id.rl_select_time:
                selectTime.show();
                break;
            //查询
            case R.id.btn_submit:
                // The history entry is saved before the list screen starts, so it shows up when
                // this fragment resumes.
                if (isPass()) {
                    saveSearchHistory();
                    getActivity().startActivity(new Intent(getActivity(), ActivityTicketList.class)
                            .putExtra("starsite", departureCity)
                            .putExtra("endsite", arrivalCity)
                            .putExtra("departureDate", startTime)
                            .putExtra("tab", tab));
                }
                break;
            case R.id.tv_clear:
                deleteSearchHistory();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The user may have logged in or out on another screen, so visibility and history are
        // refreshed on each resume. The history list is only made visible again inside
        // getSearchHistory.
        if (Constant.userId == 0) {
            tv_login.setVisibility(View.VISIBLE);
            lv_history.setVisibility(View.GONE);
            tv_clear.setVisibility(View.GONE);
        } else {
            getSearchHistory();
            tv_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the cities, the date, the day index and the visible date label are saved. The
        // pickers and history are rebuilt by initView and initData on recreation.
        outState.putString("starsite", departureCity);
        outState.putString("endsite", arrivalCity);
        outState.putString("departureDate", startTime);
        outState.putString("time", tv_time.getText().toString());
        outState.putInt("tab", tab);
    }

    /**
     * Reads the three displayed values into fields and checks them in order: departure city, then
     * arrival city, then date. Only the first empty field is reported, and the matching city
     * picker is reopened for it. On success startTime is cut at "星", so "yyyy-MM-dd 星期一" becomes
     * "yyyy-MM-dd".
     */
    private boolean isPass() {
        boolean f = false;
        departureCity = et_departure.getText().toString();
        arrivalCity = et_arrival.getText().toString();
        startTime = tv_time.getText().toString();
        if (TextUtils.isEmpty(departureCity)) {
            stringSelectone.show();
            StaticMethod.showToast(getActivity(), "请选择出发城市");
        } else if (TextUtils.isEmpty(arrivalCity)) {
            stringSelect.show();
            StaticMethod.showToast(getActivity(), "请选择到达城市");
        } else if (TextUtils.isEmpty(startTime)) {
            StaticMethod.showToast(getActivity(), "请选择出发时间");
        } else {
            f = true;
            startTime = startTime.substring(0, startTime.indexOf("星")).trim();
        }
        return f;
    }


    /**
     * 存储历史记录
     */
    private void saveSearchHistory() {
        if (Constant.userId == 0) {
            return;
        }
        HistoryBean historyBean = new HistoryBean();
        historyBean.setmDepartrueCity(departureCity);
        historyBean.setmArrivalCity(arrivalCity);
        historyBean.setmFlightDate(startTime);
        historyBean.setTab(tab);
        boolean f = false;
        // An entry counts as a duplicate when departure, arrival and date all match. tab is not
        // compared, and a duplicate leaves the stored list untouched.
        for (int i = 0; i < historyBeans.size(); i++) {
            HistoryBean hb = historyBeans.get(i);
            if (hb.getmDepartrueCity().equals(departureCity) && hb.getmArrivalCity().equals(arrivalCity) && hb.getmFlightDate().equals(startTime)) {
                f = true;
            }
        }
        if (f) {
            return;
        }
        // Keeps at most six entries. With six, the oldest one at index 0 is removed first.
        if (historyBeans.size() == 6) {
            historyBeans.remove(0);
        }
        historyBeans.add(historyBean);
        // The whole list is written back as JSON under a preference file named per user id, so
        // each account keeps its own history.
        String searchHistory = JSON.toJSONString(historyBeans);
        PreferenceUtil.putString(getActivity(), "searchHistory" + Constant.userId, "searchHistoryTicketKey", searchHistory);
        searchHistoryAdapter.notifyDataSetChanged();
        // The list height is recomputed from its children after every change to the rows.
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
        tv_clear.setVisibility(View.VISIBLE);
        lv_history.setVisibility(View.VISIBLE);
    }

    /**
     * 获取历史记录数据
     */
    private void getSearchHistory() {
        if (Constant.userId == 0) {
            return;
        }
        // An empty or missing value means no history, so the clear button is hidden and the list
        // is left as it is.
        String searchHistory = PreferenceUtil.getString(getActivity(), "searchHistory" + Constant.userId, "searchHistoryTicketKey");
        if (TextUtils.isEmpty(searchHistory)) {
            tv_clear.setVisibility(View.GONE);
            return;
        }
        List<HistoryBean> historyBeans1 = JSON.parseArray(searchHistory, HistoryBean.class);
        // The field list is refilled in place because the adapter was given this same list object
        // in initView.
        historyBeans.clear();
        historyBeans.addAll(historyBeans1);
        searchHistoryAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
        if (historyBeans1.size() > 0) {
            tv_clear.setVisibility(View.VISIBLE);
            lv_history.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 清空历史记录
     */
    private void deleteSearchHistory() {
        if (Constant.userId == 0) {
            return;
        }
        // Writes an empty JSON array instead of removing the key, so later loads parse an empty
        // list.
        historyBeans.clear();
        String searchHistory = JSON.toJSONString(historyBeans);
        PreferenceUtil.putString(getActivity(), "searchHistory" + Constant.userId, "searchHistoryTicketKey", searchHistory);
        searchHistoryAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
        tv_clear.setVisibility(View.GONE);
        lv_history.setVisibility(View.GONE);
    }
}
