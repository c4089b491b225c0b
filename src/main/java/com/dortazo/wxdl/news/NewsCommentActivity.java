/*
 * Shows the paged comment list for one item named by the launching intent, and lets a logged-in
 * user post a new comment or reply to an existing one. CommentListTask fetches one page in the
 * background into mNewsCommentModel and advances pageNumber; its success Runnable then appends
 * that page to mCommentList and the adapter. Scrolling to the bottom asks for the next page until
 * the server reports the last one. The adapter posts reply requests to the handler, which switches
 * mCommentType and mFloor; SubmitAsyncTask reads both when it builds the request. After a
 * successful submit the list is reset and reloaded from page 1.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.news.adapter.CommentSectionAdapter;
import com.dortazo.wxdl.news.model.NewsCommentModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONObject;

public class NewsCommentActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	public static final String BUNDLE_KEY = "NewsCommentActivity_BUNDLE_KEY";

	public static final int NEWS_TYPE_NORMAL = 1;
	public static final int NEWS_TYPE_VIDEO = 2;
	public static final int NEWS_TYPE_IMG = 3;
	private Context mContext;

	/**
	 * 0 错误 1 图文新闻 2 图文政务 3 图文直播 4 视频新闻 5 活动
	 */
	private int contentType = -1;
	// 底部的评论栏
	private RelativeLayout mSubmitBar;
	/**
	 * Placeholder image, shown only when a loaded list holds no comments and hidden once a submit
	 * is sent.
	 */
	private ImageView mSafaView;
	// 列表
	private ListView mPulltoListView;
	// 评论列表
	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList;
	/**
	 * Response for the most recently fetched page. getData reads its isend flag to stop paging,
	 * and the success Runnable reads its list; reloadCommentList sets it to null to restart
	 * paging.
	 */
	private NewsCommentModel mNewsCommentModel;
	private CommentListTask mCommentListTask;
	private String mId;
	private String mTitle;
	/**
	 * Floor id of the comment being replied to, taken from the handler message and sent as fid in
	 * reply mode.
	 */
	private String mFloor;
	private TextView mCommentTitle;
	private CommentSectionAdapter mCommentSectionAdapter;
	private static final String COMMENT_PUBLISH = "1";
	private static final String COMMENT_REPLY = "2";
	/**
	 * COMMENT_PUBLISH sends fid=0; COMMENT_REPLY sends mFloor as fid. Touching the list or a
	 * successful submit sets it back to publish.
	 */
	private String mCommentType = COMMENT_PUBLISH;
	private RelativeLayout mBottomLayout;
	// EditText
	private EditText mEdit;
	// submit
	private TextView mSubmit;
	/**
	 * Next page to request. getData increments it after each fetch, and reloadCommentList resets
	 * it to 1.
	 */
	private int pageNumber = 1;
	/**
	 * Set by onScroll when the last row, counting footers, is on screen; onScrollStateChanged
	 * reads it to decide whether to load more.
	 */
	private boolean isRefreshFoot;
	private View mFootView ;
	// 针对最下面内容被遮挡的View
	private View mTransparentBottomView;
	/**
	 * Tracks whether the input bar counts as open. The back key uses it to close the bar instead
	 * of finishing.
	 */
	private boolean isEditTextShow = false;
	/**
	 * Receives what == 0 from the adapter, which gets this handler in onCreate, with the target
	 * floor under BUNDLE_KEY. It opens the input bar in reply mode.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 点击回复
				Bundle bundle = msg.getData();
				showCommentBar();
				mFloor = bundle.getString(BUNDLE_KEY);
				mCommentType = COMMENT_REPLY;
				mBottomLayout.setVisibility(View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				isEditTextShow = true;
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitSecondLayout(R.layout.news_comment_activity);
		Intent mIntent = getIntent();
		mId = mIntent.getStringExtra("newsId");
		mTitle = mIntent.getStringExtra("title");
		// Defaults to -1 when the extra is missing. -1 matches no switch case in either task, so
		// the request URL stays empty.
		contentType = mIntent.getIntExtra("contentType", -1);
		findViews();
		initTopBar();
		mCommentList = new LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem>();
		// Passing the handler lets rows in the adapter post reply requests back to this activity.
		mCommentSectionAdapter = new CommentSectionAdapter(mContext, mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		initCommentList();
		mPulltoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more once a scroll ends or flings (not during a finger drag), only while
				// the bottom is visible and the last page said isend == 0. For example, if page 2
				// returned isend 0 and the user flings to the end, page 3 is requested. While
				// mNewsCommentModel is null nothing is loaded.
				if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
					if (isRefreshFoot) {
						if (mNewsCommentModel != null && mNewsCommentModel.getData() != null
								&& mNewsCommentModel.getData().getIsend() == 0) {
							// 调用刷新函数
							initCommentList();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes both footer views, so this is true only when the spacer
				// footer is reached. Example: 10 visible of 20 with first 10 gives true.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		mPulltoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Clears focus and hides the keyboard so the screen opens without the input bar focused.
		hideCommentBar();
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

	/**
	 * Toggles between focusing the title with the keyboard hidden and focusing the input with the
	 * keyboard shown, flipping isEditTextShow each time.
	 */
	private void controlEditText() {
		// 隐藏或弹出键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			// 请求焦点在最上面
			mEdit.clearFocus();
			mCommentTitle.requestFocus();
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			// 请求焦点在输入最上面
			mEdit.requestFocus();
			// 弹出键盘
			imm.showSoftInput(mEdit, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * 初始化View
	 */
	private void findViews() {
		// Both footers are added here, before onCreate sets the adapter. The first is the
		// load-more row; the second is a spacer so the last comment is not covered by the bottom
		// bar.
		mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);
		mPulltoListView.setOnTouchListener(this);
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		mPulltoListView.addFooterView(mFootView);
		mTransparentBottomView = LayoutInflater.from(this).inflate(R.layout.transparent_bottom_layout, null);
		mPulltoListView.addFooterView(mTransparentBottomView);

		mEdit = (EditText) findViewById(R.id.news_comment_edit);
		mSubmit = (TextView) findViewById(R.id.news_comment_submit);
		mSubmit.setOnClickListener(this);
		mSubmitBar = (RelativeLayout) findViewById(R.id.news_comment_submitbar);
		mCommentTitle = (TextView) findViewById(R.id.news_comment_title);
		mBottomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_button_layout);
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);
		// 我要评论
		findViewById(R.id.news_content_buttom_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomLayout.setVisibility(View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				showCommentBar();
				isEditTextShow = true;
			}
		});
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable arg0) {
				if (mEdit != null) {
					// Uses the filled-submit background while any text is present and the plain
					// one when the field is empty.
					if (mEdit.getText().toString().length() > 0) {
						mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_back_xml));

					} else {

						mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_xml));
					}
				}
			}

		});
	}

	private void initTopBar() {
		setTitle("评论列表");
		// Four leading spaces indent the title text.
		mCommentTitle.setText("    " + mTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// With the bar open, Back restores the bottom layout and hides the bar without leaving.
		// flag stays true, so the key is consumed. Otherwise the activity finishes.
		case KeyEvent.KEYCODE_BACK:
			if (isEditTextShow) {
				mBottomLayout.setVisibility(View.VISIBLE);
				mSubmitBar.setVisibility(View.GONE);
				isEditTextShow = false;
			} else {
				this.finish();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Clears the paging state. The model is set to null so getData does not stop on a stale isend
	 * == 1. Both footers are removed and re-added so the load-more row returns and the spacer
	 * stays last.
	 */
	private void reloadCommentList() {
		pageNumber = 1;
		mCommentList.clear();
		mNewsCommentModel = null;
		mPulltoListView.removeFooterView(mFootView);
		mPulltoListView.addFooterView(mFootView);
		mPulltoListView.removeFooterView(mTransparentBottomView);
		mPulltoListView.addFooterView(mTransparentBottomView);
		initCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_comment_submit:// 提交評論
			// A userId of 0 counts as not logged in, and the login screen is opened instead.
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才可以发表评论");
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			} else {
				String str = mEdit.getText().toString().trim();
				if (str != null && !"".equals(str)) {
					// Trimmed text longer than 495 characters is rejected before any request is
					// made.
					if(str.length()>495){
						StaticMethod.showToastShort(NewsCommentActivity.this, "输入内容不能超过500字");
						return ;
					}
					// The keyboard is hidden right away, before the server answers; the text stays
					// in the field until the submit succeeds.
					new SubmitAsyncTask().execute(str);
					hideCommentBar();
					mSafaView.setVisibility(View.GONE);
				} else {
					StaticMethod.showToastShort(this, "请输入评论内容!");
				}
			}
			break;
		}
	}

	/**
	 * 显示评论的栏目
	 */
	private void showCommentBar() {
		mEdit.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is
		// currently hidden.
		m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 隐藏评论的栏目
	 */
	private void hideCommentBar() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 请求焦点在列表上
		mEdit.clearFocus();
		mPulltoListView.requestFocus();
		// 隐藏软键盘
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the list hides the keyboard and drops reply mode, so a reply left unsent
		// becomes a plain comment. Returning false lets the list still handle the touch and
		// scroll.
		if (v.getId() == R.id.news_comment_headlistvieww) {
			hideCommentBar();
			mCommentType = COMMENT_PUBLISH;
		}
		return false;
	}

	/**
	 * Each call creates a new task. It passes one Runnable that merges the fetched page into the
	 * list and one that shows a load-error toast.
	 */
	private void initCommentList() {
		mCommentListTask = new CommentListTask(this);
		mCommentListTask.execute(new Runnable() {

			@Override
			public void run() {
				if (mNewsCommentModel != null && mNewsCommentModel.getData() != null && mNewsCommentModel.getData().getList() != null) {
					if (pageNumber == 1) {
						mCommentList.clear();
					}
					mCommentList.addAll(mNewsCommentModel.getData().getList());
					mCommentSectionAdapter.notifyDataSetChanged();
					// On the last page the load-more footer is removed; only reloadCommentList
					// adds it back.
					if (mNewsCommentModel.getData().getIsend() == 1) {
						if (mFootView != null) {
							mPulltoListView.removeFooterView(mFootView);
						}
					}
					if (mCommentList.size() == 0) {
						// 显示沙发图
						mSafaView.setVisibility(View.VISIBLE);
					} else {
						mSafaView.setVisibility(View.GONE);
					}
				} else {
					// 给出已经更新到最新
					DialogHelper.showToast(NewsCommentActivity.this, "数据加载完成");
				}

			}
		}, new Runnable() {

			@Override
			public void run() {
				DialogHelper.showToast(NewsCommentActivity.this, "加载错误,请重试...");

			}
		});
	}

	/**
	 * 加载列表数据
	 */
	class CommentListTask extends BaseTask {

		public CommentListTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			String newsType = "";// 评论类型
			String url = "";
			// Once a page reported isend == 1, this returns "" without a request and leaves the
			// model unchanged.
			if (mNewsCommentModel != null && mNewsCommentModel.getData().getIsend() == 1) {
				// 最后一页
				return "";
			} else {
				// Values 0 and 1 use the news endpoint with type 1, 2 the zhengwu endpoint with
				// type 1, 3 news with type 3, 4 news with type 2, and 5 the huodong endpoint with
				// type 1.
				switch (contentType) {
				case 0:/* 错误 */
				case 1:// 图文新闻
					url = Constant.NEWIP + "news/main/commentlist";
					newsType = "" + NEWS_TYPE_NORMAL;
					break;
				case 2:// 图文政务
					newsType = "" + NEWS_TYPE_NORMAL;
					url = Constant.NEWIP + "zhengwu/main/commentlist";
					break;
				case 3:// 图文直播
					url = Constant.NEWIP + "news/main/commentlist";
					newsType = "" + NEWS_TYPE_IMG;
					break;
				case 4:// 视频新闻
					url = Constant.NEWIP + "news/main/commentlist";
					newsType = "" + NEWS_TYPE_VIDEO;
					break;
				case 5:// 活动
					url = Constant.NEWIP + "huodong/main/commentlist";
					newsType = "" + NEWS_TYPE_NORMAL;
					break;
				}
				mNewsCommentModel = NewsRestService.getCommentList(url, mId, newsType, pageNumber);
				// Incremented after the fetch, so the first call requests page 1 and leaves
				// pageNumber at 2.
				pageNumber++;
			}

			return null;
		}

		@Override
		public void onStateError(String string) {

		}
	}

	/**
	 * 提交评论的操作
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, Constant.NetworkFeedback> {
		/**
		 * dialog is created in onPreExecute, and errorMessage is set in doInBackground;
		 * onPostExecute reads both.
		 */
		Dialog dialog;
		String errorCode;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(NewsCommentActivity.this, "正在加载，请稍候...");
			// Not cancelable, so the user cannot dismiss the loading dialog while the submit is in
			// flight.
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Constant.NetworkFeedback doInBackground(String... params) {
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// 转码
			String message = URLEncoder.encode(params[0]);
			// 拼装请求地址
			String url = "";
			// Endpoint and newstype follow the same mapping as CommentListTask.getData. Any other
			// contentType leaves url as "", and only the fid part is appended.
			switch (contentType) {
			case 0:// 错误
			case 1:// 图文新闻
				url = Constant.NEWIP + "news/main/comment?newsid=" + mId + "&newstype=1&uname="
						+ URLEncoder.encode(Constant.nickname) + "&message=" + message + "&uid=" + Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			case 2:// 图文政务
				url = Constant.NEWIP + "zhengwu/main/comment?newsid=" + mId + "&newstype=1&uname=" + URLEncoder.encode(Constant.nickname)
						+ "&message=" + message + "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
				break;
			case 3:// 图文直播
				url = Constant.NEWIP + "news/main/comment?newsid=" + mId + "&newstype=3&uname=" + URLEncoder.encode(Constant.nickname)
						+ "&message=" + message + "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
				break;
			case 4:// 视频
				url = Constant.NEWIP + "news/main/comment?newsid=" + mId + "&newstype=2&uname=" + URLEncoder.encode(Constant.nickname)
						+ "&message=" + message + "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
				break;
			case 5:// 活动
				url = Constant.NEWIP + "huodong/main/comment?newsid=" + mId + "&newstype=1&uname=" + URLEncoder.encode(Constant.nickname)
						+ "&message=" + message + "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
				break;
			default:
				break;
			}

			// Decided at submit time from mCommentType, so a reply chosen through the handler adds
			// its floor; otherwise fid is 0.
			if (COMMENT_REPLY.equals(mCommentType)) {
				url += ("&fid=" + mFloor);
			} else {
				url += "&fid=0";
			}
			// 执行提交请求
			String response = HttpConnUtil.getHttpContent(url);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// 分析返回值
			if ("".equals(response)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
						result = Constant.NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = Constant.NetworkFeedback.DATA_ERROR;
					errorMessage = "评论提交失败,请重试!";
				}
			}
			return result;
		}

		protected void onPostExecute(Constant.NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsCommentActivity.this, result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsCommentActivity.this, errorMessage);
			} else {
				// 清空列表，重新加载更新列表
				setResult(-1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
				// mCommentType is read here, before it is reset below, so the toast matches the
				// submitted kind.
				if (COMMENT_PUBLISH.equals(mCommentType)) {
					StaticMethod.showToastShort(NewsCommentActivity.this, "评论发表成功!");
				} else {
					StaticMethod.showToastShort(NewsCommentActivity.this, "评论回复成功!");
				}
				mCommentType = COMMENT_PUBLISH;
				// 清屏
				mEdit.setText("");
				// Reloads from page 1 so the new comment appears in the list.
				reloadCommentList();

			}

		}
	}

}
