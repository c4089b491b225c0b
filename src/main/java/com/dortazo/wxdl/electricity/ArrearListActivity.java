/*
 * Loads one page of electricity arrears entries from the server and lists them under a header
 * whose bottom line reads the total-arrears caption. onCreate wires up the list and header, then
 * starts GetArrearListTask. The task shows a non-cancelable loading dialog, fetches the URL in the
 * background, parses the JSON into mArrearModelList on the main thread and reports failures as a
 * short toast. Tapping a row opens ArrearDetailActivity with that row's model.
 */
package com.dortazo.wxdl.electricity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.adapter.ArrearAdapter;
import com.dortazo.wxdl.electricity.model.ArrearModel;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrearListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private final String TAG = "ArrearListActivity";
	private ArrearAdapter mArrearAdapter;
	private ListView mListView;
	private View mHeaderView;
	private List<ArrearModel> mArrearModelList;
	private LinearLayout mHeaderTopLayout;
	private TextView mHeaderButtomTextView;
	/**
	 * page_count=20 and page=1 are fixed, and only this one request is ever made.
	 */
	private String mGetArrearListUrlString = Constant.IP+"?method=GetElectricityArrears&page_count=20&page=1";
	/**
	 * Set by parseArrearList to the server's errorCode, or to -1 when the reply is not valid JSON.
	 */
	private int mErrorCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_arrear_activity);
		findView();
		initView();
		// The header is added before setAdapter and takes list position 0, which onItemClick
		// skips.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mArrearAdapter);
		GetArrearListTask getArrearListTask = new GetArrearListTask();
		// The task ignores its parameters, so an empty array is passed.
		getArrearListTask.execute(new Integer[0][]);
	}
	
    //----------------baiduStatistic--------------------
    @Override
    protected void onResume() {
    	StatService.onResume(this); //--- 这里是baidu的统计方法，下同
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }

	private void findView() {
		mListView = (ListView)findViewById(R.id.electricity_arrear_list);
		mHeaderView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.electricity_search_list_item_header, null);
		mHeaderTopLayout = (LinearLayout)mHeaderView.findViewById(R.id.electricity_search_list_header_top_layout);
		mHeaderButtomTextView = (TextView)mHeaderView.findViewById(R.id.electricity_search_list_header_buttom);
		setTitle("欠费明细");
		mArrearModelList = new ArrayList<ArrearModel>();
		mArrearAdapter = new ArrearAdapter(this, mArrearModelList);
	}

	private void initView() {
		mListView.setOnItemClickListener(this);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mHeaderTopLayout.setVisibility(View.GONE);
		mHeaderButtomTextView.setText("欠费总额(元)");
	}

	/**
	 * Appends rather than replaces. A non-zero errorCode leaves the list untouched. A
	 * JSONException sets mErrorCode to -1.
	 */
	private void parseArrearList(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				String jsonArray = jsonObject.getString("list");
				Gson gson = new Gson();
				List<ArrearModel> list = gson.fromJson(jsonArray, new TypeToken<List<ArrearModel>>() {}.getType());
				// mArrearModelList is the same list the adapter was built with, so adding to it
				// shows up once notifyDataSetChanged runs.
				mArrearModelList.addAll(list);
			}
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.electricity_arrear_list:
			// position 0 is the list header
			if (position != 0) {
				Intent intent = new Intent(this, ArrearDetailActivity.class);
				// Subtracting 1 maps a position past the header to a model index; for example,
				// position 3 opens mArrearModelList.get(2).
				intent.putExtra("ArrearModel", mArrearModelList.get(position-1));
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	class GetArrearListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(ArrearListActivity.this, "正在加载，请稍候...");
			// The user cannot close the loading dialog; only onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Runs off the main thread; an empty string result is treated below as a network
			// failure.
			String responseString = HttpConnUtil.getHttpContent(mGetArrearListUrlString);
			Log.e(TAG, mGetArrearListUrlString);
			Log.e(TAG, responseString);
			return responseString;
		
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// Cases are checked in order: an empty reply is NETWORK_FAILED, then a non-zero or -1
			// mErrorCode is DATA_ERROR, then an empty list is NO_DATA. For example, errorCode 0
			// with list [] gives NO_DATA.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseArrearList(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mArrearModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				// Each non-success code shows its own message text as a short toast.
				StaticMethod.showToastShort(ArrearListActivity.this, backCode.getValue());
				break;
			}
			// Runs for every outcome, so the list redraws even when nothing was added.
			mArrearAdapter.notifyDataSetChanged();
		}
	}
}
