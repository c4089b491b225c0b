/*
 * Lists a report's comments a page at a time. The first page loads on start and on
 * pull-to-refresh, and the next page loads when scrolling stops at the last row. Each load runs
 * the request in a background task and hands its result to a main-thread step through a one-slot
 * array. Page 1 replaces the list, and later pages append to it. Each top-level comment is
 * followed directly by its replies in the same flat list that the adapter draws.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DisclosureDetailAdapter;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureComment;
import com.dortazo.wxdl.disclosure.model.DisclosureComment.Comment;
import com.dortazo.wxdl.disclosure.model.DisclosureComments;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView.OnRefreshListener;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 评论: every comment of a report, page by page (pull to refresh, scroll to the end for more); each
 * top-level comment is followed by its replies. The report detail starts it with the report under
 * DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL.
 */
public class DisclosureCommentActivity extends BaseActivity {

	private DisclosureModel mModel;
	private PullToRefreshListView mRefreshList;
	private ArrayList<Comment> mLists = new ArrayList<Comment>();
	private DisclosureDetailAdapter mAdapter;
	/**
	 * Last page asked for; it is moved back when a request fails, so the same page is asked for
	 * again.
	 */
	private int mPageNum;
	private boolean isEnd;
	/**
	 * True while the last row is on screen, as set by onScroll.
	 */
	private boolean isRefreshFoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModel = (DisclosureModel) getIntent().getSerializableExtra(DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL);
		setInitLayout(R.layout.disclosure_comment);
		setTitle("评论");
		mRefreshList = (PullToRefreshListView) findViewById(R.id.disclosure_comment_list);
		ListView listView = mRefreshList.getRefreshableView();
		mAdapter = new DisclosureDetailAdapter(this, mLists);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More is fetched only once scrolling settles at the bottom and the server has not
				// reported the last page.
				if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot && !isEnd) {
					getComment(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list never counts as being at the bottom.
				isRefreshFoot = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		mRefreshList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getComment(true);
			}
		});
		getComment(true);
	}

	private void getComment(boolean first) {
		// Example: after page 2, a scroll load asks for page 3, and a refresh resets the count to
		// 1.
		mPageNum = first ? 1 : mPageNum + 1;
		final int page = mPageNum;
		// One-slot holder that carries the reply from getData to the runnable below.
		final DisclosureComments[] result = new DisclosureComments[1];
		// Only a first-page load passes a loading message; appending pages passes none.
		BaseTask task = new BaseTask(first ? "数据加载中，请稍后。" : null, this) {
			@Override
			public String getData() throws Exception {
				result[0] = RestService.getComment(mModel.getDisclose_id(), page);
				// Returns an error message when the request gives nothing, and null otherwise.
				return result[0] == null ? "请求服务器失败，请稍后重试" : null;
			}

			@Override
			public void onStateError(String errMessage) {
				// The rollback happens only if no later load has moved the page number. Example:
				// page 3 fails, mPageNum becomes 2, and the next scroll asks for page 3 again.
				if (mPageNum == page) {
					mPageNum = page - 1;
				}
				mRefreshList.onRefreshComplete();
				DialogHelper.showToast(mContext, errMessage);
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				mRefreshList.onRefreshComplete();
				// A reply with no data is treated like a failure: the page number is rolled back
				// and the server's message is shown.
				DisclosureComment data = result[0].getData();
				if (data == null) {
					if (mPageNum == page) {
						mPageNum = page - 1;
					}
					DialogHelper.showToast(DisclosureCommentActivity.this, result[0].getErrorMsg());
					return;
				}
				// A refresh replaces the list, so the old rows go only once a first page has
				// arrived.
				if (page == 1) {
					mLists.clear();
				}
				if (data.getList() != null) {
					for (Comment comment : data.getList()) {
						mLists.add(comment);
						// Replies are inserted right after their parent. Example: comment A with
						// replies a1 and a2, then B, gives A, a1, a2, B.
						if (comment.getChild() != null) {
							mLists.addAll(comment.getChild());
						}
					}
				}
				// Any value other than 1 leaves further pages available.
				isEnd = data.getIsend() == 1;
				mAdapter.setIsNeedMore(!isEnd);
				mAdapter.notifyDataSetChanged();
			}
		}, null); // two arguments: one alone would be AsyncTask's static execute(Runnable)
	}

	@Override
	protected void onResume() {
		// Paired with StatService.onPause below so the analytics library can time the visit to
		// this screen.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
