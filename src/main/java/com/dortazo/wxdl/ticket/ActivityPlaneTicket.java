/*
 * Runs the flight search form. The departure and arrival boxes autocomplete from the cached city
 * list, a date picker sets the travel date, and a swap button exchanges both cities and their
 * codes. On submit, isPass reads and checks the form and fills in the city names and codes;
 * saveSearchHistory then records the search and ActivityPlanList is opened with those values.
 * Search history is kept per logged-in user as a JSON array in preferences and held in
 * historyBeans, which the history adapter shares. It is reloaded on every resume, and when userId
 * is 0 the history is hidden and a login prompt is shown.
 */
package com.dortazo.wxdl.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.adapter.SearchHistoryAdapter;
import com.dortazo.wxdl.ticket.bean.HistoryBean;
import com.dortazo.wxdl.ticket.pickerView.TimeSelector;
import com.dortazo.wxdl.ticket.pickerView.TimeSelector.ResultHandler;
import com.dortazo.wxdl.ticket.util.CacheUtils;
import com.dortazo.wxdl.ticket.util.CheckUtil;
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
 * 类: ActivityPlaneTicket
 * 功能：机票查询
 */
@SuppressLint("NewApi")
public class ActivityPlaneTicket extends BaseActivity implements OnClickListener {

	/**
	 * tv_login is the login prompt shown while Constant.userId is 0; tv_clear empties the history
	 * and is hidden whenever there is no stored history or it has just been cleared.
	 */
	private View tv_login, tv_clear;
	/**
	 * The same list object is handed to SearchHistoryAdapter, so history is only ever changed in
	 * place (clear, addAll, add, remove) and followed by notifyDataSetChanged; assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private ArrayList<HistoryBean> historyBeans = new ArrayList<HistoryBean>();

	private TimeSelector timeSelector;
	private TextView tv_time;
	/**
	 * The selected date as yyyy-MM-dd. getCurrentTime sets it first and each date picker result
	 * replaces it; it is the departure date sent to the flight list and stored in history.
	 */
	private String departrueTime;

	private AutoCompleteTextView et_departure;
	private AutoCompleteTextView et_arrival;
	private ListView lv_history;

	private SearchHistoryAdapter searchHistoryAdapter;

