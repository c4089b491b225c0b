/*
 * Runs the train search screen. The user fills in departure and arrival text, picks a date with a
 * TimeSelector, and submits to open ActivityTrainList with those values. When Constant.userId is
 * non-zero, each new search is added to a history list, saved as JSON in preferences under a key
 * that includes the user id, and shown in lv_history. When userId is 0, a login prompt is shown
 * instead, and a login result for request code 478 loads that user's history. departrueTime is
 * shared state: it is set to today at startup, replaced by each picked date, and read on submit.
 */
package com.dortazo.wxdl.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.adapter.SearchHistoryAdapter;
import com.dortazo.wxdl.ticket.bean.HistoryBean;
import com.dortazo.wxdl.ticket.pickerView.TimeSelector;
import com.dortazo.wxdl.ticket.util.CacheUtils;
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

@SuppressLint("NewApi")
public class ActivityTrainQuery extends BaseActivity implements View.OnClickListener {

	private TextView et_departure;
	private TextView et_arrival; // 到达城市名称
	private TextView tv_time; // 查询日期
	private View tv_clear; // 清空历史
	/**
	 * Refreshed from the text views by isPass and by the swap button, so they hold the last values
	 * read rather than live text.
	 */
	private String str_departrue;
	private String str_arrival;
	/**
	 * Holds a yyyy-MM-dd string and is never cleared, so after startup the date check in isPass
	 * does not fail.
	 */
	private String departrueTime;
	private ArrayList<HistoryBean> historyBeans = new ArrayList<HistoryBean>();
	private ListView lv_history; // 查询历史
	private SearchHistoryAdapter searchHistoryAdapter;

	private View ll_login;

	/**
	 * 在日期时间选择中用到
	 */
	private TimeSelector timeSelector;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("火车查询");
		setRightBtnBackground(R.drawable.titlebar_more_second);
		setRightVisible();
		setTransparentTitleBar();

