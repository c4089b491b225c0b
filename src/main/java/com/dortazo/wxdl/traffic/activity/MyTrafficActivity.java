/*
 * Shows a paged, pull-to-refresh list of traffic reports fetched from a REST call and parsed with
 * org.json and Gson into one list that backs the adapter. onCreate loads page 1 directly, while
 * later pulls and scroll-to-bottom loads go through handler message 0, which broadcasts a
 * stop-play intent before starting a new GetStreetTrafficListTask. The scroll listener, the task
 * and the parser share mPageNum, mTotalNum, mErrorCode and mTrafficModelList, so the page number
 * is changed before a load and rolled back if it fails. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, clears the playing flag on the matching item when
 * playback stops or completes.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.traffic.adapter.MyTrafficAdapter;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//路况页面
public class MyTrafficActivity extends BaseActivity implements View.OnClickListener {
	private Button left_btn;
	private LinearLayout mNoDataLayout;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Page to request next; starts at 1, is raised before a load-more and lowered again if that
	 * load fails.
	 */
	private int mPageNum = 1;// 第几页
	private final int mNumPerPage = 10;// 每页取的数量
	private MyTrafficAdapter mTrafficAdapter;
	private View mFootView;
	/**
	 * Backing list passed to the adapter by reference; it is only cleared and appended to in
	 * place, so the adapter sees changes after notifyDataSetChanged.
	 */
	private List<TrafficModel> mTrafficModelList;
	private GetStreetTrafficListTask mGetStreetTrafficListTask;
	/**
	 * True when the last row, footer included, is on screen; read once scrolling settles.
	 */
	private boolean isRefreshFoot;
	/**
	 * Item total reported by the server in data.total; compared with the list size to decide
	 * whether more pages exist.
	 */
	private int mTotalNum;// 总数
	/**
	 * The loading dialog is shown only while this is true, and it is cleared after the first
	 * dismissal.
	 */
	private boolean mNeedDialog;
	/**
	 * 0 means success, -1 is set when parsing throws, and 4 is handled as a completed call with no
	 * matching data.
	 */
	private int mErrorCode;
	private String mRoadId;
	private String mRoadTitle;
	private boolean isFavorite = false;

	private Context mContext;
	private PollingReceiver pollingReceiver;
	private RecommendStreetModel.RecommendStreetItem model;

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_my_activity);
		mContext = this;

		Intent intent = getIntent();

		findViewById(R.id.left_btn).setOnClickListener(this);

		mRoadId = intent.getStringExtra("roadId");
		mRoadTitle = intent.getStringExtra("roadTitle");
		isFavorite = intent.getBooleanExtra("isFavorite", false);
		model = (RecommendStreetModel.RecommendStreetItem) intent
				.getSerializableExtra("RecommendStreetItem");

		initCate();

		findView();
		initView();
		mPageNum = 1;
		mTrafficModelList.clear();
		mGetStreetTrafficListTask = new GetStreetTrafficListTask();
		mGetStreetTrafficListTask.execute();

		registerReceiver();
	}

	private String cate = "";

	/**
	 * Builds a comma-separated list of enabled category ids 1 to 7 from preference flags, each
	 * enabled by default. Example: all on except "shigu" gives "1,3,4,5,6,7," and the trailing
	 * comma is then cut; with all off, cate stays empty.
	 */
	private void initCate() {
		SharedPreferences share = StaticMethod.getSharedPreferences(this);
		cate = "";

		boolean s1 = share.getBoolean("changtong", true);
		if (s1) {
			cate = "1,";
		}
		boolean s2 = share.getBoolean("shigu", true);
		if (s2) {
			cate += "2,";
		}
		boolean s3 = share.getBoolean("yongdu", true);
		if (s3) {
			cate += "3,";
		}
		boolean s4 = share.getBoolean("guanzhi", true);
		if (s4) {
			cate += "4,";
		}
		boolean s5 = share.getBoolean("shigong", true);
		if (s5) {
			cate += "5,";
		}
		boolean s6 = share.getBoolean("zhangai", true);
		if (s6) {
			cate += "6,";
		}
		boolean s7 = share.getBoolean("yujing", true);
		if (s7) {
			cate += "7,";
		}

		// Every appended id ends in a comma, so a comma is present exactly when at least one id
		// was added.
		if (cate.contains(",")) {
			cate = cate.substring(0, cate.length() - 1);
		}
		LogUtill.i("TrafficVoiceActivity cate:" + cate);
	}

	/**
	 * Listens for the player's start, stop and completion broadcasts; the start action is received
	 * but does nothing.
	 */
	private void registerReceiver() {
		pollingReceiver = new PollingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED");
		registerReceiver(pollingReceiver, intentFilter);
	}

	private class PollingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到广播中得到的数据，并显示出来
			String action = intent.getAction();
			if ("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED".equals(action)) {
				@SuppressWarnings("unused")
				TrafficModel model = (TrafficModel) intent
						.getSerializableExtra("TrafficModel");

				// The item from the broadcast is looked up by id, not by object identity, to find
				// the row in this list.
				int position = getIndex(model);
				if (position != -1) {
					TrafficModel mmodel = mTrafficModelList.get(position);
					if (mmodel != null) {
						mmodel.setPlay(false);
					}
					if (mTrafficAdapter != null) {
						mTrafficAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED".equals(action)) {

				TrafficModel model = (TrafficModel) intent
						.getSerializableExtra("TrafficModel");

				int position = getIndex(model);
				if (position != -1) {
					TrafficModel mmodel = mTrafficModelList.get(position);
					if (mmodel != null) {
						mmodel.setPlay(false);
					}
					if (mTrafficAdapter != null) {
						mTrafficAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED".equals(action)) {
			}
		}
	}

	/**
	 * Linear search by id; returns -1 for a null model, an empty or null list, or no match.
	 */
	private int getIndex(TrafficModel model) {
		if (model != null && mTrafficModelList != null
				&& mTrafficModelList.size() > 0) {
			for (int i = 0; i < mTrafficModelList.size(); i++) {
				TrafficModel tmp = mTrafficModelList.get(i);
				if (tmp.getId().equals(model.getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void findView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.traffic_street_traffic_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		mListView.setDivider(getResources().getDrawable(R.drawable.line));

		mNoDataLayout = (LinearLayout) findViewById(R.id.no_data);

		// Footer row used as the "load more" marker; it is added before setAdapter and later
		// removed or re-added depending on whether every item is loaded.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// 获取屏幕分辩率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;

		mTrafficModelList = new ArrayList<TrafficModel>();
		mTrafficAdapter = new MyTrafficAdapter(this, mTrafficModelList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mTrafficAdapter);

		setIsNeedNotNetPic(true);
	}

	private void initView() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer gives a position equal to the list size, so it is ignored
				// here.
				if (position >= mTrafficModelList.size()) return;
				TrafficModel model = (TrafficModel) mTrafficModelList
						.get(position);
				Intent intent = new Intent(mContext, TrafficDetailActivity.class);
				intent.putExtra("TrafficModel", model);
				startActivity(intent);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

				} else {
					// Load-more runs only when scrolling settles with the bottom in view, no load
					// is running, more items exist, the list is not empty, the footer is attached
					// and no load is queued. Example: with 15 of 40 loaded, mPageNum goes from 1
					// to 2 and page 2 is requested 300 ms later.
					if (isRefreshFoot
							&& AsyncTaskUtil
									.isAsyncTaskFinished(mGetStreetTrafficListTask)
							&& mTrafficModelList.size() < mTotalNum
							&& mTrafficModelList.size() != 0
							&& mListView.getFooterViewsCount() != 0
							&& !mHandler.hasMessages(0)) {
						mPageNum++;
						mHandler.sendEmptyMessageDelayed(0, 300);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this is true when the footer row is
				// visible.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh is ignored while a load runs; otherwise it resets to page 1
						// and empties the list so the new page replaces the old data instead of
						// being appended to it.
						if (AsyncTaskUtil
								.isAsyncTaskFinished(mGetStreetTrafficListTask)) {
							mPageNum = 1;
							mTrafficModelList.clear();
							mHandler.sendEmptyMessageDelayed(0, 300);
						}
					}
				});
	}

	/**
	 * Appends one page of items to the shared list and records the total, expecting errorCode,
	 * data.total and data.list fields. Any failure, including a missing field, sets mErrorCode to
	 * -1 so the caller reports a data error.
	 */
	private void parseTrafficData(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");

			if (mErrorCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				mTotalNum = dataObject.getInt("total");
				String jsonArray = dataObject.getString("list");

				Gson gson = new Gson();
				List<TrafficModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<TrafficModel>>() {
						}.getType());
				mTrafficModelList.addAll(list);
				LogUtill.i("parseRoadData list size:" + mTrafficModelList.size());
			}
		} catch (Exception e) {
			mErrorCode = -1;
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void showTip(String str) {
		if (!TextUtils.isEmpty(str)) {
			Toast mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Message 0 is the single load trigger for refresh and load-more; it broadcasts stop-play
	 * first so audio for the old list stops before the list changes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
				mContext.sendBroadcast(intent);

				mGetStreetTrafficListTask = new GetStreetTrafficListTask();
				mGetStreetTrafficListTask.execute();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and playback stopped before the superclass teardown.
		if (pollingReceiver != null)
			unregisterReceiver(pollingReceiver);

		Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
		sendBroadcast(intent);

		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches page mPageNum in the background, then updates the list, footer and empty view on the
	 * UI thread.
	 */
	class GetStreetTrafficListTask extends AsyncTask<String, Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(MyTrafficActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
			try {
				// mPageNum is read here on the background thread, after the caller has already set
				// it. Exceptions are caught, so the result is null and handled as a network
				// failure.
				responseString = RestService.getMyTrafficList(mPageNum + "",
						"15");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task skips every view update, but the adapter is still notified at the
			// end.
			if (!isCancelled()) {
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// Classification: a null or empty result gives NETWORK_FAILED; errorCode 0 with an
				// empty list gives NO_DATA; errorCode 4 stays SUCCESS; any other code, including
				// -1 from a parse error, gives DATA_ERROR.
				if (result == null || "".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					parseTrafficData(result);
					if (0 == mErrorCode) {
						if (mTrafficModelList != null
								&& 0 == mTrafficModelList.size()) {
							backCode = Constant.NetworkFeedback.NO_DATA;
							mNoDataLayout.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
						}
					} else if (4 != mErrorCode) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					}
				}
				switch (backCode) {
				case SUCCESS:
					// errorCode 4 arrives here as SUCCESS but shows the empty view and a "no
					// traffic data found" toast.
					if (4 != mErrorCode) {
						mNoDataLayout.setVisibility(View.GONE);
						// Once every item is loaded the footer is removed, which also stops
						// load-more because the scroll check needs a footer; otherwise it is
						// re-added.
						if (mTrafficModelList.size() == mTotalNum) {
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
						} else {
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFootView);
							}
						}
					} else {
						mNoDataLayout.setVisibility(View.VISIBLE);
						StaticMethod.showToastShort(MyTrafficActivity.this,
								"没有搜索到相关路况数据");
					}

					break;
				default:
					// NO_DATA and both error codes land here. Removing the footer blocks load-more
					// until a later successful load adds it back.
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mFootView);
					}
					// Undoes the load-more increment so the same page is requested next time; page
					// 1 is never lowered.
					if (mPageNum != 1) {
						mPageNum--;
					}
					StaticMethod.showToastShort(MyTrafficActivity.this,
							backCode.getValue());
					break;
				}
			}
			mTrafficAdapter.notifyDataSetChanged();
		}
	}
}