	/**
	 * City names and codes as last read by isPass or the swap button; str_cen is only a temporary
	 * used while swapping the two codes.
	 */
	private String str_departrue, str_arrival, str_cen, str_departrue_code,
			str_arrival_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("航班查询");
		setRightBtnBackground(R.drawable.titlebar_more_unpressed);
		setRightVisible();
		setTransparentTitleBar();
		setInitLayout(R.layout.activity_ticket_public);
		initView();
	}

	private void initView() {
		et_departure = (AutoCompleteTextView) findViewById(R.id.et_departure);
		et_arrival = (AutoCompleteTextView) findViewById(R.id.et_arrival);
		// Both boxes share one city list and offer suggestions from the first typed character.
		ArrayList<String> cityBeans = CacheUtils.getInstance(this).getCitys();
		et_departure.setAdapter(new ArrayAdapter<String>(this,
				R.layout.itme_autocomplete, cityBeans));
		et_departure.setThreshold(1);// 设置输入一个字符 提示，默认为2
		et_departure
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String city = parent.getAdapter().getItem(position)
								.toString();
						// Picking a suggestion stores its code at once, but isPass looks the code
						// up again from the box text, so a city that was typed but not picked is
						// handled the same way.
						str_departrue_code = CheckUtil.getSpells(city,
								ActivityPlaneTicket.this);
					}
				});

		et_arrival.setAdapter(new ArrayAdapter<String>(this,
				R.layout.itme_autocomplete, cityBeans));
		et_arrival.setThreshold(1);// 设置输入一个字符 提示，默认为2
		et_arrival.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String city = parent.getAdapter().getItem(position).toString();
				str_arrival_code = CheckUtil.getSpells(city,
						ActivityPlaneTicket.this);
			}
		});

		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// getCurrentTime also sets departrueTime, so the form has a date before the picker is ever
		// used. The millisecond string it receives is parsed with the yyyy-MM-dd pattern, and when
		// that parse fails today's date is used instead.
		tv_time.setText(getCurrentTime("" + System.currentTimeMillis()));

		findViewById(R.id.img_exchange).setOnClickListener(this);
		findViewById(R.id.rl_select_time).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		tv_clear = findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);

		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});

		searchHistoryAdapter = new SearchHistoryAdapter(historyBeans, this,
				"plan");
		lv_history.setAdapter(searchHistoryAdapter);
		// History is loaded here once the adapter exists. onResume loads it again, which also
		// picks it up after returning from LoginActivity with a nonzero userId.
		getSearchHistory();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Dates can be picked from today up to 2100-12-31, as year, month and day only; the chosen
		// string is passed to getTime.
		timeSelector = new TimeSelector(ActivityPlaneTicket.this,
				new ResultHandler() {
					@Override
					public void handle(String time) {
						getTime(time);
					}
				}, df.format(c.getTime()), "2100-12-31");
		timeSelector.setMode(TimeSelector.MODE.YMD);

		tv_login = findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityPlaneTicket.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A userId of 0 counts as logged out. The login prompt replaces the history, and saving,
		// loading and clearing history all return early.
		if (Constant.userId == 0) {
			tv_login.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_clear.setVisibility(View.GONE);
		} else {
			tv_login.setVisibility(View.GONE);
			getSearchHistory();
		}
	}

	/**
	 * Returns "yyyy-MM-dd weekday" and stores the date part in departrueTime. DAY_OF_WEEK runs
	 * from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes dayNames; a Wednesday, for
	 * example, gives 4 - 1 = 3, which is 星期三.
	 */
	private String getCurrentTime(String strTime) {
		String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek;
		Date date = new Date();
		// When parsing fails, the exception is only printed and date keeps the current moment it
		// was created with.
		try {
			date = sdfInput.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		calendar.setTime(date);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		departrueTime = sdfInput.format(date);
		return departrueTime + " " + dayNames[dayOfWeek];
	}

	/**
	 * Handles a date picker result. It keeps strTime unchanged as departrueTime and shows it with
	 * its weekday, worked out the same way as in getCurrentTime.
	 */
	private void getTime(String strTime) {
		String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek;
		Date date = new Date();
		try {
			date = sdfInput.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		departrueTime = strTime;
		tv_time.setText(strTime + " " + dayNames[dayOfWeek]);
	}

	/**
	 * Builds a new popup on every tap of the right title-bar button and drops it below that
	 * button; its two entries open ActivityPlanQuery with type jp or tq.
	 */
	private void showPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.popwin_planticket,
				null);
		PopupWindow popWin = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);

		// A background drawable, combined with outside-touchable and focusable, lets a tap outside
		// the popup dismiss it.
		popWin.setBackgroundDrawable(new ColorDrawable(0));
		popWin.setOutsideTouchable(true);
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		if (popWin != null && !popWin.isShowing()) {
			popWin.showAsDropDown(getmRightTransparentBtn());
		}
		view.findViewById(R.id.bus_line_detail_pop_btn1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityPlaneTicket.this,
								ActivityPlanQuery.class).putExtra("type", "jp"));
					}
				});
		view.findViewById(R.id.bus_line_detail_pop_btn2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityPlaneTicket.this,
								ActivityPlanQuery.class).putExtra("type", "tq"));
					}
				});

	}

	/**
	 * Runs after isPass succeeds, so the name, code and date fields are already filled in. A
	 * search counts as new unless an existing entry has the same departure city, arrival city and
	 * date. Codes are not compared, and a repeated search changes neither the list nor storage.
	 */
	private void saveSearchHistory() {
		if (Constant.userId == 0) {
			return;
		}
		HistoryBean historyBean = new HistoryBean();
		historyBean.setmDepartrueCity(str_departrue);
		historyBean.setmArrivalCity(str_arrival);
		historyBean.setmFlightDate(departrueTime);
		historyBean.setmDstCity(str_departrue_code);
		historyBean.setmOrgCity(str_arrival_code);

		boolean exist = false;
		for (int i = 0; i < historyBeans.size(); i++) {
			HistoryBean historyBean2 = historyBeans.get(i);
			if (historyBean2.getmDepartrueCity().equals(str_departrue)
					&& historyBean2.getmArrivalCity().equals(str_arrival)
					&& historyBean2.getmFlightDate().equals(departrueTime)) {
				exist = true;
			}
		}

		if (!exist) {
			// With six entries the oldest one is dropped before appending, so the list never
			// exceeds six.
			if (historyBeans.size() == 6) {
				historyBeans.remove(0);
			}
			historyBeans.add(historyBean);
			// The whole list is rewritten as JSON under a name built from searchHistory and the
			// user id, so each user keeps separate history.
			String searchHistory = JSON.toJSONString(historyBeans);
			PreferenceUtil.putString(this, "searchHistory" + Constant.userId,
					"searchHistoryKey", searchHistory);
			searchHistoryAdapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
			tv_clear.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empties the shared list and stores the empty array, so the next load parses zero entries
	 * rather than finding no value.
	 */
	private void deleteSearchHistory() {
		if (Constant.userId == 0) {
			return;
		}
		historyBeans.clear();
		String searchHistory = JSON.toJSONString(historyBeans);
		PreferenceUtil.putString(this, "searchHistory" + Constant.userId,
				"searchHistoryKey", searchHistory);
		searchHistoryAdapter.notifyDataSetChanged();
		ListViewUtil.setListViewHeightBasedOnChildren(lv_history);
		tv_clear.setVisibility(View.GONE);
		lv_history.setVisibility(View.GONE);
	}

	/**
	 * Reads this user's stored JSON and refills historyBeans in place. When nothing is stored,
	 * only the clear control is hidden; a stored empty array leaves visibility unchanged.
	 */
	private void getSearchHistory() {
		if (Constant.userId == 0) {
			return;
		}
		String searchHistory = PreferenceUtil.getString(this, "searchHistory"
				+ Constant.userId, "searchHistoryKey");
		if (TextUtils.isEmpty(searchHistory)) {
			tv_clear.setVisibility(View.GONE);
		} else {
			List<HistoryBean> parseArray = JSON.parseArray(searchHistory,
					HistoryBean.class);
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
		int id = v.getId();
		if (id == R.id.img_exchange) {
			str_departrue = et_departure.getText().toString();
			str_arrival = et_arrival.getText().toString();
			et_arrival.setText(str_departrue);
			et_departure.setText(str_arrival);
			// The two codes are swapped through str_cen together with the box texts, so a code
			// picked from a suggestion stays paired with its city.
			str_cen = str_arrival_code;
			str_arrival_code = str_departrue_code;
			str_departrue_code = str_cen;

		} else if (id == R.id.rl_select_time) {
			timeSelector.show();

		} else if (id == R.id.btn_submit) {
			// isPass must run first, because it fills in the names and codes that
			// saveSearchHistory and the intent extras read.
			if (isPass()) {
				saveSearchHistory();
				startActivity(new Intent(ActivityPlaneTicket.this,
						ActivityPlanList.class)
						.putExtra("title", str_departrue + "-" + str_arrival)
						.putExtra("str_departrue_code", str_departrue_code)
						.putExtra("str_arrival_code", str_arrival_code)
						.putExtra("departrueTime", departrueTime));
			}
		} else if (id == R.id.tv_clear) {
			deleteSearchHistory();
		}
	}

	/**
	 * Checks the departure city, its code, the arrival city, its code and the date, in that order.
	 * It stops at the first failure, focuses that field, selects the text of an unsupported city
	 * and shows a toast; it returns true only when every check passes. An empty code from
	 * CheckUtil.getSpells counts as an unsupported city.
	 */
	private boolean isPass() {
		str_departrue = et_departure.getText().toString().trim();
		str_arrival = et_arrival.getText().toString().trim();

		if (TextUtils.isEmpty(str_departrue)) {
			et_departure.setFocusable(true);
			et_departure.requestFocus();
			StaticMethod.showToast(ActivityPlaneTicket.this, "请输入出发地点");
		} else {
			str_departrue_code = CheckUtil
					.getSpells(str_departrue, ActivityPlaneTicket.this);
			if (TextUtils.isEmpty(str_departrue_code)) {
				et_departure.setFocusable(true);
				et_departure.requestFocus();
				et_departure.setSelection(0, str_departrue.length());
				StaticMethod.showToast(ActivityPlaneTicket.this, "暂不支持该城市");
			} else {
				if (TextUtils.isEmpty(str_arrival)) {
					et_arrival.setFocusable(true);
					et_arrival.requestFocus();
					StaticMethod.showToast(ActivityPlaneTicket.this, "请输入到达地点");
				} else {
					str_arrival_code = CheckUtil.getSpells(str_arrival,
							ActivityPlaneTicket.this);
					if (TextUtils.isEmpty(str_arrival_code)) {
						et_arrival.setFocusable(true);
						et_arrival.requestFocus();
						et_arrival.setSelection(0, str_arrival.length());
						StaticMethod.showToast(ActivityPlaneTicket.this, "暂不支持该城市");
					} else {
						if (TextUtils.isEmpty(departrueTime)) {
							StaticMethod.showToast(ActivityPlaneTicket.this,
									"请选择出发时间");
						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
