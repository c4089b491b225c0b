/*
 * Shows one disclosure item passed in the launching Intent, and lets the user comment on it, reply
 * to its comments and share it. The list header holds the item's title, images or video, content,
 * reply count, author and time, and the list below it holds comments loaded one page at a time.
 * initBody builds the views and starts the first comment page and the detail request. The detail
 * response only fills the share link and image that the share button uses. The adapter posts
 * message 0 to handler when a comment is tapped, which sets isReply so that submitTask sends a
 * reply to that comment instead of a comment on the item.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DisclosureCommentAdapter;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureComment.Comment;
import com.dortazo.wxdl.disclosure.model.DisclosureComments;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.dortazo.wxdl.util.ImageThreadLoader.ImageLoadedListener;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView.OnRefreshListener;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telvaria.PlayVideoActivity;

import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONObject;

/**
 * 爆料内容和回复列表
 *
 */

public class DisclosureDetailActivity extends BaseActivity {
	/**
	 * Keys of the Bundle in handler message 0. The name and id strings go to replay, and
	 * BUNDLE_COMMENT holds the tapped Comment.
	 */
	public static final String BUNDLE_ADAPTER_KEY = "DisclosureCommentActivity_bundle_username";
	public static final String BUNDLE_ADAPTER_ID_KEY = "DisclosureCommentActivity_bundle_userid";
	public static final String BUNDLE_COMMENT = "DisclosureCommentActivity_bundle_comment";
	/**
	 * Raw JSON from getbaoliaodetail. It is written in the task's getData and read in its success
	 * runnable.
	 */
	private String baoliaostr;// 爆料分享获取爆料字符串
	/**
	 * Set only by parseVedioData, so it stays null until the detail response arrives and parses.
	 */
	private String baoliaoSharelink;// 分享链接
	private String baoliaoShareimg;// 分享图片
	/**
	 * Intent extra holding the serialized DisclosureModel. onCreate needs it to be present,
	 * because it calls getDisclose_id on it at once; it is also passed on to
	 * DisclosureCommentActivity.
	 */
	public static final String BUNDLE_DISCLOSURE_MODEL = "DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL";// 爆料单个对象

	private PullToRefreshListView mRefreshList;
	private ListView mListView;
	private LinearLayout mImageLayout;

	private TextView mReplayNumber;// 回复数量
	private DisclosureComments mComments;// 回复列表
	private DisclosureCommentAdapter mAdapter;// 回复列表Adapter
	private ArrayList<Comment> mLists;
	private Context mContext;

	/**
	 * Set by replay when handler gets message 0, and reset to false after the submit task either
	 * succeeds or fails.
	 */
	private boolean isReply = false;
	/**
	 * Last requested comment page, counted from 1. getComment increments it before requesting, so
	 * setting it to 0 makes the next call fetch page 1 and clear the list.
	 */
	private int mPageNum;// 第几页
	/**
	 * Starts from the model's commentnum and is updated by getCommentNumTask. Both the comment
	 * icon and an empty submit open the full comment screen only while it is above 0.
	 */
	private int mRepayNum;// 评论的数量
	/**
	 * Written by getCommentSize in the count task's getData; -1 is treated as a failed count.
	 */
	private int commentNum;
	/**
	 * Set by onScroll when the last list row is on screen; read when scrolling settles.
	 */
	private boolean isRefreshFoot;// 是否刷新
	private boolean isEnd = false;// 是否结束
	private boolean isLoading = false;// 评论请求进行中

	private String mBaoliaoId;// 爆料的id
	/**
	 * The comment being replied to, stored from handler. It keeps its value after submitting, and
	 * submitTask reads it only while isReply is true.
	 */
	private Comment mCommentData;

	private int mErrorCode;// 错误码

	private ImageView mSubmit;
	private EditText mComment;
	private String mFuid;
	private ImageView mComment0;// 评论图标
	private RelativeLayout mlayout2;// 底部评论框
	private LinearLayout mlayout1;// 评论总

