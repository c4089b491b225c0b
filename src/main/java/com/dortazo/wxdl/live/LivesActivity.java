/*
 * Shows one of four tabs of live TV programmes and opens a tapped programme's detail screen.
 * showTab records the tab, switches between the gallery, the list and the search bar, and cancels
 * the previous fetch. It then either starts a ListTask or reads the followed columns from the
 * local database. ListTask fetches and parses a schedule list off the main thread and hands it to
 * show, which replaces models and builds the tab's adapter. currTab decides which adapter show
 * builds and which extras openDetail sends.
 */
package com.dortazo.wxdl.live;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Live TV: today's schedule of every channel, the most commented programmes, the followed columns
 * and a search by title. A tap opens the programme's detail, a long press on a followed column its
 * introduction.
 */
public class LivesActivity extends BaseActivity {
	private static final int TAB_CHANNEL = 0;
	private static final int TAB_HOT = 1;
	private static final int TAB_FOCUS = 2;
	private static final int TAB_SEARCH = 3;
	/**
	 * Base request URL; a method name, with any extra query parameters, is appended to it, e.g.
	 * URL + "GetHotProgramSchedule".
	 */
	private final String URL = Constant.URL + "?appVersion=" + Constant.appVersion + "&method=";

	private TextView[] tabs;
	private Gallery gallery;
	private ListView listView;
	private View searchBar;
	private EditText searchEdit;
	/**
	 * Index of the selected tab, read by show, openDetail, the long-press handler and onResume;
	 * showTab sets it first, before any of them runs for the new tab.
	 */
	private int currTab;
	/**
	 * Rows behind the adapter last built by show, which replaces this list; item clicks look a
	 * position up here.
	 */
	private ArrayList<LiveModel> models = new ArrayList<LiveModel>();
	/**
	 * Latest fetch started by load; showTab cancels it so that a slower answer for the previous
	 * tab is not shown, since a cancelled AsyncTask skips onPostExecute.
	 */
	private ListTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_main);
		setTitle(getString(R.string.live_title));
		tabs = new TextView[] { (TextView) findViewById(R.id.live_tab_channel),
				(TextView) findViewById(R.id.live_tab_hot), (TextView) findViewById(R.id.live_tab_focus),
				(TextView) findViewById(R.id.live_tab_search) };
		gallery = (Gallery) findViewById(R.id.live_gallery);
		listView = (ListView) findViewById(R.id.live_list);
		searchBar = findViewById(R.id.live_search_bar);
		searchEdit = (EditText) findViewById(R.id.live_search_edit);
		for (int i = 0; i < tabs.length; i++) {
			final int tab = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		AdapterView.OnItemClickListener open = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(models.get(position));
			}
		};
		gallery.setOnItemClickListener(open);
		listView.setOnItemClickListener(open);
		// a long press on a followed column opens the column's introduction
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false on the other tabs leaves the long press unconsumed.
				if (currTab != TAB_FOCUS) {
					return false;
				}
				startActivity(new Intent(LivesActivity.this, LiveIntroductionActivity.class)
						.putExtra("programId", models.get(position).getProgramId())
						.putExtra("programName", models.get(position).getTitle()));
				return true;
			}
		});
		findViewById(R.id.live_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = searchEdit.getText().toString().trim();
				// A blank keyword only shows a prompt; the trim makes a keyword of spaces alone
				// count as empty.
				if ("".equals(keyword)) {
					StaticMethod.showToastShort(LivesActivity.this, "请输入节目名称");
				} else {
					// The keyword is URL-encoded because it is appended straight into the query
					// string.
					load("SearchProgramSchedule&keyword=" + URLEncoder.encode(keyword));
				}
			}
		});
		showTab(TAB_CHANNEL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a column followed or dropped on the detail screen shows at once
		if (currTab == TAB_FOCUS) {
			showTab(TAB_FOCUS);
		}
	}

	private void showTab(int tab) {
		currTab = tab;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == tab);
		}
		// Only the channel tab uses the gallery; the other three share the list view, and only
		// search shows the search bar.
		gallery.setVisibility(tab == TAB_CHANNEL ? View.VISIBLE : View.GONE);
		listView.setVisibility(tab == TAB_CHANNEL ? View.GONE : View.VISIBLE);
		searchBar.setVisibility(tab == TAB_SEARCH ? View.VISIBLE : View.GONE);
		if (task != null) {
			task.cancel(true);
		}
		if (tab == TAB_CHANNEL) {
			load("GetProgramScheduleList");
		} else if (tab == TAB_HOT) {
			load("GetHotProgramSchedule");
		} else if (tab == TAB_FOCUS) {
			// Followed columns come synchronously from the local LIVE table, with no network call.
			show(loadFocus());
		} else {
			// The search tab starts empty; its results arrive when the search button calls load.
			show(new ArrayList<LiveModel>());
		}
	}

	private void load(String method) {
		task = new ListTask();
		task.execute(URL + method);
	}

	private void show(ArrayList<LiveModel> list) {
		// Assigned before the adapter is built, so clicks on the new rows index the same list.
		models = list;
		if (currTab == TAB_CHANNEL) {
			gallery.setAdapter(new ChannelAdapter(list, this, null));
			return;
		}
		BaseAdapter adapter;
		if (currTab == TAB_HOT) {
			adapter = new HotAdapter(list, this, null);
		} else if (currTab == TAB_FOCUS) {
			adapter = new FocusOnAdapter(list, this, null);
		} else {
			adapter = new SearchAdapter(list, this, null);
		}
		listView.setAdapter(adapter);
	}

	/** The followed columns; their programId is the column id. */
	private ArrayList<LiveModel> loadFocus() {
		ArrayList<LiveModel> list = new ArrayList<LiveModel>();
		DatabaseHelper db = new DatabaseHelper(this);
		// Each row becomes one LiveModel with only programId, title and src set; its dates stay
		// null.
		Cursor cursor = db.getWritableDatabase().rawQuery("select programId,title,src from LIVE", null);
		while (cursor.moveToNext()) {
			LiveModel model = new LiveModel();
			model.setProgramId(cursor.getString(0));
			model.setTitle(cursor.getString(1));
			model.setSrc(cursor.getString(2));
			list.add(model);
		}
		cursor.close();
		db.close();
		return list;
	}

	private void openDetail(LiveModel model) {
		Intent it = new Intent(this, LiveDetailActivityT.class);
		// A followed column has no schedule id, so its programId goes under the programScheduleId
		// key, together with TYPE_FOCUS.
		if (currTab == TAB_FOCUS) {
			it.putExtra("programScheduleId", model.getProgramId());
			it.putExtra("programType", LiveDetailActivityT.TYPE_FOCUS);
		} else {
			it.putExtra("programScheduleId", model.getProgramScheduleId());
			it.putExtra("programType", LiveDetailActivityT.TYPE_CHANNEL);
		}
		// the detail screen names its cached image after the tab: 0 channel, 1 hot, 2 other
		it.putExtra("currTab", currTab == TAB_SEARCH ? TAB_CHANNEL : currTab);
		// Channel and search rows also send start and end, each as the date, a space, then the
		// time.
		if (currTab == TAB_CHANNEL || currTab == TAB_SEARCH) {
			it.putExtra("begintimestr", model.getStartDate() + " " + model.getStartTime());
			it.putExtra("endtimestr", model.getEndDate() + " " + model.getEndTime());
		}
		startActivity(it);
	}

	/** True while the programme is on air, and after it when it can be replayed. */
	public static boolean isPlay(LiveModel model) {
		// Example: start 10:00, end 11:00. At 10:00 or 10:30 the result is true and at 09:59 it is
		// false; at 11:30 it is true only when isTimeShift is "1".
		Date start = model.getStartDateAndTimeDate();
		Date end = model.getEndDateAndTimeDate();
		if (start == null || end == null) {
			return false;
		}
		Date now = new Date();
		return !now.before(start) && (!now.after(end) || "1".equals(model.getIsTimeShift()));
	}

	/** "HH:mm:ss" to "HH:mm". */
	public static String getTime(String time) {
		// For example "08:30:00" gives "08:30"; null, or a string shorter than five characters, is
		// returned as it is.
		return time == null || time.length() < 5 ? time : time.substring(0, 5);
	}

	/** Fetches a list of schedules; null when it failed, with the message to show. */
	class ListTask extends AsyncTask<String, Integer, ArrayList<LiveModel>> {
		/**
		 * Shown when parsing fails; replaced by the server's errorMessage when errorCode is not
		 * "0".
		 */
		private String errorMessage = "网络连接异常";

		@Override
		protected ArrayList<LiveModel> doInBackground(String... params) {
			String response = HttpConnUtil.getHttpContent(params[0]);
			// Any exception, such as a response that is not JSON, a missing required field or a
			// date that cannot be parsed, ends in the catch and returns null, so the current
			// errorMessage is shown.
			try {
				JSONObject obj = new JSONObject(response);
				if (!"0".equals(obj.getString("errorCode"))) {
					errorMessage = obj.getString("errorMessage");
					return null;
				}
				// The pattern has no space between date and time because the two strings are
				// joined directly, "yyyy-MM-dd" followed by "HH:mm:ss".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
				JSONArray list = obj.getJSONArray("list");
				ArrayList<LiveModel> result = new ArrayList<LiveModel>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject s = list.getJSONObject(i);
					LiveModel model = new LiveModel();
					model.setProgramScheduleId(s.getString("programScheduleId"));
					model.setProgramId(s.getString("programId"));
					model.setChannelName(s.getString("channelName"));
					model.setTitle(s.getString("title"));
					model.setTitle2(s.optString("title2"));
					// programImage is optional, but when it is present its src is required.
					JSONObject image = s.optJSONObject("programImage");
					model.setSrc(image == null ? null : image.getString("src"));
					model.setStartDate(s.getString("startDate"));
					model.setEndDate(s.getString("endDate"));
					model.setStartTime(s.getString("startTime"));
					model.setEndTime(s.getString("endTime"));
					model.setIsTimeShift(s.optString("isTimeShift"));
					model.setStartDateAndTimeDate(sdf.parse(model.getStartDate() + model.getStartTime()));
					model.setEndDateAndTimeDate(sdf.parse(model.getEndDate() + model.getEndTime()));
					result.add(model);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<LiveModel> result) {
			// Null covers both a server error and a parsing failure; the list on screen stays as
			// it was.
			if (result == null) {
				StaticMethod.showToastShort(LivesActivity.this, errorMessage);
			} else {
				show(result);
			}
		}
	}
}
