/*
 * Shows the comment thread for one programme, identified by programId from the launching intent,
 * and loads it page by page into a ListView through CommentSectionAdapter. Scrolling to the end
 * while the More footer is attached and no fetch is running starts CommentListTask, whose getData
 * fetches the next page and whose first runnable appends it, updates the footer and the
 * empty-state image. The header reply button and a handler message both open LiveReplyActivity for
 * a result, or the login screen when Constant.userId is 0; an OK result clears all paging state
 * and reloads from page one.
 */
package com.dortazo.wxdl.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.live.http.LiveRestService;
import com.dortazo.wxdl.news.adapter.CommentSectionAdapter;
import com.dortazo.wxdl.news.model.NewsCommentModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.LinkedList;

/**
 * 直播评论
 */
public class LiveCommentActivity extends BaseActivity {
	private Context mContext;

	private final String TAG = LiveCommentActivity.class.getSimpleName();
	/**
	 * Key under which handleMessage reads the floor from a message's data bundle.
	 */
	public static final String BUNDLE_KEY = "NewsCommentActivity_BUNDLE_KEY";
	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList; // 评论集合
	private CommentSectionAdapter mCommentSectionAdapter;
	private ListView mPulltoListView;
	private View mFootView; // 底部视图
	private NewsCommentModel mNewsCommentModel;
	private String PAGE_URL = Constant.IP + "comment/userview/2-";

	private String programId;//栏目id
	private String programName;
	private String programTime;
	/**
	 * TYPE_NEWS is sent as commentType for a top-level reply from the header button; TYPE_PROGRAM
	 * for a reply to a floor and as the type of the list request.
	 */
	private final String TYPE_NEWS = "1";
	private final String TYPE_PROGRAM = "2";
	private TextView proName;
	private TextView proTime;
	private ImageView mSafaView;

	private final int START_LIVEREPLY = 1;
	/**
	 * Pages loaded so far; the next request asks for pageNumber + 1, and reloadCommentList resets
	 * it to 0.
	 */
	private int pageNumber = 0;
	private String mFloor;//楼层
	private boolean isEditTextShow = false;
	/**
	 * Set before each fetch and cleared by both result runnables, so onScroll cannot start a
	 * second fetch while one is pending.
	 */
	private boolean loading;// a page is being fetched