	private TextView mPlNum;// 评论数量
	private ImageView mPlPage;// 评论页面跳转

	private InputMethodManager imm;
	/**
	 * 1 while the edit bar mlayout2 is shown after tapping mComment0, 0 while the summary bar
	 * mlayout1 is shown; both back paths check it.
	 */
	private int flag = 0;
	private ImageView mShareBtn;
	private DisclosureModel mDisclosureModel;// 爆料模块对象
	private DisclosureModel mModel;// 爆料内容对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The model must be in the Intent, since the next line dereferences it.
		mModel = (DisclosureModel) getIntent().getSerializableExtra(BUNDLE_DISCLOSURE_MODEL);// DisclosureModel
																							// 爆料对象
		mBaoliaoId = mModel.getDisclose_id();
		initConponent();// 初始化控件
		// initBody has already parsed commentnum with Integer.parseInt, so it must hold a numeric
		// string to get this far.
		mPlNum.setText(mModel.getCommentnum());
		setTitle("爆料详情");
	}

	private void initConponent() {
		initTitleBar();
		initBody();
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.back_in, R.anim.back_left_out);

	}

	private void initTitleBar() {
		setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same logic as the KEYCODE_BACK branch of onKeyDown: the first back press closes
				// an open edit bar, and only a later one finishes.
				if (flag == 1) {
					mlayout1.setVisibility(View.VISIBLE);
					mlayout2.setVisibility(View.GONE);
					flag = 0;
				} else {
					finish();
				}

			}
		});
	}

	private void initBody() {
		// The layout must be set before the findViewById calls below, or they find nothing.
		setInitLayout(R.layout.disclosure_list_detail);
		mDisclosureModel = new DisclosureModel();
		mSubmit = (ImageView) findViewById(R.id.disclosure_comment_submit1);// 提交评论
		mSubmit.setBackgroundResource(R.drawable.news_content_buttom_submit_layout_submit_press);
		mComment = (EditText) findViewById(R.id.disclosure_comment_edit1);// 评论编辑
		mRefreshList = (PullToRefreshListView) findViewById(R.id.disclosure_detail_list1);
		mShareBtn = (ImageView) findViewById(R.id.disclosure_share1);
		mlayout1 = (LinearLayout) findViewById(R.id.disclosure_comment_rl1);
		mlayout2 = (RelativeLayout) findViewById(R.id.disclosure_comment_rl2);
		mComment0 = (ImageView) findViewById(R.id.disclosure_comment_edit0);
		mPlNum = (TextView) findViewById(R.id.news_content_pinglun_num);
		mPlPage = (ImageView) findViewById(R.id.disclosure_comment_pic);
		// The header and adapter are attached to the inner ListView, not to the pull-to-refresh
		// wrapper.
		mListView = mRefreshList.getRefreshableView();

		mPlPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRepayNum > 0) {
					Intent intent = new Intent(mContext, DisclosureCommentActivity.class);
					intent.putExtra(BUNDLE_DISCLOSURE_MODEL, mModel);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				}
			}
		});

		mComment0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mlayout1.setVisibility(View.GONE);
				mlayout2.setVisibility(View.VISIBLE);
				mComment.requestFocus();
				// This local shadows the imm field but gets the same system service.
				InputMethodManager imm = (InputMethodManager) mComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				// toggleSoftInput shows the keyboard when it is hidden, after focus has moved to
				// the edit field.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				flag = 1;

			}
		});

		mShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sharetitle;
				if (mModel.getTitle() == null || mModel.getTitle().equals("")) {
					sharetitle = "好赞社区";
				} else {
					sharetitle = mModel.getTitle();

				}

				String content = "【" + sharetitle + "】" + mModel.getContent();

				// 140字减去分享尾注的长度（43）
				int lastLenth = 140 - 43;
				if (content.length() > lastLenth) {
					content = content.substring(0, lastLenth - 1) + "...";
				}

				Integer.parseInt(mModel.getImgnum());

				// The link and image may still be null here if the detail request has not finished
				// or has failed.
				UMShareUtil.getInstance().shareNews(sharetitle, mContext, baoliaoSharelink, content, baoliaoShareimg);
			}
		});

		mListView.setDivider(null);
		// 提交评论
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens here when isLogin() returns false.
				if (isLogin()) {
					String comment = mComment.getText().toString().trim();
					// An empty box turns the submit button into a shortcut to the full comment
					// screen when there are comments, and shows a toast when there are none.
					if (TextUtils.isEmpty(comment)) {
						if (mRepayNum > 0) {
							Intent intent = new Intent(mContext, DisclosureCommentActivity.class);
							intent.putExtra(BUNDLE_DISCLOSURE_MODEL, mModel);
							mContext.startActivity(intent);
							overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
						} else {
							DialogHelper.showToast(mContext, "评论不能为空");
						}
					} else if (comment.length() > 135) {
						DialogHelper.showToast(mContext, "评论不能超过140个字符");
					} else {
						submitTask(comment);
					}
				}
			}
		});

		LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.disclosure_list_detail_header, null);
		// The header is added before setAdapter below; older Android versions require that order
		// for addHeaderView.
		mListView.addHeaderView(headView);
		// 标题
		TextView title = (TextView) headView.findViewById(R.id.disclosure_list_detail_title);
		title.setText(mModel.getTitle());
		// 下方pic布局
		mImageLayout = (LinearLayout) headView.findViewById(R.id.disclosure_list_detail_iamgelayout);
		buildImageLayout();
		// 内容
		TextView content = (TextView) headView.findViewById(R.id.disclosure_list_detail_content);
		content.setText(mModel.getContent());
		// 回复：（count）
		mReplayNumber = (TextView) headView.findViewById(R.id.comment_size);
		// Throws NumberFormatException if commentnum is not an integer string.
		mRepayNum = Integer.parseInt(mModel.getCommentnum());
		mReplayNumber.setText("回复（" + mRepayNum + "）");// 爆料回复的数量
		// 用户
		TextView userName = (TextView) headView.findViewById(R.id.publish_name);
		userName.setText(mModel.getUname());
		// 时间
		TextView time = (TextView) headView.findViewById(R.id.publish_time);
		time.setText(mModel.getCreate_time());

		mLists = new ArrayList<Comment>();
		// The adapter gets handler so its rows can post message 0 to start a reply.
		mAdapter = new DisclosureCommentAdapter(this, mLists, handler);
		mListView.setAdapter(mAdapter);

		// 滚动的时候去掉键盘
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the keyboard, even the start of a touch scroll
				// that returns just below.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					return;
				}
				// The next page loads only when scrolling settles (idle or fling), the last row is
				// visible, the server has not reported the end, and no request is running.
				if (!(isRefreshFoot && !isEnd) || isLoading) {
					return;
				}
				getComment();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header row, so with only the header and three
				// comments the bottom is reached at first + visible == 4.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		mRefreshList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes getComment ask for page 1, which clears the list and
				// scrolls it to the top.
				mPageNum = 0;
				isEnd = false;
				getComment();

			}
		});

		// Both requests are started one after the other without waiting, so they can finish in
		// either order.
		getComment();// 请求评论
		getBaoLiaoDetail();// 请求爆料详情
	}

	// 提交 replayComment,回复评论
	private void submitTask(final String comment) {
		BaseTask task = new BaseTask("数据提交中，请稍后...", mContext) {

			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);

			}

			@Override
			public String getData() throws Exception {
				// getData returns null (reply to a comment) or "" (comment on the item) when
				// errorCode is 0, and the server's errorMsg otherwise.
				String resString;
				// 是否是回复一条评论，否者就是回复一条爆料
				if(isReply){
					String uid = ""+ Constant.userId;// 当前用户id
					String touid = "";// 被回复用户id
					String topid = "";// 回复评论的id
					String fid = "";// 被回复的评论的id
					String fuid = "";// 被回复的评论的uid
					String disclose_id = mBaoliaoId;
					String uname = Constant.userName;
					String message = comment;
					String touname = "";
					String tomessage = "";

					// 回复评论
					LogUtill.i("submitTask mCommentData == null:" + (mCommentData == null));
					// With no tapped comment the reply goes to the item's author, with topid "0"
					// and empty fields for the parent comment.
					if(mCommentData == null){
						topid = "0";
						touid = mModel.getUid();
					}else{
						touid = mCommentData.getUid();
						// The thread root is the tapped comment itself if it is top-level, or else
						// its own root. Replying to cid 57 with topid "0" gives topid 57, and
						// replying to cid 60 with topid 57 also gives 57.
						topid = mCommentData.getTopid().equals("0") ? mCommentData.getCid() : mCommentData.getTopid();
						fid = mCommentData.getCid();
						fuid = mCommentData.getUid();
						touname = mCommentData.getUname();
						tomessage = mCommentData.getMessage();
					}
					LogUtill.i("submitTask touid:" + touid + ",uid:"+ uid + ",topid:"+ topid + ",fid:"+ fid + ",fuid:"+ fuid + ",disclose_id:"+ disclose_id+ ",uname:"+ uname + ",message:"+ message + ",touname:"+ touname + ",tomessage:" + tomessage);
					resString = RestService.addReplyComment(uid, touid, topid, fid, fuid, disclose_id, uname, message, touname, tomessage);
					JSONObject json = new JSONObject(resString);
					int status = json.getInt("errorCode");
					if (status == 0) {
						return null;
					} else {
						return json.getString("errorMsg");
					}
				}else{// 回复爆料
					String nuserId = "" + Constant.userId;// 当前用户id
					String ntouid = mModel.getUid();// 被回复的爆料的用户id
					String ndetailid = mModel.getDisclose_id();// 被回复的爆料的id
					String nuname = Constant.userName;// 当前用户姓名
					String nmessage = comment; // 输入的信息
					String ntouname = mModel.getUname();// 被回复的爆料的用户名
					String ntomessage = mModel.getTitle();// 被回复的爆料的信息
					resString = RestService.addComment(nuserId, ntouid, ndetailid, nuname, nmessage,ntouname,ntomessage);
					JSONObject json = new JSONObject(resString);
					int status = json.getInt("errorCode");
					if (status == 0) {
						return "";
					} else {
						return json.getString("errorMsg");
					}
				}

			}
		};

		task.execute(new Runnable() {

			@Override
			public void run() {
				// After a post, the list reloads from page 1 and the count is fetched again, so
				// the new comment and the new total both show.
				isReply = false;
				DialogHelper.showToast(mContext, "回复成功");
				imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);// 关闭键盘
				mComment.setText("");
				mPageNum = 0;
				getComment();
				getCommentNumTask();
			}
		}, new Runnable() {

			@Override
			public void run() {
				// Also cleared on failure, so the next send is a plain comment unless a comment
				// row is tapped again.
				isReply = false;
			}
		});
	}

	private void getComment() {
		// Incremented before the network check, so every failure path below decrements it to keep
		// the page number unchanged.
		mPageNum++;
		if (isNetworkAvailable()) {
			CommetTask task;
			// Only page 1 clears the list and uses the constructor with a progress message; later
			// pages load with the one-argument constructor.
			if (mPageNum == 1) {
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
				task = new CommetTask(mContext, "数据加载中，请稍后。");
			} else {
				task = new CommetTask(mContext);
			}

			// Set before execute so that scroll events cannot start a second request for the same
			// page.
			isLoading = true;
			task.execute(new Runnable() {

				@Override
				public void run() {
					isLoading = false;
					// mComments is filled by CommetTask.getData. A null value or null data rolls
					// the page back so the same page is asked for again.
					if (mComments != null) {
						if (mComments.getData() != null) {
							// isend == 1 stops further loading and tells the adapter that no
							// "more" row is needed.
							if (mComments.getData().getIsend() == 1) {
								isEnd = true;
								mAdapter.setIsNeedMore(false);
							} else {
								isEnd = false;
								mAdapter.setIsNeedMore(true);
							}
							if (mComments.getData().getList() != null) {
								mLists.addAll(mComments.getData().getList());
							}
							mRefreshList.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						} else {
							mPageNum--;
							mRefreshList.onRefreshComplete();
							DialogHelper.showToast(mContext, mComments.getErrorMsg());
						}
					} else {
						mPageNum--;
						mRefreshList.onRefreshComplete();
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
					isLoading = false;
					mPageNum--;
					mRefreshList.onRefreshComplete();
				}
			});

		} else {
			// With no network the refresh spinner is still closed, so pull-to-refresh does not
			// stay stuck open.
			mPageNum--;
			mRefreshList.onRefreshComplete();
		}
	}

	// 调用接口获取爆料详情
	private void getBaoLiaoDetail() {
		BaseTask task = new BaseTask(mContext) {

			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);

			}

			@Override
			public String getData() throws Exception {
				String disclose_id = mModel.getDisclose_id();
				// Runs in getData; the success runnable parses the stored string.
				baoliaostr = RestService.getbaoliaodetail(disclose_id);
				return null;
			}
		};

		task.execute(new Runnable() {

			@Override
			public void run() {
				if (baoliaostr != null) {
					parseVedioData(baoliaostr);// 解析分享连接和图片
					LogUtill.d("爆料详情获取结果：" + baoliaostr + "---->");
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});

	}

	// 解析爆料详情json串
	private boolean parseVedioData(String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// A non-zero errorCode or a missing data object leaves both share fields as they were.
			// Parse exceptions are swallowed, and the method returns true in every case.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0 && jsonObject.has("data")) {
				jsonObject = jsonObject.getJSONObject("data");

				if (jsonObject.has("share_link")) {
					baoliaoSharelink = jsonObject.getString("share_link");
				}
				if (jsonObject.has("img1")) {
					baoliaoShareimg = jsonObject.getString("img1");
				}

				LogUtill.d("cacacacacacacaca" + baoliaoShareimg);
			}
		} catch (Exception e) {

		}
		return true;
	}

	// 获取评论数量
	private void getCommentNumTask() {
		BaseTask task = new BaseTask(mContext) {

			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);

			}

			@Override
			public String getData() throws Exception {
				String disclose_id = mModel.getDisclose_id();
				// commentNum is shared with the success runnable, which ignores -1.
				commentNum = RestService.getCommentSize(disclose_id);
				return null;
			}
		};

		task.execute(new Runnable() {

			@Override
			public void run() {
				if (commentNum != -1) {
					mRepayNum = commentNum;
					// The header text changes from the initial "回复（n）" form to "共n条评论" once a
					// count arrives.
					mReplayNumber.setText("共" + mRepayNum + "条评论");
					mPlNum.setText("" + mRepayNum);
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});

	}

	/**
	 * Prepares the edit field for a reply (clears it, focuses it, shows the keyboard); it does not
	 * switch mlayout1 and mlayout2.
	 */
	private void replay(String userName, String uid) {
		isReply = true;
		mFuid = uid;
		mComment.setText("");
		mComment.requestFocus();
		imm.showSoftInput(mComment, 0);
	}

	/**
	 * 构造图集LinearLayout布局
	 */
	
	private void buildImageLayout() {
		final ArrayList<String> urls = new ArrayList<String>();
		// Each tile is three fifths of the screen wide and 150dp high; on a 1080 px wide screen
		// that is 648 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth * 3 / 5, DensityUtil.dip2px(mContext, 150));
		// These margins are raw pixels, not dp.
		params.setMargins(0, 4, 0, 4);
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		ImageView imageView = new ImageView(mContext);
		int imgnum = Integer.parseInt(mModel.getImgnum());
		// Indexes 0 to 3 map to img1 to img4. An imgnum above 4 adds empty URLs for the extra
		// indexes.
		for (int ii = 0; ii < imgnum; ii++) {
			String imgUrl = "";
			switch (ii) {
			case 0:
				imgUrl = mModel.getImg1();
				break;
			case 1:
				imgUrl = mModel.getImg2();
				break;
			case 2:
				imgUrl = mModel.getImg3();
				break;
			case 3:
				imgUrl = mModel.getImg4();
				break;

			default:
				break;
			}
			urls.add(imgUrl);
		}
		for (int i = 0; i < imgnum; i++) {
			ImageView imageViewItem = new ImageView(DisclosureDetailActivity.this);
			// The tag stores the index that the click listener sends as the starting photo.
			imageViewItem.setTag(Integer.valueOf(i));
			imageViewItem.setScaleType(ScaleType.FIT_XY);// 拉伸铺满
			// A cached drawable is shown at once. Otherwise the placeholder background stays until
			// ImageLoadStartListener sets the image.
			Drawable cachedImage = iamgeLoader.loadImage(urls.get(i), new ImageLoadStartListener(imageViewItem));
			if (cachedImage != null) {
				imageViewItem.setImageDrawable(cachedImage);
			} else {
				imageViewItem.setBackgroundResource(R.drawable.news_subject_default);
			}
			imageViewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DisclosurePhotoActivity.class);
					// The whole URL list is passed so the photo screen can page through every
					// image.
					intent.putExtra("DisclosurePhotoActivity.bundle_picture_key", urls);
					intent.putExtra("DisclosurePhotoActivity.bundle_index_key", (Integer) v.getTag());
					mContext.startActivity(intent);
				}
			});
			mImageLayout.addView(imageViewItem, params);
		}
		final String video_url = mModel.getVideo();
		// A video tile is added after the images, with the same size, only when the model has a
		// video URL.
		if (!TextUtil.isEmpty(video_url)) {
			View mItemView;
			mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_dis_img, null);
			mItemView.setLayoutParams(params);
			mItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DisclosureDetailActivity.this, PlayVideoActivity.class);

					intent.putExtra("VIDEO_URL", video_url);
					intent.putExtra("voidTitle", "");
					intent.putExtra("videoId", mModel.getDisclose_id());
					startActivity(intent);
				}
			});
			mImageLayout.addView(mItemView, params);
		}

	}

	/**
	 * getData writes its result to the shared mComments field for getComment's success runnable,
	 * using the current mPageNum. Its onStateError is empty, so errors in the response show only
	 * through getComment's checks.
	 */
	private class CommetTask extends BaseTask {

		public CommetTask(Context context) {
			super(context);

		}

		public CommetTask(Context context, String message) {
			super(message, context);

		}

		@Override
		public String getData() throws Exception {
			mComments = RestService.getReplayComment("" + mModel.getDisclose_id(), "" + mPageNum);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * Sets the loaded drawable and clears the placeholder background that was set when nothing was
	 * cached.
	 */
	private class ImageLoadStartListener implements ImageLoadedListener {
		private ImageView imageView;

		ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			imageView.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * Receives the adapter's message 0, which starts a reply to the tapped comment; other message
	 * codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				// The comment is stored before replay runs, so that submitTask can later read the
				// reply target.
				mCommentData = (Comment) bundle.getSerializable(BUNDLE_COMMENT);
				replay(bundle.getString(BUNDLE_ADAPTER_KEY), bundle.getString(BUNDLE_ADAPTER_ID_KEY));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the count request runs
		// alongside the first comment and detail requests.
		getCommentNumTask();
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit bar's window token to hide any open keyboard before leaving.
		imm.hideSoftInputFromWindow(mlayout2.getWindowToken(), 0);
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            Intent
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareUtil um = UMShareUtil.getInstance();
		// Forwards the result to the share library's SSO handler for this request code, if there
		// is one, to finish a login started by sharing.
		UMSsoHandler ssoHandler = um.getSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// Back is always consumed: it closes an open edit bar first, and otherwise finishes
			// with the back animation.
			if (flag == 1) {
				mlayout1.setVisibility(View.VISIBLE);
				mlayout2.setVisibility(View.GONE);
				flag = 0;
			} else {
				finish();

			}
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}

	}
}