		setInitLayout(R.layout.activity_train_query);
		initView();
	}

	private void initView() {

		et_departure = (TextView) findViewById(R.id.et_departure);
		et_arrival = (TextView) findViewById(R.id.et_arrival);

		CacheUtils.getInstance(ActivityTrainQuery.this).getCitys();

		lv_history = (ListView) findViewById(R.id.lv_history);

		 ll_login = findViewById(R.id.ll_login);
		 ll_login.setOnClickListener(this);

		tv_time = (TextView) findViewById(R.id.tv_time);

		// The millisecond string does not match the yyyy-MM-dd pattern, so getCurrentTime falls
		// back to the current Date. The field therefore shows today's date and weekday, and
		// departrueTime is set to today.
		tv_time.setText(getCurrentTime(System.currentTimeMillis() + ""));

		findViewById(R.id.img_exchange).setOnClickListener(this);
		findViewById(R.id.rl_select_time).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		tv_clear = findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);

		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityTrainQuery.this,
						ActivityOutletsCity.class);
				startActivity(intent);
			}
		});

		searchHistoryAdapter = new SearchHistoryAdapter(historyBeans,
				ActivityTrainQuery.this, "train");
		lv_history.setAdapter(searchHistoryAdapter);

		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Picking is limited to dates from today to 2100-12-31, and each chosen date string is
		// passed to getTime.
		timeSelector = new TimeSelector(ActivityTrainQuery.this,
				new TimeSelector.ResultHandler() {

					@Override
					public void handle(String time) {
						getTime(time);
					}
				}, df.format(c.getTime()), "2100-12-31");

		/** 显示格式 */
		timeSelector.setMode(TimeSelector.MODE.YMD);

		// A userId of 0 means no one is logged in, so the login prompt replaces the history list.
		if (0 ==(Constant.userId)) {
			ll_login.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		}else{
			ll_login.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
			getSearchHistory();
		}

	}
	/**
	 * Shows the picked date with its Chinese weekday and stores the string unchanged in
	 * departrueTime. If parsing fails, the weekday comes from the current date while strTime is
	 * still shown.
	 */
	private void getTime(String strTime) {
		String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		Date date = new Date();
		try {
			date = sdfInput.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes dayNames; for
		// example, Wednesday gives 4, then 3, then 星期三.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) -1;

		if (dayOfWeek < 0)
			dayOfWeek = 0;
		departrueTime = strTime;
		tv_time.setText(strTime + " " + dayNames[dayOfWeek]);
	}
	private String getCurrentTime(String strTime) {
		String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		Date date = new Date();
		try {
			date = sdfInput.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);

		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (dayOfWeek < 0)
			dayOfWeek = 0;
		// Unlike getTime, this stores the reformatted parsed date, not the input string.
		departrueTime = sdfInput.format(date);
		return departrueTime + " " + dayNames[dayOfWeek];
	}

	/**
	 * Appends the current search only if no stored entry has the same toString output, then
	 * rewrites the whole list to preferences. The key is built per user; userId 42 gives
	 * "searchTrainHistory42".
	 */
	private void saveSearchHistory() {
		HistoryBean historyBean = new HistoryBean();
		historyBean.setmDepartrueCity(str_departrue);
		historyBean.setmArrivalCity(str_arrival);
		historyBean.setmFlightDate(departrueTime);

		boolean exist = false;
		for (int i = 0; i < historyBeans.size(); i++) {
			HistoryBean historyBean2 = historyBeans.get(i);
			if (historyBean2.toString().equals(historyBean.toString()))
				exist = true;
		}

		if (exist == false) {
			historyBeans.add(historyBean);
			String searchHistory = JSON.toJSONString(historyBeans);
			PreferenceUtil.putString(this, "searchTrainHistory" +Constant.userId,
					"searchTrainHistoryKey", searchHistory);
			searchHistoryAdapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
			tv_clear.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Stores an empty JSON array instead of removing the key. A later getSearchHistory then parses
	 * an empty list, and its size check skips making the clear button and list visible.
	 */
	private void deleteSearchHistory() {
		historyBeans.clear();
		String searchHistory = JSON.toJSONString(historyBeans);
		PreferenceUtil.putString(this, "searchTrainHistory" +Constant.userId,
				"searchTrainHistoryKey", searchHistory);
		searchHistoryAdapter.notifyDataSetChanged();
		ListViewUtil.setListViewHeightBasedOnChildren(lv_history);

		tv_clear.setVisibility(View.GONE);
		lv_history.setVisibility(View.GONE);

	}

	// 获取搜索历史记录
	private void getSearchHistory() {
		// Reads under the current userId, so it must run after login sets the id. It needs
		// tv_clear and the adapter to exist already.
		String searchHistory = PreferenceUtil.getString(this,
				"searchTrainHistory" +Constant.userId, "searchTrainHistoryKey");
		if (TextUtils.isEmpty(searchHistory)) {
			tv_clear.setVisibility(View.GONE);
		} else {
			List<HistoryBean> parseArray = JSON.parseArray(searchHistory,
					HistoryBean.class);
			// Refills the same list object the adapter holds, which is why notifyDataSetChanged is
			// enough to refresh the rows.
			historyBeans.clear();
			historyBeans.addAll(parseArray);
			searchHistoryAdapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
			if (parseArray.size() > 0) {
				tv_clear.setVisibility(View.VISIBLE);
				lv_history.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_exchange:
			// Both texts are read before either is written; otherwise the second write would copy
			// the already swapped value.
			str_departrue = et_departure.getText().toString();
			str_arrival = et_arrival.getText().toString();

			et_arrival.setText(str_departrue);
			et_departure.setText(str_arrival);

			break;
		case R.id.rl_select_time:
			timeSelector.show();
			break;
		case R.id.btn_submit:
			if (isPass()) {
				// Only logged-in users get history saved; the search itself proceeds either way.
				// Departure "A" and arrival "B" give the title "A-B".
				if (Constant.userId != 0) {
					// 保存搜索历史
					saveSearchHistory();
				}
				startActivity(new Intent(this, ActivityTrainList.class)
						.putExtra("title", str_departrue + "-" + str_arrival)
						.putExtra("str_departrue_code", str_departrue)
						.putExtra("str_arrival_code", str_arrival)
						.putExtra("departrueTime", departrueTime));
			}
			break;
		case R.id.tv_clear:
			deleteSearchHistory();
			break;
		case R.id.ll_login:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("type", "history");
			// Request code 478 must match the check in onActivityResult, or the history will not
			// load after login.
			startActivityForResult(intent, 478);
			
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == RESULT_OK && requestCode==478){// 登录成功，需要刷新界面
    		ll_login.setVisibility(View.GONE);
    		lv_history.setVisibility(View.VISIBLE);
    		getSearchHistory();
    	}
    }

	/**
	 * 判断信息是否完整
	 * 
	 * @return
	 */
	private boolean isPass() {
		boolean flag = false;
		// Rereads both texts so the fields are current, then checks them in order and shows a
		// toast only for the first missing value.
		str_departrue = et_departure.getText().toString();
		str_arrival = et_arrival.getText().toString();
		if (TextUtils.isEmpty(str_departrue)) {
			StaticMethod.showToast(this, "请输入出发地点");
		} else if (TextUtils.isEmpty(str_arrival)) {
			StaticMethod.showToast(this, "请输入到达地点");
		} else if (TextUtils.isEmpty(departrueTime)) {
			StaticMethod.showToast(this, "请选择出发时间");
		} else {
			flag = true;
		}
		return flag;
	}

}
