/*
 * Shows a paged list of subjects fetched as JSON, where pull-to-refresh reloads page 1 and
 * scrolling to the bottom loads the next page. Only one GetSubjectListTask runs at a time; it
 * requests the page in mPageNum, parseSubjectData fills the shared list and advances the page, and
 * onPostExecute turns the outcome into a toast and drops the footer once the server reports isend
 * 1. Tapping a subject row records a click and opens NewsSubjectDetailActivity with that model.
 * onCreate must inflate the footer before findView attaches it.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.SubjectAdapter;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mSubjectPullToRefreshListView;
	private ListView mListView;
	private View mFootView;
	/**
	 * Set by onScroll only while the last row is visible and isend is 0; it is the gate for
	 * loading the next page.
	 */
	private boolean isRefreshFoot;
	private ArrayList<SubjectModel> mSubjectModelArrayList;
	private SubjectAdapter mSubjectAdapter;

	/**
	 * Assumed page size: a list whose length is not a multiple of 10 is treated as complete, so no
	 * further page is requested.
	 */
	private final int mNumPerPage = 10;

	private GetSubjectListTask mGetSubjectListTask;

	/**
	 * Next page to request; 1 means a refresh, which makes parseSubjectData clear the list first.
	 */
	private int mPageNum = 1;
	/**
	 * Written by parseSubjectData and read right after it in onPostExecute to choose the feedback
	 * code.
	 */
	private int mErrorCode;
	private final String mGetSubjectListUrlString = Constant.NEWIP + "news/main/subjectnewslist?page=";

	/**
	 * Shows the loading dialog only for the first fetch; onPostExecute clears it, so later loads
	 * run without a dialog.
	 */
	private boolean mNeedDialog =true;
	/**
	 * -1 until a server reply (and again after each refresh), then the server's isend: 0 allows
	 * loading more, 1 removes the footer.
	 */
	private int isend = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		findView();
		initView();
		setIsNeedNotNetPic(true);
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
		setTitle("活动");
		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.addFooterView(mFootView);

		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);

	}

	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at index size(), e.g. with 10 subjects a tap at position 10 hits
				// the footer and is ignored.
				if (position >= mSubjectModelArrayList.size()) {
					return;
				}
				SubjectModel subjectModel = mSubjectModelArrayList
						.get(position);
				switch (subjectModel.getType()) {
				case 0:
					NewsRestService.clickStat("4", subjectModel.getSubjectIdString());
					Intent intent = new Intent(NewsSubjectActivity.this,
							NewsSubjectDetailActivity.class);
					intent.putExtra("SubjectModel", subjectModel);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		/**
		 * 下拉刷新
		 */
		mSubjectPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a fetch is still running is ignored rather than queued.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
					if (mListView.getFooterViewsCount() == 0) {// 刷新：要把原来的footer
						// item加上来哦
						mListView.addFooterView(mFootView);
					}
					// Resetting isend stops onScroll from allowing a next-page load until the
					// refresh result arrives.
					isend = -1;
					mPageNum = 1;
					mGetSubjectListTask = new GetSubjectListTask();
					mGetSubjectListTask.execute();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the finger is not dragging, no fetch runs, the
				// bottom was reached with isend 0, the list holds whole pages (20 rows passes, 23
				// does not), it is non-empty and the footer is still attached.
				if (scrollState != SCROLL_STATE_TOUCH_SCROLL
						&& AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)
						&& isRefreshFoot
						&& mSubjectModelArrayList.size() % mNumPerPage == 0
						&& mSubjectModelArrayList.size() != 0
						&& mListView.getFooterViewsCount() != 0) {
					mGetSubjectListTask = new GetSubjectListTask();
					mGetSubjectListTask.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. first visible 15 plus 6 visible equals 21 total rows (20 subjects plus
				// footer), so the bottom counts as reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isend==0) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		// Initial load of page 1, with the loading dialog because mNeedDialog is still true.
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute();

	}

	/**
	 * Returns true only when rows were appended; an empty list, a non-zero errorCode or a JSON
	 * failure returns false, and mErrorCode tells the caller which.
	 */
	private boolean parseSubjectData(String response) {
		boolean isHasMore = false;
		try {
			// 下拉刷新
			if (mPageNum == 1) {
				// Clearing happens before the JSON is read, so a failed refresh leaves the list
				// empty and the caller reports DATA_ERROR or NO_DATA.
				mSubjectModelArrayList.clear();
			}
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject= jsonObject.getJSONObject("data");
				// isend is stored before the empty-list check, so an empty last page still removes
				// the footer.
				isend = dataJsonObject.getInt("isend");
				JSONArray list= dataJsonObject.getJSONArray("list");
				if (list.length() == 0) {
					// Returns false here, and the caller shows that as NO_MORE_DATA.
					return isHasMore;
				}
				int len=list.length();
				for(int i=0;i<len;i++) {
					JSONObject object = (JSONObject) list.opt(i);
				SubjectModel subjectModel = new SubjectModel();
				subjectModel.setSubjectIdString(object.getString("subject_id"));
				subjectModel.setTitleString(object.getString("title"));
				subjectModel.setLink(object.getString("link"));
				String imageString = object.getString("imgurl");
				// An empty imgurl leaves the model's image unset instead of storing "".
				if (!imageString.equals("")) {
					subjectModel.setImgSrcString(imageString);
				}
				subjectModel.setType(0);
				mSubjectModelArrayList.add(subjectModel);
				}
				if (list.length() % mNumPerPage == 0) {
					mPageNum++;
					return true;
				}
				mPageNum++;
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only a successful parse with rows advances mPageNum, at the returns above; an error code
		// or bad JSON ends here and leaves the page to be fetched again.
		return isHasMore;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mNeedDialog)
			{
				dialog = DialogLoading.showLoading(NewsSubjectActivity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... arg0) {
			// The page number is appended to the query, e.g. page=2 for the second load.
			String response = HttpConnUtil.getHttpContent(mGetSubjectListUrlString+mPageNum);
			LogUtill.i("getSubject url:" + mGetSubjectListUrlString+mPageNum);
			LogUtill.i("getSubject response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mNeedDialog)
			{
				mNeedDialog = false;
				dialog.dismiss();
			}
			
			// Ends the pull-to-refresh animation after every fetch, whatever its outcome.
			mSubjectPullToRefreshListView.onRefreshComplete();

			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response is reported as NETWORK_FAILED without parsing.
			if ("".equals(result)) {// 没连接上服务器
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// Checks run in order: server error first, then an empty list, then a reply that
				// added no rows.
				boolean hasData = parseSubjectData(result);
				if (mErrorCode != 0) {// 数据错误
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mSubjectModelArrayList.size() == 0) {// 没有数据
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (hasData == false) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}

			switch (backCode) {
			case SUCCESS:
				break;
			default:
				StaticMethod.showToastShort(NewsSubjectActivity.this,
						backCode.getValue());
				break;
			}
			// Without the footer, onScrollStateChanged's footer check blocks further page loads
			// until a refresh adds it back.
			if(isend==1){//已经是最后一页

				mListView.removeFooterView(mFootView);
			}
			mSubjectAdapter.notifyDataSetChanged();
		}
	}
}
