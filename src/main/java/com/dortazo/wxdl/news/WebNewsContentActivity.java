/*
 * Shows one news item, or a swipeable list of items, in a single WebView, with a bottom bar for
 * commenting, favouriting and sharing and a title-bar button showing the comment count. Intent
 * extras seed the item id, title, URL, image and an optional NewsModel list; when a list is
 * present, choosing a pager page rewrites those fields and reloads the same WebView. Network work
 * runs off the UI thread: comment counts via a plain Thread that posts to mHandler tagged with the
 * item id, favourite state via BaseTask, and comment posting via SubmitAsyncTask. The font-size
 * index is a static in Constant that is clamped, applied to the page by injected JavaScript and
 * saved to preferences. Each viewed id is also recorded in a local SQLite table.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.news.adapter.NewNewsContentPageAdapter;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.Constant.NetworkFeedback;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.dortazo.wxdl.util.widget.MyWebViewClient;
import com.dortazo.wxdl.util.widget.ObservableWebView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNewsContentActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "WebNewsContentActivity";

	/**
	 * Content kinds that select the comment endpoints (news and subject share one path) and the
	 * analytics label; video gets its own label, and every other kind uses the picture-article
	 * label.
	 */
	public final static int CONTENT_TYPE_NEWS = 0;
	public final static int CONTENT_TYPE_SUBJECT = 1;

	public final static int CONTENT_TYPE_ZHENGWU = 2;
	public final static int CONTENT_TYPE_IMAGE = 3;
	public final static int CONTENT_TYPE_VIDEO = 4;

	public final static int CONTENT_TYPE_ACTIVE = 5;

	/**
	 * Starts at -1 but onCreate always overwrites it from the intent, falling back to
	 * CONTENT_TYPE_NEWS.
	 */
	private int contentType = -1;

	private int mId;

	private String mNewsId;

	private String mNewsTitleString;

	private String mNewsContent = "";

	private String mUrlString = "";

	private String mImageSrc;

	private ProgressBar mProgressBar;

	private ScrollView mScrollView;

	private ViewPager mViewPager;

	private ObservableWebView mWebView;

	private RelativeLayout mButtomLayout, mButtomSubmitLayout;

	private LinearLayout mButtomButtonLayout;

	private ImageView mCommentImageView, mFavouriteImageView, mShareImageView;

	private EditText mEditText;

	private TextView mSubmitButton;

	private NewNewsContentPageAdapter mNewsContentAdapter;

	private boolean isEditTextShow = false;

	private LayoutInflater mInflater;

	private ArrayList<NewsModel> mNewsModelArrayList;

	private DatabaseHelper mDatabaseHelper;

	private SQLiteDatabase mSql;

	/**
	 * Server-side favourite state for the current mNewsId; isNewsStored sets it, and favourite()
	 * reads it to choose between removing and adding.
	 */
	private boolean mIsStored;

	private PopupWindow mFontChangePop;

	private String mBackCommentNums;

	/**
	 * Must equal the case 1 label in mHandler, which handles comment-count replies.
	 */
	private final int GET_NEWS_COMMENT = 1;

	/**
	 * Request code for NewsCommentActivity; onActivityResult refreshes the count on RESULT_OK
	 * whatever the request code.
	 */
	private final int START_LIVE_COMMENT = 0;

	/**
	 * Runs on the main thread, so the title-bar updates here are safe to make from the background
	 * count thread. The handler is also passed to MyWebViewClient; cases 2 to 4 only show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					String[] reply = (String[]) message.obj;
					// reply[0] is the id captured when the request started; a reply for a page the
					// user has already swiped away from is dropped. String.valueOf turns a null id
					// into "null", so the comparison cannot throw.
					if (!String.valueOf(mNewsId).equals(String.valueOf(reply[0]))) {
						break;
					}
					mBackCommentNums = reply[1];
					if (mBackCommentNums != null && !"".equals(mBackCommentNums)) {
						try {
							JSONObject jsonObj = new JSONObject(mBackCommentNums);
							// Example: {"errorCode":"0","data":{"ct":"5"}} gives the button text
							// "5评论  "; a count of "0" clears the text and shows the plain icon
							// instead. A non-zero errorCode leaves the button as it is.
							if (jsonObj.getString("errorCode").equals("0")) {
								String num;
								num = jsonObj.getJSONObject("data").getString("ct");
								if (num.equals("0")) {
									setRightBtn("");
									setRightBtnBackground(R.drawable.news_replay_safa);
								} else {
									setRightBtn(num + "评论  ");
									setRightBtnBackground(R.drawable.new_right_title_commentsize_xml);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					StaticMethod.showToast(WebNewsContentActivity.this, "下载成功");
					break;
				case 3:
					StaticMethod.showToast(WebNewsContentActivity.this, "下载失败");
					break;
				case 4:
					StaticMethod.showToast(WebNewsContentActivity.this, "文件已存在");
					break;
			}
		}
	};

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private String mk;

	private String sharelink;

	/**
	 * Builds the full-screen font-size popup and wires its controls; the window is kept in
	 * mFontChangePop. Each tap moves the shared Constant.NEWS_CONTENT_FONT_SIZE index and then
	 * calls setFontSize, which clamps and applies it.
	 */
	private void showPopWindow() {

		View popupView = getLayoutInflater().inflate(R.layout.new_fontchange_layout, null);

		mFontChangePop = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);

		final ImageView fontUp = (ImageView) popupView.findViewById(R.id.new_fontchange_up);
		final ImageView fontDown = (ImageView) popupView.findViewById(R.id.new_fontchange_down);

		final RelativeLayout mTransparencyLayout = (RelativeLayout) popupView.findViewById(R.id.news_layout);

		fontUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The index may briefly reach 5 here; the pressed icon and toast signal the limit,
				// and setFontSize then clamps it back to 4.
				Constant.NEWS_CONTENT_FONT_SIZE++;
				if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
					fontUp.setImageResource(R.drawable.new_fontchange_up_press);
					DialogHelper.showToast(WebNewsContentActivity.this, "字体放大到最大了哦...");
				} else {
					fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				}
				fontDown.setImageResource(R.drawable.new_fontchange_down_xml);

				setFontSize();
			}
		});

		fontDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same as the up button: -1 triggers the limit feedback and is then clamped back
				// to 0 by setFontSize.
				Constant.NEWS_CONTENT_FONT_SIZE--;
				if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
					fontDown.setImageResource(R.drawable.new_fontchange_down_press);
					DialogHelper.showToast(WebNewsContentActivity.this, "字体缩小到最小了哦...");
				} else {
					fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				}
				fontUp.setImageResource(R.drawable.new_fontchange_up_xml);

				setFontSize();

			}
		});

		// Any touch on the transparent background closes the popup; returning false lets the touch
		// continue to other handlers.
		mTransparencyLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mFontChangePop.dismiss();
				return false;
			}
		});
	}

	/**
	 * Reads the intent, builds the views and starts the first loads. findView must run before the
	 * "mk" check because it creates mFavouriteImageView. insertReadedNews and isNewsStored run
	 * after initView because initView replaces mNewsId with the id of the selected list item.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitSecondLayout(R.layout.web_news);

		setTitle("新闻详情");

		setTransparentTitleBar();

		setRightBtnColor(Color.WHITE);

		setRightTwoInvisible();

		mk = getIntent().getStringExtra("mk");
		sharelink = getIntent().getStringExtra("sharelink");

		// Both right-hand title buttons open the comment list for the current item; the result
		// comes back in onActivityResult.
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WebNewsContentActivity.this, NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("contentType", contentType);
				startActivityForResult(intent, START_LIVE_COMMENT);
			}
		});

		// The title-bar back button only toggles the keyboard and flag while the comment box is
		// open; the hardware back key goes through buttonBackEvent instead.
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});

		setRightTwoClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WebNewsContentActivity.this, NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("contentType", contentType);
				startActivityForResult(intent, START_LIVE_COMMENT);
			}
		});

		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		// When the list extra is present, mNewsId is first taken from the list item whose show
		// link matches linkUrl, and initView sets it again from the selected pager position.
		contentType = intent.getIntExtra("contentType", CONTENT_TYPE_NEWS);

		mNewsTitleString = intent.getStringExtra("newsTitle");
		if (intent.hasExtra("newsContent"))
			mNewsContent = intent.getStringExtra("newsContent");
		mNewsModelArrayList = (ArrayList<NewsModel>) intent.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");
		mImageSrc = intent.getStringExtra("imageSrc");

		Log.d(TAG, "onCreate: " + mImageSrc);

		if (mNewsModelArrayList != null) {
			mNewsId = getNewsID(mUrlString, mNewsModelArrayList);
		}

		mInflater = LayoutInflater.from(this);

		findView();

		// 8 is View.GONE, which hides the favourite button when the caller passes "no".
		if ("no".equals(mk)) {
			mFavouriteImageView.setVisibility(8);
		}

		initView();

		insertReadedNews();

		isNewsStored();

	}

	/**
	 * Requires a logged-in user (Constant.userId 0 means not logged in) and otherwise opens
	 * LoginActivity. Each call logs an analytics event and then removes or adds the favourite
	 * depending on mIsStored.
	 */
	private void favourite() {
		if (Constant.userId == 0) {
			StaticMethod.showToast(WebNewsContentActivity.this, "登录后才能收藏");
			startActivity(new Intent(WebNewsContentActivity.this, LoginActivity.class));
		} else {
			if (contentType == CONTENT_TYPE_NEWS) {
				MobileAppTracker.trackEvent(mNewsTitleString, "收藏", "普通新闻页", 100,
						WebNewsContentActivity.this);
			} else if (contentType == CONTENT_TYPE_VIDEO) {
				MobileAppTracker.trackEvent(mNewsTitleString, "收藏", "视频新闻页", 100,
						WebNewsContentActivity.this);
			} else {
				MobileAppTracker.trackEvent(mNewsTitleString, "收藏", "图文新闻页", 100,
						WebNewsContentActivity.this);
			}
			if (mIsStored) {
				BaseTask task = new BaseTask(WebNewsContentActivity.this) {
					@Override
					public void onStateError(String resString) {
						DialogHelper.showToast(mContext, resString);
					}

					@Override
					public String getData() throws Exception {
						// 已经收藏，取消收藏
						BaseModel model = NewsRestService.deleteCollectedNews(mNewsId, "1");
						// getData returns null on a clean success, the server's errorMsg if it
						// sent one with errorCode 0, or a fixed failure text otherwise.
						if (model != null && model.getErrorCode().equals("0")) {
							return TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
						}
						return "取消收藏失败";
					}
				};
				task.execute(new Runnable[] { new Runnable() {
					@Override
					public void run() {
						// RESULT_OK tells the caller the item was unfavourited; adding a favourite
						// sets RESULT_CANCELED instead.
						setResult(RESULT_OK);
						mIsStored = false;
						StaticMethod.showToastShort(WebNewsContentActivity.this, "已经取消收藏");
						mFavouriteImageView
								.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
					}
				}, new Runnable() {
					@Override
					public void run() {

					}
				} });
			} else {
				// 收藏
				BaseTask task = new BaseTask(WebNewsContentActivity.this) {
					@Override
					public void onStateError(String resString) {
						DialogHelper.showToast(mContext, resString);
					}

					@Override
					public String getData() throws Exception {
						// The favourite record stores the current title, URL and image, so these
						// must already reflect the selected pager page.
						BaseModel model = NewsRestService.collectNews(mNewsId, "1", mNewsTitleString,
								mUrlString, mImageSrc);
						if (model != null && model.getErrorCode().equals("0")) {
							return TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
						}
						return "收藏失败";
					}
				};
				task.execute(new Runnable[] { new Runnable() {
					@Override
					public void run() {
						mIsStored = true;
						setResult(RESULT_CANCELED);
						StaticMethod.showToastShort(WebNewsContentActivity.this, "收藏成功");
						mFavouriteImageView
								.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
					}
				}, new Runnable() {
					@Override
					public void run() {

					}
				} });
			}
		}
	}

	/**
	 * Logs an analytics event, then shares the current item's title, a marked URL and the image
	 * through UMShareUtil.
	 */
	private void share() {

		if (contentType == CONTENT_TYPE_NEWS) {
			MobileAppTracker
					.trackEvent(mNewsTitleString, "分享", "普通新闻页", 100, WebNewsContentActivity.this);
		} else if (contentType == CONTENT_TYPE_VIDEO) {
			MobileAppTracker.trackEvent(mNewsTitleString, "分享", "视频新闻页", 100,
					WebNewsContentActivity.this);
		} else {
			MobileAppTracker
					.trackEvent(mNewsTitleString, "分享", "图文新闻页", 100, WebNewsContentActivity.this);
		}

		// Falls back to the title when there is no digest.
		if (mNewsContent == null || mNewsContent.equals("")) {
			mNewsContent = mNewsTitleString;
		}

		String title = "《" + mNewsTitleString + "》";

		String url = "";

		// Adds share=1 with the right separator, for example page?id=3 becomes page?id=3&share=1
		// and page becomes page?share=1.
		if (mUrlString.contains("?")) {
			url = mUrlString + "&share=1";
		} else {
			url = mUrlString + "?share=1";
		}

		Log.d(TAG, "share() called with: " + mImageSrc);

		UMShareUtil.getInstance().shareLoadImage(
				title + " ", WebNewsContentActivity.this, url, title + "  来自无限大连 "
						+ Constant.DOWNLOAD_URL, mImageSrc);

	}

	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Binds the views and configures the WebView, which starts loading mUrlString at once, so the
	 * URL extras must already be read.
	 */
	private void findView() {

		mProgressBar = (ProgressBar) findViewById(R.id.news_content_progressBar);

		mScrollView = (ScrollView) findViewById(R.id.news_content_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);

		mWebView = (ObservableWebView) findViewById(R.id.news_content_webview);

		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mDatabaseHelper = new DatabaseHelper(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the active submit background only while the box holds at least one
				// character.
				if (mEditText != null && mEditText.getText().toString().length() > 0) {
					mSubmitButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});

		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		Log.e("mUrlString", "" + mUrlString);
		mWebView.loadUrl(mUrlString);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new MyWebViewClient(WebNewsContentActivity.this, mProgressBar, mHandler));
		// This early call only saves the size, because the page's 'contid' element does not exist
		// yet; onProgressChanged applies it again once loading finishes.
		setFontSize();
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, while the Activity's window progress runs
				// from 0 to 10000, hence the factor of 100.
				setProgress(progress * 100);
				if (progress == 100) {
					setFontSize();
				}
				mProgressBar.setProgress(progress);
			}
		});

	}

	/**
	 * Destroys the WebView after the Activity so it releases its resources.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	/**
	 * Registers click handlers, then follows one of two paths. Without a list it only fetches the
	 * comment count. With a list it sets up a pager, selects the item matching mUrlString and
	 * copies that item's fields into the shared fields.
	 */
	private void initView() {

		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		if (mNewsModelArrayList == null) {
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsCommentNum();
			}
		} else {
			mId = getPosition(mUrlString, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);
			List<View> listViews = new ArrayList<View>();
			int size = mNewsModelArrayList.size();
			// One inflated ScrollView per list item gives the pager its page count; the article
			// itself always renders in mWebView.
			for (int i = 0; i < size; i++) {
				ScrollView view = (ScrollView) mInflater.inflate(R.layout.new_news_content_adapter, null);
				listViews.add(view);
			}
			mNewsContentAdapter = new NewNewsContentPageAdapter(listViews);
			mViewPager.setAdapter(mNewsContentAdapter);
			// Selecting mId here comes before the page-change listener is attached below, so this
			// initial selection does not reload the page or insert another read row.
			mViewPager.setCurrentItem(mId);

			setFontSize();

			mNewsId = mNewsModelArrayList.get(mId).getNewsId();
			mNewsTitleString = mNewsModelArrayList.get(mId).getTitle();
			mUrlString = mNewsModelArrayList.get(mId).getShowlink();
			mNewsContent = mNewsModelArrayList.get(mId).getDigest();
			sharelink = mNewsModelArrayList.get(mId).getSharelink();
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				// Moves all per-item state to the new page, reloads the single WebView and repeats
				// the per-item work: font, read record, favourite check and comment count.
				@Override
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					mUrlString = mNewsModelArrayList.get(id).getShowlink();
					mNewsContent = mNewsModelArrayList.get(id).getDigest();
					sharelink = mNewsModelArrayList.get(id).getSharelink();
					mImageSrc = mNewsModelArrayList.get(id).getImgurl();
					mWebView.loadUrl(mUrlString);
					setFontSize();
					insertReadedNews();
					isNewsStored();
					if (HttpConnUtil.checkNetworkConnectionState(WebNewsContentActivity.this)) {
						getNewsCommentNum();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// State 0 is idle; a drag that settles on the first or last page shows a
					// centred short toast.
					if (mId == 0 && arg0 == 0) {
						Toast toab = Toast.makeText(WebNewsContentActivity.this, "这是第一篇", 0);
						toab.setGravity(Gravity.CENTER, 0, 0);
						toab.show();
					}
					if (mId == mNewsModelArrayList.size() - 1 && arg0 == 0) {
						Toast toab = Toast.makeText(WebNewsContentActivity.this, "这是最后一篇", 0);
						toab.setGravity(Gravity.CENTER, 0, 0);
						toab.show();
					}
				}
			});
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsCommentNum();
			} else {
				// Without a network connection the comment button and bottom bar are hidden, since
				// their actions all need the server.
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the index of the first item whose show link equals linkUrl. Example: with three
	 * items and a match at index 1 it returns 1. With no match the loop ends on the last index, so
	 * it returns 2, and with an empty list it returns 0.
	 */
	private int getPosition(String linkUrl, ArrayList<NewsModel> newsModels) {
		int id = 0;
		for (int i = 0; i < newsModels.size(); i++) {
			id = i;
			if (linkUrl.equals(newsModels.get(i).getShowlink())) {
				break;
			}
		}
		return id;
	}

	/**
	 * Like getPosition, but returns the matching item's id, or null when no show link matches.
	 */
	private String getNewsID(String linkUrl, ArrayList<NewsModel> newsModels) {
		String newsId = null;
		int size = newsModels.size();
		for (int i = 0; i < size; i++) {
			if (linkUrl.equals(newsModels.get(i).getShowlink())) {
				newsId = newsModels.get(i).getNewsId();
				break;
			}
		}
		return newsId;
	}

	/**
	 * Clamps the shared index to 0..4 so it stays within FONT_SIZE, then sets the class of the
	 * page's 'contid' element to "news" plus the chosen size. The clamped index is saved to
	 * preferences even when there is no WebView.
	 */
	private void setFontSize() {
		if (mWebView != null) {

			if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
				Constant.NEWS_CONTENT_FONT_SIZE = 4;
			}
			if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
				Constant.NEWS_CONTENT_FONT_SIZE = 0;
			}

			mWebView.loadUrl("javascript:document.getElementById('contid').setAttribute('class','news"
					+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + "')");
		}

		StaticMethod.getSharedPreferences(this).edit()
				.putInt("newsContentFontSize", Constant.NEWS_CONTENT_FONT_SIZE).commit();

	}

	/**
	 * Records the current id with today's date as an eight-digit yyyyMMdd integer. Nothing is done
	 * when the id is null, and this method does not check for an existing row before inserting.
	 */
	private void insertReadedNews() {
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("newsID", "" + mNewsId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar now = Calendar.getInstance();
			contentValues.put("date",
					Integer.parseInt(sdf.format(now.getTime())));
			mSql.insert("IS_READED_NEWS", null, contentValues);

			if (mSql.isOpen()) {
				mSql.close();
			}
		}
	}

	private void isNewsStored() {
		BaseTask task = new BaseTask(this) {
			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				// Runs in the task's background step; the first Runnable then paints the favourite
				// icon from the result on the UI thread.
				mIsStored = NewsRestService.isCollectedNews(mNewsId, "1", "2");
				return null;
			}
		};
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				if (mIsStored) {
					mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
				} else {
					mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		} });
	}

	/**
	 * Fetches the comment count on a new thread and posts it to mHandler with what =
	 * GET_NEWS_COMMENT.
	 */
	private void getNewsCommentNum() {
		// The id is captured now so the reply can be matched against mNewsId, which a swipe may
		// change before the response arrives.
		final String newsId = mNewsId;
		new Thread() {
			@Override
			public void run() {
				try {
					String urlString = "";
					switch (contentType) {
						case CONTENT_TYPE_NEWS:
						case CONTENT_TYPE_SUBJECT:
							urlString = Constant.NEWIP + "news/main/commentnum?newsid=" + newsId
									+ "&newstype=1";
							break;
						case CONTENT_TYPE_ZHENGWU:
							urlString = Constant.NEWIP + "zhengwu/main/commentnum?newsid=" + newsId
									+ "&newstype=1";
							break;
						case CONTENT_TYPE_ACTIVE:
							urlString = Constant.NEWIP + "huodong/main/commentnum?newsid=" + newsId
									+ "&newstype=1";
							break;
					}
					// On an IOException nothing is posted, so the title button keeps its previous
					// text.
					String response = HttpClientUtil.executeGet(urlString, null);
					LogUtill.i("getNewsCommentNum urlString:" + urlString);
					LogUtill.i("getNewsCommentNum mBackCommentNums:" + response);
					Message message = new Message();
					message.what = GET_NEWS_COMMENT;
					message.obj = new String[] { newsId, response };
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Dispatches the bottom-bar buttons, all of which share this Activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_content_buttom_submit_layout_submit:
				// Blank or whitespace-only input is rejected; otherwise the edit row collapses and
				// the submit button is disabled before the trimmed text goes to SubmitAsyncTask.
				if (mEditText.getText().toString().trim().equals("")) {
					StaticMethod.showToast(WebNewsContentActivity.this, "评论不能为空");
				} else {
					mButtomButtonLayout.setVisibility(View.VISIBLE);
					mButtomSubmitLayout.setVisibility(View.GONE);
					mEditText.setVisibility(View.GONE);
					mSubmitButton.setEnabled(false);
					new SubmitAsyncTask().execute(mEditText.getText().toString().trim());
				}
				break;
			case R.id.news_content_buttom_comment:
				// Commenting needs a login. Otherwise the edit row opens and controlEditText shows
				// the keyboard and sets isEditTextShow.
				if (Constant.userId == 0) {
					StaticMethod.showToast(WebNewsContentActivity.this, "登录后才可以发表评论");
					startActivity(new Intent(WebNewsContentActivity.this, LoginActivity.class));
				} else {
					mButtomButtonLayout.setVisibility(View.GONE);
					mButtomSubmitLayout.setVisibility(View.VISIBLE);
					mSubmitButton.setEnabled(true);
					mEditText.setVisibility(View.VISIBLE);
					controlEditText();
				}
				break;
			case R.id.news_content_buttom_favourite:
				favourite();
				break;
			case R.id.news_content_buttom_share:
				share();
				break;
		}
	}

	/**
	 * Toggles the soft keyboard and isEditTextShow together. When hiding, focus moves to the pager
	 * so the edit box no longer holds it.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();// 隐藏的时候，清除编辑框EditText的焦点
			mViewPager.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();// 显示的时候
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	private void buttonBackEvent() {
		// When the comment box is open and the network is up, back only collapses the edit row; in
		// every other case the Activity finishes.
		if (HttpConnUtil.checkNetworkConnectionState(this) && isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			mScrollView = mNewsModelArrayList == null ? mScrollView
					: (ScrollView) mNewsContentAdapter.getScrollView(mId);
			if (mScrollView == null) {
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
			// The back key is always consumed here, so the default back behaviour never runs.
			case KeyEvent.KEYCODE_BACK:
				buttonBackEvent();
				returnValue = true;
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * Posts a comment as a GET request, blocking the screen with a progress dialog that cannot be
	 * cancelled until the result arrives.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {

		Dialog dialog;

		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (contentType == CONTENT_TYPE_NEWS) {
				MobileAppTracker.trackEvent(mNewsTitleString, "评论", "普通新闻页", 100,
						WebNewsContentActivity.this);
			} else if (contentType == CONTENT_TYPE_VIDEO) {
				MobileAppTracker.trackEvent(mNewsTitleString, "评论", "视频新闻页", 100,
						WebNewsContentActivity.this);
			} else {
				MobileAppTracker.trackEvent(mNewsTitleString, "评论", "图文新闻页", 100,
						WebNewsContentActivity.this);
			}

			dialog = ProgressDialog.show(WebNewsContentActivity.this, "", "提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... arg0) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
			// The comment and the nickname are URL-encoded because they go into the query string.
			String content = URLEncoder.encode(arg0[0]);
			LogUtill.i("SubmitAsyncTask Constant.userId:" + Constant.userId);
			String urlString = "";
			switch (contentType) {
				case CONTENT_TYPE_NEWS:
				case CONTENT_TYPE_SUBJECT:
					// Each endpoint takes fid=0, the item id, the encoded nickname and message,
					// the user id and a signature computed by MD5HashUtil from the user id.
					urlString = Constant.NEWIP
							+ "news/main/comment?fid=0&newsid="
							+ mNewsId
							+ "&newstype=1&uname="
							+ URLEncoder.encode(Constant.nickname)
							+ "&message="
							+ content
							+ "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
					break;
				case CONTENT_TYPE_ZHENGWU:
					urlString = Constant.NEWIP
							+ "zhengwu/main/comment?fid=0&newsid="
							+ mNewsId
							+ "&newstype=1&uname="
							+ URLEncoder.encode(Constant.nickname)
							+ "&message="
							+ content
							+ "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
					break;
				case CONTENT_TYPE_ACTIVE:
					urlString = Constant.NEWIP
							+ "huodong/main/comment?fid=0&newsid="
							+ mNewsId
							+ "&newstype=1&uname="
							+ URLEncoder.encode(Constant.nickname)
							+ "&message="
							+ content
							+ "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(Constant.userId + "");
					break;
			}

			String response = HttpConnUtil.getHttpContent(urlString);
			LogUtill.i("SubmitAsyncTask encoderUrl:" + urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// An empty body counts as a network failure. A non-"0" errorCode becomes DATA_ERROR
			// with the server's errorMsg, and unparsable JSON also counts as a network failure.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
						result = NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = NetworkFeedback.NETWORK_FAILED;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The comment click left isEditTextShow true, so this call hides the keyboard and
			// resets the flag.
			controlEditText();

			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(WebNewsContentActivity.this, result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(WebNewsContentActivity.this, errorMessage);
			} else {
				// Only a success clears the text and refreshes the count; after a failure the
				// typed text stays in the box.
				mEditText.setText("");
				getNewsCommentNum();
				StaticMethod.showToastShort(WebNewsContentActivity.this, "评论发表成功!");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the comment screen triggers a fresh comment count.
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}

		super.onActivityResult(requestCode, resultCode, data);

		/** SSO授权回调 */
		UMSocialService mController = UMShareUtil.getInstance().getSocialService();

		// Passes the result to the sharing SSO handler registered for this request code, if there
		// is one.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
