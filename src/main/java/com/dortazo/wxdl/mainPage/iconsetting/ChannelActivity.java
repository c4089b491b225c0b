/*
 * Screen that lets the user view and reorder home-page icons in a draggable grid backed by the
 * shared MainNewsListAcitvity.mIconModels list. On resume it downloads the icon layout when that
 * list is empty or iconRefresh is set, rebuilds the list in place and refreshes the adapter.
 * Leaving through the title-bar back button or the system back key uploads the first seven icon
 * ids when the grid reports a change. Both network tasks sign their request with the user id when
 * it is nonzero, otherwise with the device id.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.mainPage.MainNewsListAcitvity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.MD5HashUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 用户栏目对应的频道 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	/** 用户栏目的GRIDVIEW */
	private DragGrid userGridView;

	/** 用户栏目列表 */
	DragAdapter userAdapter;
	/** 是否在移动 */
	boolean isMove = false;

	/**
	 * Static flag that forces a reload on the next onResume; parseIcon clears it after a
	 * successful parse.
	 */
	public static boolean iconRefresh = false;
	private ScrollView scrollview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.subscribe_activity);
		setTitle("全部分类");
		// initView must run before initData, because initData attaches the adapter to the grid
		// that initView looks up.
		initView();
		initData();
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveChannel();
				if (userGridView.isChange == true) {
					// Result code 1 tells the caller the order changed; the upload runs as an
					// AsyncTask, so it is started before finish().
					setResult(1);
					SaveIconTask mGetNewsListTask = new SaveIconTask();
					mGetNewsListTask.execute(new Integer[][] {});
				}
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainNewsListAcitvity.mIconModels == null
				|| MainNewsListAcitvity.mIconModels.size() == 0
				|| iconRefresh) {
			GetNewsListTask mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/** 初始化数据 */
	private void initData() {
		userChannelList = (ArrayList<ChannelItem>) ChannelManage
				.getUserChannel();
		// The adapter keeps the shared list object itself, so parseIcon's in-place clear and
		// refill appear after notifyDataSetChanged without a new adapter.
		userAdapter = new DragAdapter(this, MainNewsListAcitvity.mIconModels);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(ChannelActivity.this);
	}

	/** 初始化频道 */
	private void initView() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);

		LinearLayout main_layout = (LinearLayout) findViewById(R.id.subscribe_main_layout);
		TextView more_text = (TextView) findViewById(R.id.more_text);
		// A throwaway icon cell is inflated, given the grid's image height of screen width / 8,
		// measured and removed again; its height only places more_text.
		View view = LayoutInflater.from(this).inflate(
				R.layout.ui_main_icon_item, null);
		main_layout.addView(view);
		View v_ItemImage = view.findViewById(R.id.imageView_ItemImage);
		ViewGroup.LayoutParams lyp = v_ItemImage.getLayoutParams();
		lyp.height = DataTools.getScreenWidth(this) / 8;
		view.measure(0, 0);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) more_text
				.getLayoutParams();
		// The label sits below two icon rows plus 22dp: if the cell measures 200px and 22dp
		// converts to 66px, the margin is 466px.
		rlp.topMargin = +view.getMeasuredHeight() * 2
				+ DataTools.dip2px(this, 22);
		main_layout.removeView(view);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		userGridView.scrollview = scrollview;
	}

	/** item点击监听事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// isMove suppresses taps while a drag is in progress.
		if (isMove) {
			return;
		}
		// DragAdapter draws positions 7 to 11 as a hidden cell and four short label rows, so taps
		// there open nothing.
		if (position > 6 && position < 12) {

		} else {
			LinkUtil.iconClick(ChannelActivity.this,
					MainNewsListAcitvity.mIconModels.get(position));
		}
	}

	private void saveChannel() {
	}

	@Override
	public void onBackPressed() {
		saveChannel();
		if (userGridView.isChange == true) {
			setResult(1);
			SaveIconTask mGetNewsListTask = new SaveIconTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
		super.onBackPressed();
	}

	/**
	 * Uploads the current order; its dialog flag starts false, so no loading dialog appears, and
	 * the response is not inspected.
	 */
	class SaveIconTask extends AsyncTask<Integer[], Integer, String> {
		private boolean mNeedDialog = false;
		private int mErrorCode;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(ChannelActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String response = "";
			// Joins the ids of the first seven icons with commas, e.g. ids 1 to 7 give
			// "1,2,3,4,5,6,7". The list must hold at least seven entries.
			for (int i = 0; i < 7; i++) {
				ico_data += MainNewsListAcitvity.mIconModels.get(i).getId();
				if (i != 6) {
					ico_data += ",";
				}
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", "" + Constant.userId);
			map.put("deviceid", Constant.deviceId);
			map.put("ico_data", ico_data);
			if (Constant.userId != 0)
				map.put("sign", MD5HashUtil.sign("" + Constant.userId));
			else
				map.put("sign", MD5HashUtil.sign(Constant.deviceId));
			try {
				// On an IOException the empty response is returned.
				response = HttpClientUtil.executeGet(mSaveIconUrlString, map);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (isCancelled()) {
				return;
			}
			if (mNeedDialog) {
				if (dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Both endpoints are appended to the Constant.NEWIP base address.
	 */
	private final String mGetIconUrlString = Constant.NEWIP
			+ "systemapi_v38/ucmodule/getmymodule";
	private final String mSaveIconUrlString = Constant.NEWIP
			+ "systemapi_v38/ucmodule/savemodule";
	String ico_data = "";

	/**
	 * Downloads the icon layout behind a non-cancelable loading dialog and rebuilds the shared
	 * list from it.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private boolean mNeedDialog = true;
		private int mErrorCode;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(ChannelActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String response = "";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", "" + Constant.userId);
			map.put("deviceid", Constant.deviceId);
			map.put("platform", "1");
			if (Constant.userId != 0)
				map.put("sign", MD5HashUtil.sign("" + Constant.userId));
			else
				map.put("sign", MD5HashUtil.sign(Constant.deviceId));
			try {
				response = HttpClientUtil.executeGet(mGetIconUrlString, map);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Returns true only when errorCode is 0 and the whole payload parses. The shared list is
		 * cleared only after the error code checks out, so a server error leaves the old icons in
		 * place. If parsing throws midway, the entries added so far stay in the list.
		 */
		private boolean parseIcon(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				mErrorCode = jsonObject.getInt("errorCode");
				if (mErrorCode == 0) {
					jsonObject = jsonObject.getJSONObject("data")
							.getJSONObject("dataList");
					MainNewsListAcitvity.mIconModels.clear();
					if (jsonObject.has("com_app")) {
						JSONArray ja = jsonObject.getJSONArray("com_app");
						for (int i = 0; i < ja.length(); i++) {
							IconModel mIconModel = new IconModel();
							JSONObject jo = ja.getJSONObject(i);
							mIconModel.setId(jo.getString("id"));
							mIconModel.setName(jo.getString("name"));
							mIconModel.setAndor_ico(jo
									.getString("andor_ico"));
							mIconModel.setOpentype(jo
									.getString("opentype"));
							mIconModel.setOpenlink(jo
									.getString("openlink"));
							MainNewsListAcitvity.mIconModels.add(mIconModel);
						}
					}
					// Five empty IconModels separate the com_app group from the other_app group.
					// With seven com_app entries they fill positions 7 to 11, which the adapter
					// draws as spacer and label cells and onItemClick ignores.
					for (int i = 0; i < 5; i++) {
						IconModel mIconModel = new IconModel();
						MainNewsListAcitvity.mIconModels.add(mIconModel);
					}
					if (jsonObject.has("other_app")) {
						JSONArray ja = jsonObject.getJSONArray("other_app");
						for (int i = 0; i < ja.length(); i++) {
							IconModel mIconModel = new IconModel();
							JSONObject jo = ja.getJSONObject(i);
							mIconModel.setId(jo.getString("id"));
							mIconModel.setName(jo.getString("name"));
							mIconModel.setAndor_ico(jo
									.getString("andor_ico"));
							mIconModel.setOpentype(jo
									.getString("opentype"));
							mIconModel.setOpenlink(jo
									.getString("openlink"));
							MainNewsListAcitvity.mIconModels.add(mIconModel);
						}
					}
					iconRefresh = false;
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (!isCancelled()) {
				Constant.NetworkFeedback mNetworkFeedback = Constant.NetworkFeedback.SUCCESS;
				if (mNeedDialog) {
					if (dialog.isShowing()) {
						mNeedDialog = false;
						dialog.dismiss();
					}
				}
				// Feedback is chosen in order: an empty body means network failure, then a nonzero
				// errorCode, then an empty list, then a failed parse.
				if (TextUtils.isEmpty(response)) {
					mNetworkFeedback = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					boolean hasData = parseIcon(response);
					if (mErrorCode != 0) {
						mNetworkFeedback = Constant.NetworkFeedback.DATA_ERROR; // 返回的错误码
					} else if (MainNewsListAcitvity.mIconModels.size() == 0) {
						mNetworkFeedback = Constant.NetworkFeedback.NO_DATA; // 没有数据
					} else if (!hasData) {
						mNetworkFeedback = Constant.NetworkFeedback.NO_MORE_DATA; // 没有更多数据
					}
				}
			}
			// The grid is redrawn outside the cancel check, from whatever the shared list holds at
			// that moment.
			userAdapter.notifyDataSetChanged();
		}
	}
}
