/*
 * Shows the report columns as tabs and pages the checked column's reports into mList, which
 * mAdapter renders. onCreate wires the listeners and calls getColumns. Its success step adds one
 * tab per column and checks one of them, and that check fires the listener that sets mCateid and
 * calls getList(true). getList captures the page and column of each request and fills the list
 * when the response arrives. The scroll listener asks for the next page once the last row is in
 * view and scrolling stops, until isEnd is set.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DisclosureMainAdapter;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.disclosure.model.DisclosureModels;
import com.dortazo.wxdl.disclosure.model.DisclosureTypeModel;
import com.dortazo.wxdl.disclosure.model.DisclosureTypeModelResult;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView.OnRefreshListener;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 手机爆料: the report columns as tabs over the reports of the checked one (pull to refresh, scroll
 * to the end for the next page). A report opens its detail; the bottom button opens the report
 * editor, the title bar my reports (after login) and the recording settings. The home page starts
 * it, the feed with extra "id", the column to show first.
 */
public class DisclosureMainActivity extends BaseActivity {

	private RadioGroup mColumns;
	private PullToRefreshListView mRefreshList;
	private ArrayList<DisclosureTypeModel> mColumnList = new ArrayList<DisclosureTypeModel>();
	private ArrayList<DisclosureModel> mList = new ArrayList<DisclosureModel>();
	private DisclosureMainAdapter mAdapter;
	/**
	 * The id of the checked column, null until the first tab is checked; a response for any other
	 * column is dropped.
	 */
	private String mCateid;
	/**
	 * The last page number requested: 0 before the first load, 1 after a tab change or a pull.
	 */
	private int mPageNum;
	/**
	 * Set when the server marks the last page or sends an error; while set, reaching the bottom
	 * loads nothing.
	 */
	private boolean isEnd;
	/**
	 * True while the last row of a non-empty list is visible, kept up to date by onScroll.
	 */
	private boolean isRefreshFoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.disclosure_main);
		setTitle("手机爆料");
		setRightBtn(getString(R.string.disclosure_mine));
		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// My reports opens only when isLogin() returns true.
				if (isLogin()) {
					startActivity(new Intent(DisclosureMainActivity.this, MyDisclosureActivity.class));
				}
			}
		});
		setRightTwoBtn(getString(R.string.disclosure_settings));
		setRightTwoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DisclosureMainActivity.this, DisclosureSettingsActivity.class));
			}
		});
		findViewById(R.id.disclosure_main_new).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DisclosureMainActivity.this, UploadDisclosureActivity.class));
			}
		});

		mColumns = (RadioGroup) findViewById(R.id.disclosure_main_columns);
		mColumns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the tab's index in mColumnList, because getColumns gives tab i the
				// id i.
				mCateid = mColumnList.get(checkedId).getId();
				getList(true);
			}
		});
		mRefreshList = (PullToRefreshListView) findViewById(R.id.disclosure_main_list);
		ListView listView = mRefreshList.getRefreshableView();
		mAdapter = new DisclosureMainAdapter(this, mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the list view rather than mList.get, so the position is
				// matched the way the list view counts its rows.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof DisclosureModel) {
					// Records the view with the server before the detail screen opens.
					RestService.statisticsMainList(((DisclosureModel) item).getDisclose_id());
					Intent intent = new Intent(DisclosureMainActivity.this, DisclosureDetailActivity.class);
					intent.putExtra(DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL, (DisclosureModel) item);
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only after scrolling stops with the last row in view and
				// more pages left.
				if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot && !isEnd) {
					getList(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows, the first visible row at 15 and 5 rows visible, 15 + 5 ==
				// 20, so the flag is set. An empty list never counts as scrolled to the end.
				isRefreshFoot = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		mRefreshList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getList(true);
			}
		});
		// Reports are not requested here; the first page loads only once getColumns checks a tab.
		getColumns();
	}

	private void getColumns() {
		BaseTask task = new BaseTask("数据加载中，请稍后。", this) {
			@Override
			public String getData() throws Exception {
				DisclosureTypeModelResult result = RestService.getDisclosureTypeList();
				// The returned text is the failure message; null marks success.
				if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
					return "请求服务器失败，请稍后重试";
				}
				mColumnList.addAll(result.getData());
				return null;
			}

			@Override
			public void onStateError(String errMessage) {
				DialogHelper.showToast(mContext, errMessage);
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				// A tab's id is its index in mColumnList; the column named by the caller is checked first.
				int checked = 0;
				for (int i = 0; i < mColumnList.size(); i++) {
					RadioButton tab = (RadioButton) getLayoutInflater().inflate(R.layout.homepage_tabgroup_item, mColumns, false);
					tab.setId(i);
					tab.setText(mColumnList.get(i).getName());
					// Each tab is a quarter of the screen width.
					tab.setLayoutParams(new LinearLayout.LayoutParams(screenwidth / 4, LinearLayout.LayoutParams.MATCH_PARENT));
					mColumns.addView(tab);
					// Checks the column whose id equals the "id" extra. Without a match, or
					// without the extra, column 0 stays checked.
					if (mColumnList.get(i).getId().equals(getIntent().getStringExtra("id"))) {
						checked = i;
					}
				}
				if (!mColumnList.isEmpty()) {
					// check() fires onCheckedChanged, which sets mCateid and loads page 1. With no
					// columns nothing is checked and no reports load.
					mColumns.check(checked);
				}
			}
		}, null); // two arguments: one alone would be AsyncTask's static execute(Runnable)
	}

	/** Loads page 1 of the checked column into a fresh list, or the next page after the shown ones. */
	private void getList(final boolean first) {
		if (!isNetworkAvailable()) {
			// Without a network the pull header is closed and mPageNum is left unchanged.
			mRefreshList.onRefreshComplete();
			return;
		}
		// Example: after pages 1 and 2 are shown, mPageNum is 2 and a bottom load asks for page 3;
		// a tab change or a pull asks for page 1 again.
		mPageNum = first ? 1 : mPageNum + 1;
		// The page and column are copied so both callbacks judge this request by the values it was
		// sent with, not by later changes to the fields.
		final int page = mPageNum;
		final String cateid = mCateid;
		// A one-element array lets getData hand the parsed page to the success Runnable.
		final DisclosureModels[] result = new DisclosureModels[1];
		// Only first-page loads pass a loading message; bottom loads pass null.
		BaseTask task = new BaseTask(first ? "数据加载中，请稍后。" : null, this) {
			@Override
			public String getData() throws Exception {
				result[0] = RestService.getMainDislosureList(page, cateid);
				return result[0] == null ? "请求服务器失败，请稍后重试" : null;
			}

			@Override
			public void onStateError(String errMessage) {
				mRefreshList.onRefreshComplete();
				// Example: if loading page 3 fails and no later request has moved mPageNum, it
				// goes back to 2, so the next scroll asks for page 3 again.
				if (!first && page == mPageNum) {
					mPageNum = page - 1;
				}
				DialogHelper.showToast(mContext, errMessage);
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				mRefreshList.onRefreshComplete();
				// Drops the response if the checked column changed while it loaded. Otherwise
				// column A's reports would land in column B's list.
				if (cateid == null ? mCateid != null : !cateid.equals(mCateid)) {
					return;
				}
				// Old rows are cleared only once page 1 has arrived, so they stay visible while it
				// loads.
				if (page == 1) {
					mList.clear();
				}
				DisclosureModels models = result[0];
				if (models.getErrorCode() == 0 && models.getData() != null) {
					if (models.getData().getList() != null) {
						mList.addAll(models.getData().getList());
					}
					// Only the exact text "1" ends paging; any other value, null included, lets
					// the next bottom load go on.
					isEnd = "1".equals(models.getData().getIsend());
				} else {
					// An error response stops bottom loads until a later load succeeds.
					isEnd = true;
					DialogHelper.showToast(DisclosureMainActivity.this, models.getErrorMsg());
				}
				mAdapter.notifyDataSetChanged();
			}
		}, null);
	}

	@Override
	protected void onResume() {
		// Reports each visit of this screen to the statistics service, paired with
		// StatService.onPause in onPause.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
