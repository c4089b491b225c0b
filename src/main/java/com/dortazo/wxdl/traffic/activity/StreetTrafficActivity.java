/*
 * Shows paged traffic reports for one road, given by the roadId and roadTitle extras, and lets a
 * logged-in user add or remove that road as a favorite. onCreate builds a category filter from
 * preferences, sets up the list and starts GetStreetTrafficListTask. Later pages and
 * pull-to-refresh post mHandler message 0, which broadcasts STOP_PLAY and then starts a new list
 * task. That task sends mRoadId, cate and mPageNum; parseTrafficData appends rows to
 * mTrafficModelList and sets mErrorCode and mTotalNum, and onPostExecute uses them to choose the
 * footer, the empty view and any toast. A broadcast receiver clears the play flag on a row when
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.traffic.adapter.StreetTrafficAdapter;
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

public class StreetTrafficActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBackButton;
	private Button mFaveriteButton;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mNoDataLayout;
	private TextView mTitleView;
	// 初始化 加载等待框
	private boolean mNeedDialog;
	private StreetTrafficAdapter mTrafficAdapter;
	/**
	 * Backing list shared with mTrafficAdapter. It is created in findView, appended to by
	 * parseTrafficData, and cleared before page 1 is loaded again.
	 */
	private List<TrafficModel> mTrafficModelList;
	// 列表是否已滑动到底部
	private boolean isRefreshFoot;
	/**
	 * The "more" footer row. Paging on scroll only starts while it is attached, so adding or
	 * removing it turns paging on or off.
	 */
	private View mFootView;
	private Context mContext;

	// 回复的接口返回code
	private int mErrorCode;
	/**
	 * Comma-separated category numbers built by initCate and sent with every list request.
	 */
	private String cate = "";
	/**
	 * The 1-based page to request. It is raised before a load-more and lowered again when that
	 * load fails, so the same page is tried again.
	 */
	private int mPageNum = 1;
	private final int mNumPerPage = 10;
	/**
	 * Total row count reported by the server. Once the list size equals it, the footer is removed
	 * and paging stops.
	 */
	private int mTotalNum;
	/**
	 * The most recent list task. AsyncTaskUtil.isAsyncTaskFinished checks it so that only one load
	 * runs at a time.
	 */
	private GetStreetTrafficListTask mGetStreetTrafficListTask;
	private PollingReceiver pollingReceiver;

	private String mRoadId;
	private String mRoadTitle;
	/**
	 * Starts from the caller's extra, is changed only by a successful or refused favorite request,
	 * and decides which favorite task a click runs.
	 */
	private boolean isFavorite=false;
	
	/**
	 * Not used for display; it is handed back unchanged in the result intent of the favorite
	 * tasks.
	 */
	private RecommendStreetModel.RecommendStreetItem model;
	/*
	 * 广播监听器
	 */
	private class PollingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The completed and stopped events both clear the play flag on the row whose id
			// matches the broadcast TrafficModel, then redraw the list. The started event is
			// registered but changes nothing.
			String action = intent.getAction();
			if ("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED".equals(action)) {
				TrafficModel model = (TrafficModel) intent
						.getSerializableExtra("TrafficModel");
				// getIndex returns -1 when the extra is missing or no row has that id, so such a
				// broadcast is ignored.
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
	/*
	 * 启动网络请求
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled. Load-more and refresh post it with a 300 ms delay, and
			// the scroll check tests hasMessages(0) so a second one is not queued.
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(
						"com.wxlz.lanzhoutv.STOP_PLAY");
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_street_traffic_activity);
		mContext = StreetTrafficActivity.this;
		Intent intent = getIntent();
		mRoadId = intent.getStringExtra("roadId");
		mRoadTitle = intent.getStringExtra("roadTitle");
		isFavorite = intent.getBooleanExtra("isFavorite", false);
		model = (RecommendStreetModel.RecommendStreetItem) intent.getSerializableExtra("RecommendStreetItem");
		// initCate must run before the first task because that task sends cate. findView must run
		// before initView and before the clear below, because it creates the views and
		// mTrafficModelList.
		initCate();
		findView();
		initView();
		mPageNum = 1;
		mTrafficModelList.clear();
		mGetStreetTrafficListTask = new GetStreetTrafficListTask();
		mGetStreetTrafficListTask.execute();

		// Registered here and unregistered in onDestroy.
		registerReceiver();
	}

	private void initCate() {
		SharedPreferences share = StaticMethod
				.getSharedPreferences(StreetTrafficActivity.this);
		// Each enabled preference (default true) adds its number and a comma. With all seven
		// enabled, cate becomes "1,2,3,4,5,6,7," and the trailing comma is cut below; with only
		// shigu and yongdu enabled, it ends as "2,3".
		cate = "";
		boolean s1 = share.getBoolean("changtong", true);
		if (s1)
			cate = "1,";
		boolean s2 = share.getBoolean("shigu", true);
		if (s2)
			cate += "2,";
		boolean s3 = share.getBoolean("yongdu", true);
		if (s3)
			cate += "3,";
		boolean s4 = share.getBoolean("guanzhi", true);
		if (s4)
			cate += "4,";
		boolean s5 = share.getBoolean("shigong", true);
		if (s5)
			cate += "5,";
		boolean s6 = share.getBoolean("zhangai", true);
		if (s6)
			cate += "6,";
		boolean s7 = share.getBoolean("yujing", true);
		if (s7)
			cate += "7,";
		// When every preference is off, cate stays empty and has no comma, so the substring is
		// skipped and an empty cate is sent.
		if (cate.contains(","))
			cate = cate.substring(0,cate.length()-1);
		LogUtill.i("TrafficVoiceActivity cate:"+cate);
	}

	private void registerReceiver() {
		pollingReceiver = new PollingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED");
		registerReceiver(pollingReceiver, intentFilter);
	}

	/*
	 * 获取位置
	 */
	private int getIndex(TrafficModel model) {
		// Linear scan that compares ids with equals and returns the first match. A null model or
		// an empty list gives -1.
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
		mBackButton = (Button) findViewById(R.id.left_btn);
		mFaveriteButton = (Button) findViewById(R.id.right_btn);
		// Gives the button its favorite look when the caller says the road is already a favorite;
		// otherwise the layout's default background stays.
		if(isFavorite){
			mFaveriteButton.setBackgroundResource(R.drawable.traffic_street_faverite_focus);
		}
		mTitleView = (TextView) findViewById(R.id.traffic_street_traffic_search_title);
		mTitleView.setText(mRoadTitle+"路段");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.traffic_street_traffic_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNoDataLayout = (LinearLayout) findViewById(R.id.no_data);

		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels; // 屏幕宽度（像素）
		mTrafficModelList = new ArrayList<TrafficModel>();
		mTrafficAdapter = new StreetTrafficAdapter(this, mTrafficModelList);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear. Later code adds and removes it depending on load state.
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mTrafficAdapter);
		setIsNeedNotNetPic(true);
	}

	private void initView() {
		mBackButton.setOnClickListener(this);
		mFaveriteButton.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "more" footer is not an item of mTrafficModelList.
				if (position >= mTrafficModelList.size()) return;
				TrafficModel model = mTrafficModelList.get(position);
				Intent intent = new Intent(mContext,
						TrafficDetailActivity.class);
				intent.putExtra("TrafficModel", model);
				startActivity(intent);

			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked when a scroll settles or flings, not while a finger drags. All
				// of these must hold: the list is at the bottom, no list task is running, there
				// are fewer rows than mTotalNum, the list is not empty, the footer is attached and
				// no message 0 is pending. For example, with mTotalNum 23 and 10 rows loaded,
				// mPageNum goes from 1 to 2 and page 2 is requested 300 ms later.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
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
				// totalItemCount counts the header and footer rows too, so this becomes true once
				// the last row, the footer when present, is on screen.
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
						// A refresh is ignored while a list task runs. Otherwise the list is
						// emptied at once and page 1 is loaded after the same 300 ms delay used
						// for paging.
						if (AsyncTaskUtil
								.isAsyncTaskFinished(mGetStreetTrafficListTask)) {
							mPageNum = 1;
							mTrafficModelList.clear();
							mHandler.sendEmptyMessageDelayed(0, 300);
						}
					}
				});
	}

	private void parseTrafficData(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// onPostExecute reads mErrorCode after this returns. Only code 0 adds rows and updates
			// mTotalNum; any other code leaves the list as it was.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				mTotalNum = dataObject.getInt("total");
				String jsonArray = dataObject.getString("list");
				Gson gson = new Gson();
				List<TrafficModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<TrafficModel>>() {
						}.getType());
				// Rows are appended, not replaced, so reloading page 1 relies on the list having
				// been cleared first.
				mTrafficModelList.addAll(list);
				LogUtill.i("parseRoadData list size:"
						+ mTrafficModelList.size());
			}
		} catch (Exception e) {
			// Any parse failure, including a missing key, becomes -1, which onPostExecute treats
			// as a data error.
			mErrorCode = -1;
			e.printStackTrace();
		}
	}

	/**
	 * Loads one page for mRoadId, cate and mPageNum off the UI thread. Its result handling decides
	 * whether the footer stays and which page is requested next.
	 */
	class GetStreetTrafficListTask extends AsyncTask<String, Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mNeedDialog is set to true only by the favorite button click, so this task shows a
			// dialog only if it starts while that flag is still set.
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(StreetTrafficActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws, and onPostExecute treats null as a network
			// failure.
			String responseString = null;
			try {
				responseString = RestService.getStreetTrafficList(mRoadId,cate,
						mPageNum + "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// dialog is set only when mNeedDialog was true in onPreExecute, which is why this
				// checks dialog itself. Clearing the flag means the next list load runs without a
				// dialog.
				if (dialog != null && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				// Ends the pull-to-refresh spinner whatever the outcome.
				mPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// A null or empty reply means NETWORK_FAILED. Otherwise mErrorCode from the parse
				// picks the case: 0 with an empty list becomes NO_DATA and shows the empty view, 4
				// stays SUCCESS, and any other code is DATA_ERROR.
				if (result == null || "".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					parseTrafficData(result);
					switch (mErrorCode) {
					case 0:
						if (mTrafficModelList != null
								&& mTrafficModelList.size() == 0) {
							backCode = Constant.NetworkFeedback.NO_DATA;
							mNoDataLayout.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
						}
						break;
					case 4:
						break;
					default:
						backCode = Constant.NetworkFeedback.DATA_ERROR;
						break;
					}
				}

				switch (backCode) {
				case SUCCESS:
					// Code 4 reaches this point as SUCCESS, but it shows the empty view and a
					// toast instead of adjusting the footer.
					if (mErrorCode != 4) {
						mNoDataLayout.setVisibility(View.GONE);
						// 当前页面显示的数量和总数量相等则移除更多
						if (mTrafficModelList.size() == mTotalNum) {
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
						} else {
							// For example, with a total of 23, the footer is removed after page 3
							// brings 23 rows; after a refresh, page 1 adds it back if it is
							// missing, so paging can resume.
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFootView);
							}
						}
					} else {
						mNoDataLayout.setVisibility(View.VISIBLE);
						StaticMethod.showToastShort(StreetTrafficActivity.this,
								"没有搜索到相关路况数据");
					}
					break;
				default:
					// Covers failures and NO_DATA. Removing the footer stops the scroll check from
					// paging. The page is rolled back, so if page 3 fails, mPageNum returns to 2
					// and the next load asks for page 3 again.
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mFootView);
					}
					if (mPageNum != 1) {
						mPageNum--;
					}
					StaticMethod.showToastShort(StreetTrafficActivity.this,
							backCode.getValue());
					break;
				}
			}
			// Runs even when the task was cancelled, so the rows already in the list are redrawn.
			mTrafficAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Favorite changes need isLogin() to return true. The click also sets mNeedDialog, so
			// the chosen task shows a loading dialog and clears the flag when it finishes.
			if(isLogin()){
				mNeedDialog = true;
				if(isFavorite){    //取消
					DeleteFavoriteTask task = new DeleteFavoriteTask();
					task.execute();
				}else{  //收藏
					AddFavoriteTask task = new AddFavoriteTask();
					task.execute();
				}
			}
			break;
		}
	}
	class AddFavoriteTask extends AsyncTask<String, Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(StreetTrafficActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
			try {
				responseString = RestService.addFavoriteStreet(mRoadId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (dialog != null && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				// An empty reply means the request failed or threw; isFavorite and the button are
				// left unchanged.
				if (TextUtils.isEmpty(result)) {
					showTip("网络异常，请重试！");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = jsonObject.getInt("errorCode");
						String errormsg = jsonObject.getString("errorMsg");
						// On success, the new state and the RecommendStreetItem that was passed in
						// go back to the caller through setResult. On an error code, the server's
						// errorMsg is shown and the button returns to the not-favorite look.
						if (errorcode == 0) {   //收藏成功
							showTip("收藏成功！");
							isFavorite =true;
							mFaveriteButton.setBackgroundResource(R.drawable.traffic_street_faverite_focus);
							Intent intent = new Intent();
							intent.putExtra("isFavorite", isFavorite);
							intent.putExtra("RecommendStreetItem", model);
							setResult(RESULT_OK, intent);
						} else {
							showTip(errormsg);
							isFavorite = false;
							mFaveriteButton.setBackgroundResource(R.drawable.traffic_street_faverite_unfocus);
						}
					} catch (Exception e) {
						// A reply that is not JSON, or lacks errorCode or errorMsg, is only logged
						// and shows no tip.
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 取消收藏
	 *
	 */
	class DeleteFavoriteTask extends AsyncTask<String, Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(StreetTrafficActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
			try {
				responseString = RestService.deleteFavoriteStreet(mRoadId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (dialog != null && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				if (TextUtils.isEmpty(result)) {
					showTip("网络异常，请重试！");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = jsonObject.getInt("errorCode");
						String errormsg = jsonObject.getString("errorMsg");
						// Mirrors AddFavoriteTask: success clears isFavorite and reports it
						// through setResult, while an error code restores the favorite look.
						if (errorcode == 0) {   //取消成功
							showTip("收藏已取消！");
							isFavorite = false;
							mFaveriteButton.setBackgroundResource(R.drawable.traffic_street_faverite_unfocus);
							Intent intent = new Intent();
							intent.putExtra("isFavorite", isFavorite);
							intent.putExtra("RecommendStreetItem", model);
							setResult(RESULT_OK, intent);
						} else {
							showTip(errormsg);
							isFavorite = true;
							mFaveriteButton.setBackgroundResource(R.drawable.traffic_street_faverite_focus);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void showTip(String str) {
		// An empty message, such as a blank errorMsg, shows no toast.
		if (!TextUtils.isEmpty(str)) {
			Toast mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver set up in onCreate, then broadcasts STOP_PLAY, as mHandler does
		// before each load.
		if (pollingReceiver != null) {
			unregisterReceiver(pollingReceiver);
		}
		Intent intent = new Intent(
				"com.wxlz.lanzhoutv.STOP_PLAY");
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