	/**
	 * Receives messages posted with this handler, which is handed to CommentSectionAdapter; what 0
	 * opens a reply to the floor in the bundle, and other whats are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				mFloor = bundle.getString(BUNDLE_KEY);
				// A userId of 0 counts as logged out, so the login screen opens instead of the
				// reply screen.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveCommentActivity.this,
							"登录后才可以发表评论");
					startActivity(new Intent(LiveCommentActivity.this,
							LoginActivity.class));
				} else {
					Intent it = new Intent(LiveCommentActivity.this,
							LiveReplyActivity.class);
					it.putExtra("programId", programId);
					it.putExtra("programName", programName);
					it.putExtra("programTime", programTime);
					it.putExtra("floor", mFloor);
					it.putExtra("commentType", TYPE_PROGRAM);
					// Started with START_LIVEREPLY so onActivityResult can reload the list after a
					// successful reply.
					startActivityForResult(it, START_LIVEREPLY);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must be set before findView looks up its views, and initView needs those
		// views to show the programme name and time.
		setInitSecondLayout(R.layout.live_comment);
		findView();
		initView();
		mCommentList = new LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem>();
		mCommentSectionAdapter = new CommentSectionAdapter(mContext,
				mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);

		mPulltoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem equals totalItemCount once the last row, the footer while attached, is
				// on screen, e.g. 5 + 6 = 11 of 11 rows. onCreate never calls initCommentList
				// itself, so the first page is requested here when the list first lays out with
				// only the footer showing (0 + 1 == 1).
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && mFootView != null) {
					// A footer count of 0 means the last page was reached and the footer dropped,
					// so no further fetch starts.
					if (mPulltoListView.getFooterViewsCount() != 0 && !loading) {
						// 加载更多页评论列表
						initCommentList();
						Log.e("initCommentList", "initCommentList");
					}

				}
			}
		});

		mPulltoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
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

	//初始化view
	private void findView() {
		proName = (TextView) findViewById(R.id.live_comment_name);
		proTime = (TextView) findViewById(R.id.live_comment_time);
		mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);

		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// 设置listview分割线
		mPulltoListView.setDivider(getResources().getDrawable(R.drawable.line));
		mPulltoListView.addFooterView(mFootView); // 初始装在底部的More
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);
	}

	//重新加载评论列表
	private void reloadCommentList() {
		// The model is cleared too, so getData fetches again even after an isend page. Removing
		// the footer before adding it keeps exactly one footer whether or not the last page had
		// already dropped it.
		pageNumber = 0;
		mCommentList.clear();
		mNewsCommentModel = null;
		mPulltoListView.removeFooterView(mFootView);
		mPulltoListView.addFooterView(mFootView);
		mCommentSectionAdapter = new CommentSectionAdapter(mContext,
				mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		initCommentList(); // 重新刷新评论列表
	}

	//初始化view
	private void initView() {
		Intent it = getIntent();
		// getExtras() must be non-null, so the launching intent has to carry programId,
		// programName and programTime.
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		programTime = it.getExtras().getString("programTime");
		setTitle(R.string.live_comment);
		proName.setText(programName);
		proTime.setText(programTime);
		setRightBtn("回复");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveCommentActivity.this,
							"登录后才可以发表评论");
					startActivity(new Intent(LiveCommentActivity.this,
							LoginActivity.class));
				} else {
					Intent it = new Intent(LiveCommentActivity.this,
							LiveReplyActivity.class);
					it.putExtra("programId", programId);
					it.putExtra("programName", programName);
					it.putExtra("programTime", programTime);
					it.putExtra("commentType", TYPE_NEWS);
					startActivityForResult(it, START_LIVEREPLY);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for any result; only RESULT_OK reloads and passes OK back to this
		// activity's own caller.
		imm.hideSoftInputFromWindow(proName.getWindowToken(), 0);
		if (resultCode == RESULT_OK) {// 回复成功后重新加载评论
			reloadCommentList();
			setResult(RESULT_OK);
		}
	}

	// 电台评论拉取线程
	private void initCommentList() {
		// loading is raised before the task starts, so onScroll ignores the end of the list until
		// one of the two runnables lowers it.
		loading = true;
		CommentListTask mCommentListTask = new CommentListTask(
				LiveCommentActivity.this);
		// The first runnable reads whatever getData left in mNewsCommentModel; the second shows
		// the error toast.
		mCommentListTask.execute(new Runnable() {

			@Override
			public void run() {
				loading = false;
				if (mNewsCommentModel != null
						&& mNewsCommentModel.getData() != null
						&& mNewsCommentModel.getData().getList() != null) {
					mCommentList.addAll(mNewsCommentModel.getData().getList());
					mCommentSectionAdapter.notifyDataSetChanged();

					// isend 1 marks the last page; dropping the footer is what stops onScroll from
					// asking for more.
					if (mNewsCommentModel.getData().getIsend() == 1) {
						// 移除底部
						if (mFootView != null) {
							mPulltoListView.removeFooterView(mFootView);
						}
					}
					// mSafaView shows only when a page arrived and the thread is still empty.
					if (mCommentList.size() == 0) {
						mSafaView.setVisibility(View.VISIBLE);
					} else {
						mSafaView.setVisibility(View.GONE);
					}
				} else {
					// A null model or missing data hides the image and shows the finished toast
					// instead.
					mSafaView.setVisibility(View.GONE);
					DialogHelper.showToast(LiveCommentActivity.this, "数据加载完成");
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				loading = false;
				DialogHelper.showToast(LiveCommentActivity.this, "加载错误,请重试...");
			}
		});

	}

	
	class CommentListTask extends BaseTask {

		public CommentListTask(Context context) {
			super(context);
		}
		// 拉取下一页评论，已到末页时返回空串
		@Override
		public String getData() throws Exception {
			// Fetches only before the first load or while isend is not 1. pageNumber is
			// incremented only after a page arrives, so the first request is page 1 with a size of
			// "10" and a failed page is asked for again.
			if(mNewsCommentModel == null || mNewsCommentModel.getData() == null
					|| mNewsCommentModel.getData().getIsend() != 1){
				
				 // Sends programId, the programme type, page pageNumber + 1 and a size of "10"; a
				 // page counts only if data came back.
				 mNewsCommentModel = LiveRestService.getLiveCommentList(
						programId, TYPE_PROGRAM, pageNumber + 1, "10");
				 if (mNewsCommentModel != null && mNewsCommentModel.getData() != null) {
					 pageNumber++;
				 }
			
			}
			else{
				return "";
			}return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}
}
