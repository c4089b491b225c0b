/*
 * Shows a paged list of subjects fetched as JSON over HTTP, with a trailing "more" row for loading
 * the next page. onCreate builds the adapter around the shared mSubjectModelArrayList and starts
 * GetSubjectListTask. That task downloads page mPageNum in the background. Its onPostExecute
 * removes the old "more" row, lets parseSubjectData refill or extend the list, and maps the
 * outcome to a NetworkFeedback toast. Pull-to-refresh resets to page 1, and tapping the "more" row
 * loads the next page. A normal row opens SubjectDetailActivity with its id and title.
 */
package com.dortazo.wxdl.electricity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.SubjectAdapter;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SubjectActivity";
	private PullToRefreshListView mSubjectPullToRefreshListView;
	private ArrayList<SubjectModel> mSubjectModelArrayList;
	private SubjectAdapter mSubjectAdapter;
	private ListView mListView;
	private GetSubjectListTask mGetSubjectListTask;
	/**
	 * Next page to request. It starts at 1, parseSubjectData increments it after each non-empty
	 * page, and pull-to-refresh resets it.
	 */
	private int mPageNum = 1;
	private final int mNumPerPage = 10;
	/**
	 * The page number is appended at request time, e.g. page 2 gives
	 * "...&numPerPage=10&requiredPage=2".
	 */
	private final String mGetSubjectListUrlString = Constant.ELECTRICITY_NEWS_URL
			+ "?method=GetSubjectList&appVersion=" + Constant.appVersion
			+ "&numPerPage=" + mNumPerPage + "&requiredPage=";
	/**
	 * Set by parseSubjectData. It stays -1 when parsing fails before errorCode is read.
	 */
	private int mErrorCode;
	/**
	 * True only until the first onPostExecute, so only the first load shows the blocking dialog.
	 */
	private boolean mNeedDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		findView();
		initView();
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute();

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
		setTitle("专题");
		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);

	}

	private void initView() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubjectModel subjectModel = mSubjectModelArrayList
						.get(position);
				// Type 0 is a real subject and type 1 is the placeholder added by addMoreItem.
				switch (subjectModel.getType()) {
				case 0:
					Intent intent = new Intent(SubjectActivity.this,
							SubjectDetailActivity.class);
					intent.putExtra("subjectId",
							subjectModel.getSubjectIdString());
					intent.putExtra("subjectTitle", subjectModel.getTitleString());
					startActivity(intent);
					break;
				case 1:
					// The row shows loading text until onPostExecute removes this placeholder.
					subjectModel.setTitleString("正在加载……");
					mSubjectAdapter.notifyDataSetChanged();
					// Only one task runs at a time. If one is still running, the tap only relabels
					// the row.
					if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
						mGetSubjectListTask = new GetSubjectListTask();
						mGetSubjectListTask.execute();
					}
					break;
				default:
					break;
				}
			}
		});
		mSubjectPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (AsyncTaskUtil
								.isAsyncTaskFinished(mGetSubjectListTask)) {
							// Reset before starting so that parseSubjectData clears the list
							// instead of appending to it.
							mPageNum = 1;
							mGetSubjectListTask = new GetSubjectListTask();
							mGetSubjectListTask.execute();
						}
					}
				});
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
	}


	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(SubjectActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mPageNum is set on the main thread before execute and read here on the worker
			// thread.
			String urlStr = mGetSubjectListUrlString + mPageNum;
			String httpContent = HttpConnUtil.getHttpContent(urlStr);
			Log.e(TAG, mGetSubjectListUrlString + mPageNum);
			Log.e(TAG, httpContent);
			return httpContent;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Called on every completion, including the first load and "more" loads.
			mSubjectPullToRefreshListView.onRefreshComplete();
			int count = mSubjectModelArrayList.size();

			// drop the trailing "more" item before new data is appended
			if (count != 0) {
				SubjectModel itemData = mSubjectModelArrayList.get(count - 1);
				if (itemData.getType() == 1) {
					mSubjectModelArrayList.remove(count - 1);
					mSubjectAdapter.notifyDataSetChanged();
				}
			}
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response is treated as a network failure and is not parsed.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean havaData = parseSubjectData(result);
				// Error code wins over emptiness. For example, if page 2 returns errorCode 0 with
				// an empty list, the page-1 items remain, havaData is false, and the result is
				// NO_MORE_DATA.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!havaData) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:

				break;
			default:
				StaticMethod.showToastShort(SubjectActivity.this,
						backCode.getValue());
				break;
			}
			mSubjectAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 解析专题数据
	 * 
	 * @param allDataStr
	 *            json字符串数据
	 * @return 返回的列表为空时为false，否则为true
	 */
	private boolean parseSubjectData(String allDataStr) {
		// Page 1 means a fresh load, so earlier rows are discarded.
		if (mPageNum == 1) {
			mSubjectModelArrayList.clear();
		}
		// Preset so that a failure before errorCode is read counts as a data error.
		mErrorCode = -1;

		try {
			JSONObject obj = new JSONObject(allDataStr);
			mErrorCode = obj.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray array = obj.getJSONArray("list");
				if (array.length() == 0) {
					// Returns before incrementing mPageNum, so the next attempt requests the same
					// page again.
					return false;
				}
				// Incremented once per non-empty page, before its items are parsed.
				mPageNum++;
				for (int i = 0, len = array.length(); i < len; i++) {

					JSONObject o = (JSONObject) array.opt(i);
					SubjectModel news = new SubjectModel();
					news.setSubjectIdString(o.getString("subjectId"));
					news.setTitleString(o.getString("title"));
					String imageStr = o.getString("image");

					// The image field is itself a JSON string, and only its src is kept.
					JSONObject object = new JSONObject(imageStr);
					news.setImgSrcString(object.getString("src"));
					news.setType(0);
					mSubjectModelArrayList.add(news);
				}
				// Exactly 10 items suggests another page may exist. For example, 7 items means the
				// last page, so no "more" row is added.
				if (array.length() == mNumPerPage) {
					addMoreItem();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Appends the type-1 placeholder titled "更多". The click handler and onPostExecute recognise it
	 * only by its type.
	 */
	private void addMoreItem() {
		SubjectModel news = new SubjectModel();
		news.setSubjectIdString("");
		news.setTitleString("更多");
		news.setImgSrcString("");
		news.setType(1);
		mSubjectModelArrayList.add(news);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
