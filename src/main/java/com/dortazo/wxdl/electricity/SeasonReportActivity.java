/*
 * Shows electricity bills for a range of quarters picked from the last four quarters, loading them
 * from the server at start and on each search. initYearAndSeasonList builds the two year labels
 * and the quarter sequence. The two seek bars move over that sequence and rewrite the year and
 * quarter labels, and getBillTime turns those labels into the start and end parameters.
 * GetBillTask then fetches the bills off the main thread, parseBillList fills the shared
 * mBillModelList and sets mErrorCode, and onPostExecute reads both to pick a toast and refresh the
 * adapter. The list header takes position 0, so a list position is one above its model index.
 */
package com.dortazo.wxdl.electricity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.adapter.BillAdapter;
import com.dortazo.wxdl.electricity.model.BillModel;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeasonReportActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = "SeasonReportActivity";
	// 控件
	private Button mBackButton;
	private LinearLayout mTimeLayout;
	private TextView mFromYearTextView;
	private TextView mFromSeasonTextView;
	private TextView mToYearTextView;
	private TextView mToSeasonTextView;
	private Button mSearchButton;
	private LinearLayout mSeekBarLayout;
	private SeekBar mFromSeekBar;
	private SeekBar mToSeekBar;
	private ListView mListView;
	// 控件附属
	private View mHeaderView;
	private LinearLayout mHeaderTopLayout;
	private TextView mHeaderButtomTextView;
	// 数据
	private List<String> mYearStrings;
	private List<String> mSeasonStrings;
	/**
	 * These are the last accepted seek bar positions, and position p shows mSeasonStrings.get(p -
	 * 1). The listeners keep from below to, so from stays in 1..3 and to stays in 2..4.
	 */
	private int mFromProgress = 1;
	private int mToProgress = 4;
	/**
	 * Positions 0 and PROGRESS_MAX have no quarter, and the listeners snap the bar back when it
	 * lands on either, which leaves four usable positions for the four quarters.
	 */
	private final int PROGRESS_MAX = 5;
	private String mStartTimeString = "";
	private String mEndTimeString = "";
	// 请求地址
	private String mGetBillUrlString = Constant.ELECTRICITY_NEWS_URL
			+ "?method=GetElectrictyBills&type=4";
	/**
	 * Set by parseBillList and read by GetBillTask.onPostExecute straight afterwards; 0 means the
	 * server accepted the request and -1 means the reply was not parsable JSON.
	 */
	private int mErrorCode;// 错误码
	// 数据类容器
	private List<BillModel> mBillModelList;
	private BillAdapter mBillAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_season_report_activity);

		// findView must run first, because it builds the year and quarter lists and the adapter
		// that initView and the next lines use.
		findView();
		initView();

		// The header is added before setAdapter because older ListView versions reject a header
		// added after an adapter is set; it becomes list position 0.
		mListView.addHeaderView(mHeaderView);//设置headerview
		mListView.setAdapter(mBillAdapter);

		GetBillTask getBillTask = new GetBillTask();
		// The first load uses the default range that getBillTime computed inside initView.
		getBillTask.execute(new Integer[][] {});// 执行耗时获取数据任务
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void findView() {
		mBackButton = (Button) this
				.findViewById(R.id.electricity_season_report_top_back);
		mTimeLayout = (LinearLayout) this
				.findViewById(R.id.electricity_season_report_time_layout);
		mFromYearTextView = (TextView) this
				.findViewById(R.id.electricity_season_report_time_from_year);
		mFromSeasonTextView = (TextView) this
				.findViewById(R.id.electricity_season_report_time_from);
		mToYearTextView = (TextView) this
				.findViewById(R.id.electricity_season_report_time_to_year);
		mToSeasonTextView = (TextView) this
				.findViewById(R.id.electricity_season_report_time_to);
		mSearchButton = (Button) this
				.findViewById(R.id.electricity_season_report_time_search);

		mSeekBarLayout = (LinearLayout) this
				.findViewById(R.id.electricity_season_report_seekbar_layout);
		mFromSeekBar = (SeekBar) this
				.findViewById(R.id.electricity_season_report_seekbar_from);
		mToSeekBar = (SeekBar) this
				.findViewById(R.id.electricity_season_report_seekbar_to);

		mListView = (ListView) this
				.findViewById(R.id.electricity_season_report_list);

		mHeaderView = ((LayoutInflater) (SeasonReportActivity.this
				.getSystemService(SeasonReportActivity.this.LAYOUT_INFLATER_SERVICE)))
				.inflate(R.layout.electricity_search_list_item_header, null);
		mHeaderTopLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.electricity_search_list_header_top_layout);
		mHeaderTopLayout.setVisibility(View.GONE);
		mHeaderButtomTextView = (TextView) mHeaderView
				.findViewById(R.id.electricity_search_list_header_buttom);
		mHeaderButtomTextView.setText("总电量(千瓦/时)");

		initYearAndSeasonList();// 初始化年和季度list

		mBillModelList = new ArrayList<BillModel>();

		mBillAdapter = new BillAdapter(SeasonReportActivity.this,
				mBillModelList, 3);
	}

	private void initView() {
		mBackButton.setOnClickListener(SeasonReportActivity.this);
		mTimeLayout.setOnClickListener(SeasonReportActivity.this);

		// These defaults match bar positions 1 and 4: the oldest listed quarter in the earlier
		// year through the newest quarter in the current year, or the earlier year again in
		// January to March.
		mFromYearTextView.setText(mYearStrings.get(0));
		mFromSeasonTextView.setText(mSeasonStrings.get(0));
		mToYearTextView.setText(mYearStrings.get(1));
		mToSeasonTextView.setText(mSeasonStrings.get(3));

		mFromSeekBar.setMax(PROGRESS_MAX);
		mFromSeekBar.setProgress(mFromProgress);
		mFromSeekBar.setOnSeekBarChangeListener(new SeekBarFromListener());

		mToSeekBar.setMax(PROGRESS_MAX);
		mToSeekBar.setProgress(mToProgress);
		mToSeekBar.setOnSeekBarChangeListener(new SeekBarToListener());

		mSearchButton.setOnClickListener(SeasonReportActivity.this);

		// Builds mStartTimeString and mEndTimeString from the label text: "20", then the two-digit
		// year, then the quarter number in the month slot and day 01, so year text yy with quarter
		// 3 gives 20yy-3-01. The labels must be current before this runs.
		getBillTime();

		mListView.setOnItemClickListener(SeasonReportActivity.this);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
	}

	/**
	 * 获取时间，留待点击查询调用
	 */
	private void getBillTime() {
		// 开始
		mStartTimeString = "20" + mFromYearTextView.getText() + "-"
				+ mFromSeasonTextView.getText() + "-" + "01";
		// 结束
		mEndTimeString = "20" + mToYearTextView.getText() + "-"
				+ mToSeasonTextView.getText() + "-" + "01";
	}

	/**
	 * 初始化年，季度的值,并制作成list
	 */
	private void initYearAndSeasonList() {
		mYearStrings = new ArrayList<String>();
		mSeasonStrings = new ArrayList<String>();

		Calendar calendar;// 当前时间
		// A two-digit year, which getBillTime later prefixes with "20".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy");
		int season;

		/** 初始化年 */
		calendar = Calendar.getInstance();// 当前时间

		// Index 0 is last year and index 1 is this year; the seek bar listeners choose between
		// them.
		calendar.add(Calendar.YEAR, -1);// 减一年
		mYearStrings.add(simpleDateFormat.format(calendar.getTime()));

		calendar.add(Calendar.YEAR, 1);// 加一年
		mYearStrings.add(simpleDateFormat.format(calendar.getTime()));

		/** 初始化季节 */
		season = calendar.get(Calendar.MONTH) / 3;
		// season starts as the number of finished quarters this year (month / 3). The loop walks
		// back four quarters, wrapping 0 to 4 and inserting at the front so the list is oldest
		// first. In May, month 4 gives 1 and the list becomes 2, 3, 4, 1; in January it becomes 1,
		// 2, 3, 4.
		for (int i = 0; i < 4; i++) {
			if (season == 0) {
				season = 4;
			}
			mSeasonStrings.add(0, "" + season);
			season--;
		}
		// In January to March all four quarters listed are last year's.
		if (calendar.get(Calendar.MONTH) < 3) {
			mYearStrings.set(1, mYearStrings.get(0));
		}

	}

	/**
	 * 解析账单列表
	 * 
	 * @param jsonString
	 */
	private void parseBillList(String jsonString) {
		// 清空
		mBillModelList.clear();

		// The list is cleared before parsing, so a failed parse leaves it empty. If the text is
		// not JSON, mErrorCode is set to -1 so it reads as a data error.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// 数据码
			mErrorCode = jsonObject.getInt("errorCode");
			// A nonzero code leaves the list empty, and onPostExecute then reports a data error;
			// otherwise Gson maps each element of the "list" array to a BillModel.
			if (mErrorCode == 0) {
				String jsonArray = jsonObject.getString("list");
				Gson gson = new Gson();

				List<BillModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<BillModel>>() {
						}.getType());
				mBillModelList.addAll(list);
			}

		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_season_report_top_back:
			SeasonReportActivity.this.finish();
			break;
		case R.id.electricity_season_report_time_layout:
			if (mSeekBarLayout.getVisibility() == View.VISIBLE) {// 收起
				mSeekBarLayout.setVisibility(View.GONE);
				mFromSeekBar.setVisibility(View.GONE);
				mToSeekBar.setVisibility(View.GONE);
			} else {
				mSeekBarLayout.setVisibility(View.VISIBLE);
				mFromSeekBar.setVisibility(View.VISIBLE);
				mToSeekBar.setVisibility(View.VISIBLE);
			}
			break;
		// Searching closes the panel, rebuilds the time strings from the labels the seek bars last
		// set, and starts a fresh request.
		case R.id.electricity_season_report_time_search:// 查询
			mSeekBarLayout.setVisibility(View.GONE);
			mFromSeekBar.setVisibility(View.GONE);
			mToSeekBar.setVisibility(View.GONE);

			getBillTime();// 获取时间
			GetBillTask getBillTask = new GetBillTask();
			getBillTask.execute(new Integer[][] {});// 执行耗时获取数据任务
			break;
		default:
			break;
		}
	}

	/**
	 * 点击进入详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.electricity_season_report_list:
			// Position 0 is the header, so it opens nothing, and row n maps to
			// mBillModelList.get(n - 1).
			if (position == 0) {
				return;
			} else {
				Intent intent = new Intent(SeasonReportActivity.this,
						CurrentDetailActivity.class);
				intent.putExtra("BillMode", mBillModelList.get(position - 1));// 添加账单数据
				intent.putExtra("type", 2);// 类型
				startActivity(intent);// 启动详情页
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取账单数据异步线程
	 */
	class GetBillTask extends AsyncTask<Integer[], Integer, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute of the same task.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载框
			dialog = DialogLoading.showLoading(SeasonReportActivity.this,
					"正在加载，请稍候...");
			// 设置用户不可以取消
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The range travels as the start_time and end_time query parameters appended to the
			// fixed request URL.
			String urlString = mGetBillUrlString + "&start_time="
					+ mStartTimeString + "&end_time=" + mEndTimeString;

			// 获取网络数据
			String information = HttpConnUtil.getHttpContent(urlString);

			Log.e(TAG, urlString);
			Log.e(TAG, information);

			return information;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty reply counts as a network failure. parseBillList is not called in that
			// case, so rows from the previous load stay in the list.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseBillList(result);
				// The checks run in order: server error code first, then an empty result; anything
				// else is success, with no toast.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mBillModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:

				break;

			default:
				StaticMethod.showToastShort(SeasonReportActivity.this,
						backCode.getValue());
				break;
			}

			// Refreshes on every outcome, so a list cleared by an error shows as empty.
			mBillAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * from进度条监听器
	 * 
	 */
	private class SeekBarFromListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A corrective setProgress makes SeekBar call this listener again with the new value,
			// and that call takes the last branch. A move onto or past the to position is pulled
			// back to one step before it, and position 0 restores the last accepted value.
			if (progress > mToProgress - 1) {
				seekBar.setProgress(mToProgress - 1);// 如果开始不小于结束，置为结束前一格
			} else if (progress == 0) {// 0则还原
				seekBar.setProgress(mFromProgress);
			} else {
				mFromProgress = progress;

				SearchActivity.applyRotation(mFromSeasonTextView, mSeasonStrings
						.get(mFromProgress - 1));// 赋值

				// 从进度大于等于3，年应该是小的
				if (Integer.parseInt(mSeasonStrings.get(mFromProgress - 1)) >= Integer
						.parseInt(mSeasonStrings.get(3))) {
					SearchActivity.applyRotation(mFromYearTextView, mYearStrings
							.get(0));// 前一年
				} else {// from小，年为大
					SearchActivity.applyRotation(mFromYearTextView, mYearStrings
							.get(1));// 后一年
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * TO进度条监听器
	 * 
	 */
	private class SeekBarToListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Mirrors the from bar: to is kept at least one step after from, and PROGRESS_MAX
			// restores the last accepted value.
			if (progress < mFromProgress + 1) {
				seekBar.setProgress(mFromProgress + 1);// 如果结束不大于开始，置为开始后一格
			} else if (progress == PROGRESS_MAX) {// 最大则还原
				seekBar.setProgress(mToProgress);
			} else {
				mToProgress = progress;

				SearchActivity.applyRotation(mToSeasonTextView, mSeasonStrings
						.get(mToProgress - 1));// 赋值

				// 到进度小于等于3，年应该是大的
				if (Integer.parseInt(mSeasonStrings.get(mToProgress - 1)) <= Integer
						.parseInt(mSeasonStrings.get(3))) {
					SearchActivity.applyRotation(mToYearTextView, mYearStrings
							.get(1));// 后一年
				} else {// to大，年为小
					SearchActivity.applyRotation(mToYearTextView, mYearStrings
							.get(0));// 前一年
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}
}
