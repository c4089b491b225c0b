/*
 * Shows one news article, either in a single WebView loaded from a news id or link URL, or as
 * swipeable pages over a passed-in list of NewsModel items, with a bottom bar for commenting,
 * favouriting and sharing. onCreate reads the intent extras, and then findView and initView pick
 * the mode. The current page's id in mNewsId drives the comment count request, the read-history
 * row and the favourite lookup. Background threads post comment counts back through mHandler,
 * which drops replies for an id that is no longer shown. Font size is one shared index in
 * Constant, clamped to 0–4, injected into the page by script and saved to preferences; favourites
 * are kept both in a local SQLite table and on the server.
 */
package com.dortazo.wxdl.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.NewsContentAdapter;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.Constant.NetworkFeedback;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.dortazo.wxdl.util.widget.MyWebViewClient;
import com.dortazo.wxdl.util.widget.ObservableWebView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields describe the article now on screen. In pager mode mId and mNewsId are rewritten on
 * every page change, and methods such as setFontSize, isNewsStored and getNewsCommentNum read them
 * rather than taking arguments.
 */
public class NewsContentActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "NewsContentActivity";

	private ProgressBar mProgressBar;
	/**
	 * In pager mode setFontSize and buttonBackEvent repoint this field at the current page's
	 * WebView, so it does not stay the layout's own WebView.
	 */
	private ObservableWebView mWebView;

	private ViewPager mViewPager;

	// 底部按钮
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;

	private EditText mEditText;

	private TextView mSubmitButton;

	private NewsContentAdapter mNewsContentAdapter;

	private String mNewsId, mNewsTitleString;

	private ArrayList<NewsModel> mNewsModelArrayList;

	/**
	 * Index of the shown page in mNewsModelArrayList; it only matters in pager mode, where it is
	 * also passed to the adapter's getWebView.
	 */
	private int mId;

	/**
	 * Only the value "1" changes behaviour: initView then titles a single-article page as a push
	 * message.
	 */
	private String mPushMessage = "0";
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSql;

	/**
	 * With no news id this comes from the linkUrl extra and is loaded as is. With an id, initView
	 * overwrites it with the built article URL, and the favourite request sends whichever value it
	 * holds.
	 */
	private String mUrlString = "";

	private String mChannelName;

	private String mImageSrc;

	/**
	 * True while the comment field has focus and the keyboard was asked to show. controlEditText
	 * flips it, and the back handlers check it so they close the editor before leaving the page.
	 */
	private boolean isEditTextShow = false;

	/**
	 * Built once in onCreate by showPopWindow and reused each time the title's right button is
	 * pressed.
	 */
	private PopupWindow mFontChangePop;;

	private LinearLayout mButtomButtonLayout;

	private RelativeLayout mButtomSubmitLayout;

	private RelativeLayout mButtomLayout;

	// 请求一
	public final String GET_NEWS_CONTENT_URL = Constant.IP + "news/Clientview/";

	// 请求二
	private final String GET_NEWS_COMMENT_URL = Constant.URL
			+ "?method=GetComentCount&appVersion=" + Constant.appVersion
			+ "&type=1&relateId=";
	/**
	 * The news id is appended directly; SubmitAsyncTask then adds userId, the URL-encoded comment
	 * and, for login type 2, a user name.
	 */
	private final String SUBMIT_URL = Constant.URL
			+ "?method=SaveComent&appVersion=" + Constant.appVersion
			+ "&type=1&relateId=";

	// 获取评论
	private String mBackCommentNums;

	/**
	 * Must equal the case that mHandler.handleMessage handles as the comment count.
	 */
	private final int GET_NEWS_COMMENT = 1;
	private final int START_LIVE_COMMENT = 0;

	/**
	 * Runs on the main thread, so view updates here are allowed. It is handed to MyWebViewClient
	 * and NewsContentAdapter and is also used by getNewsCommentNum.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1: // 获得评论数
				String[] reply = (String[]) msg.obj;
				// Replies carry the id they were requested for. After a swipe an older request may
				// finish late, and dropping it keeps another article's count off the title.
				if (!String.valueOf(mNewsId).equals(String.valueOf(reply[0]))) {
					break;
				}
				mBackCommentNums = reply[1];
				// The body is JSON with errorCode and str. For example, errorCode "0" with str
				// "12" shows the label "12评论" plus two spaces, while str "0" clears the label and
				// shows the empty-comments drawable; any other errorCode leaves the button as it
				// was.
				if (!mBackCommentNums.equals("")) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(mBackCommentNums);
						if (jsonObj.getString("errorCode").equals("0")) {
							String commentNum = jsonObj.getString("str");
							if (commentNum.equals("0")) {
								setRightTwoBtn("");
								setRightTwoBtnBackgroud(R.drawable.news_replay_safa);
							} else {
								setRightTwoBtnBackgroud(R.drawable.new_right_title_commentsize_xml);
								setRightTwoBtn(commentNum + "评论" + "  ");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2: // 下载成功
				StaticMethod.showToast(NewsContentActivity.this, "下载成功");
				break;
			case 3: // 下载失败
				StaticMethod.showToast(NewsContentActivity.this, "下载失败");
				break;
			case 4: // 文件已存在
				StaticMethod.showToast(NewsContentActivity.this, "文件已存在");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Creates the font popup and its handlers without showing it. Each button moves the shared
	 * index at most one past its bound: at 4, pressing up makes it 5, the over-limit icon and
	 * toast show, and setFontSize clamps it back to 4 before applying and saving it. Pressing
	 * either button resets the opposite button's icon to normal.
	 */
	private void showPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.new_fontchange_layout,
				null);
		mFontChangePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);

		final ImageView fontUp = (ImageView) view
				.findViewById(R.id.new_fontchange_up);
		final ImageView fontDown = (ImageView) view
				.findViewById(R.id.new_fontchange_down);
		final RelativeLayout mTransparencyLayout = (RelativeLayout) view
				.findViewById(R.id.news_layout);
		fontUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.NEWS_CONTENT_FONT_SIZE++;
				if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
					fontUp.setImageResource(R.drawable.new_fontchange_up_press);
					DialogHelper.showToast(NewsContentActivity.this,
							"字体放大到最大了哦...");
				} else {
					fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				}
				fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				setFontSize();
			}
		});
		fontDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.NEWS_CONTENT_FONT_SIZE--;
				if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
					fontDown.setImageResource(R.drawable.new_fontchange_down_press);
					DialogHelper.showToast(NewsContentActivity.this,
							"字体缩小到最小了哦...");
				} else {
					fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				}
				fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				setFontSize();
			}
		});
		// Touching the backdrop dismisses the popup, and returning false leaves the touch event
		// unconsumed.
		mTransparencyLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				mFontChangePop.dismiss();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In pager mode this is the page WebView last picked by setFontSize or buttonBackEvent;
		// the other pages' WebViews are not destroyed here.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_content);

		setTransparentTitleBar();
		setRightBtnBackground(R.drawable.news_fontsizesetting_menu);
		setRightTwoBtnBackgroud(R.drawable.new_right_title_commentsize_xml);
		// Must run before the right button listener below can fire, because that listener shows
		// mFontChangePop.
		showPopWindow();

		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchored under the second right button with a 12-pixel vertical offset.
				mFontChangePop.showAsDropDown(getRightTwoBtn(), 0, 12);
			}
		});
		setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the editor is open, the title back button only hides the keyboard and
				// clears focus.
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});
		setRightTwoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsContentActivity.this,
						NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("contentType", 1);
				// Request code 0; when the comment screen returns RESULT_OK, onActivityResult
				// refreshes the count.
				startActivityForResult(intent, 0);
			}
		});

		// Extras must be read before findView and initView, since initView chooses the mode from
		// the list extra and the news id.
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		Log.e("pushmessage", mNewsId + "--- newscontent <<");
		mNewsTitleString = intent.getStringExtra("newsTitle");
		mChannelName = intent.getStringExtra("channelName");
		mPushMessage = intent.getStringExtra("push_message");

		// When present, the list turns the screen into pager mode and newsId picks the starting
		// page.
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");

		mUrlString = intent.getStringExtra("linkUrl");

		mImageSrc = intent.getStringExtra("imageSrc");
		findView();
		initView();
		// Both use mNewsId, which in pager mode initView has by now replaced with the starting
		// page's id.
		insertReadedNews();
		isNewsStored();
	}

	@Override
	public void onResume() {
		/**
		 * 设置Activity页面的统计代码
		 */
		StatService.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		/**
		 * 设置StatService统计代码
		 */
		StatService.onPause(this);

	}

	/**
	 * Binds the views and creates the DatabaseHelper used by the read-history and favourite
	 * methods. It must run before initView, which registers listeners on these views.
	 */
	private void findView() {
		mProgressBar = (ProgressBar) findViewById(R.id.news_content_progressBar);
		mWebView = (ObservableWebView) findViewById(R.id.news_content_webview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);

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
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// Swaps the submit background between the filled and empty styles. It does not block
			// submitting; onClick checks for empty text separately.
			@Override
			public void afterTextChanged(Editable arg0) {

				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {

					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {

					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}

	/**
	 * Picks the display mode. Without a list, one WebView loads either the built article URL for
	 * newsId or, with no id, the raw linkUrl with commenting hidden. With a list, a ViewPager
	 * shows one page per item, and page changes update the current id, the read history, the
	 * favourite icon and, when online, the comment count.
	 */
	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		if (mNewsModelArrayList == null) {
			mWebView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			if (mNewsId != null) {
				if ("1".equals(mPushMessage)) {
					setTitle("推送消息");
				} else {
					setTitle("");
				}
				getNewsCommentNum();
				mUrlString = GET_NEWS_CONTENT_URL + mNewsId
						+ ".html?appVersion=" + Constant.appVersion;
				Log.e("mUrlString", mUrlString + "");
				mWebView.loadUrl(mUrlString);
			} else {
				setTitle("");
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
				// For an external link, the second right button, now hidden, is rewired to act as
				// back: it uses WebView history first, and otherwise clears the cache and closes.
				setRightTwoClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							mWebView.clearCache(true);
							finish();
						}
					}
				});
				mWebView.loadUrl(mUrlString);
			}
			Log.i(TAG, mUrlString);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.setWebViewClient(new MyWebViewClient(this, mProgressBar,
					mHandler));
			setFontSize();
			// The window progress takes 0 to 10000, so page progress 45 is sent as 4500, while
			// mProgressBar takes the raw value. Reaching 100 reapplies the font script, which
			// needs the loaded page's element to exist.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// activity的进度0-10000
					NewsContentActivity.this.setProgress(newProgress * 100);
					if (newProgress == 100)
						setFontSize();
					mProgressBar.setProgress(newProgress);
				}
			});
		} else {
			// If newsId matches no item, getPosition falls back to the last index, and mNewsId
			// below is then replaced by that item's id.
			mId = getPosition(mNewsId, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);
			mNewsContentAdapter = new NewsContentAdapter(this,
					mNewsModelArrayList, mHandler);
			mViewPager.setAdapter(mNewsContentAdapter);
			mViewPager.setCurrentItem(mId);

			setFontSize();

			// Sets mNewsId to the item actually shown, so later database and network calls use an
			// id from the list.
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					setFontSize();

					insertReadedNews();
					isNewsStored();

					if (HttpConnUtil.checkNetworkConnectionState(NewsContentActivity.this)) {
						getNewsCommentNum();
					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// State 0 is the idle state, so the toast appears when a drag settles on the
					// first or last page. In a one-item list both toasts show; a duration of 0 is
					// the short toast length.
					if (mId == 0 && arg0 == 0) {
						Toast toast = Toast.makeText(
								NewsContentActivity.this, "这是第一篇", 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					if ((mId == mNewsModelArrayList.size() - 1) && arg0 == 0) {
						Toast toast = Toast.makeText(
								NewsContentActivity.this, "这是最后一篇", 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
			});
			// Offline, the comment button and bottom bar stay hidden for the rest of the session;
			// later page changes only skip the count request.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Linear search for the item whose id equals idString. The loop leaves position at the last
	 * index checked, so a miss returns size - 1 and an empty list returns 0.
	 */
	private int getPosition(String idString, ArrayList<NewsModel> newsModels) {
		int position = 0;
		for (int i = 0; i < newsModels.size(); i++) {
			position = i;
			if (idString.equals(newsModels.get(i).getNewsId())) {
				break;
			}
		}
		return position;
	}

	/**
	 * 设置字体大小
	 */

	private void setFontSize() {
		// In pager mode the target is the current page's WebView from the adapter, which may be
		// null, and the field is reassigned as a side effect.
		mWebView = mNewsModelArrayList == null ? mWebView : mNewsContentAdapter
				.getWebView(mId);

		if (mWebView != null) {

			// Clamps to 0–4, the index range this code uses for Constant.FONT_SIZE.
			if (Constant.NEWS_CONTENT_FONT_SIZE > 4)
				Constant.NEWS_CONTENT_FONT_SIZE = 4;
			if (Constant.NEWS_CONTENT_FONT_SIZE < 0)
				Constant.NEWS_CONTENT_FONT_SIZE = 0;

			// The injected script adds 60px top and bottom margins to the element with id contid
			// and sets its class to news followed by the chosen FONT_SIZE entry. It only takes
			// effect once that element exists.
			mWebView.loadUrl("javascript:document.getElementById('contid').style.marginTop = '60px';"
					+ "document.getElementById('contid').style.marginBottom = '60px';"
					+ "document.getElementById('contid').className='news"
					+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE]
					+ "'");
		}
		// The index is saved even when no WebView was found, so the chosen size carries over to
		// later articles.
		SharedPreferences sharedPreferences = StaticMethod
				.getSharedPreferences(this);
		Editor editor = sharedPreferences.edit();
		editor.putInt("newsContentFontSize", Constant.NEWS_CONTENT_FONT_SIZE)
				.commit();

	}

	/**
	 * Adds a read-history row for the current news id, stored as text, with today's date as an
	 * eight-digit yyyyMMdd integer. It is synchronised on the activity, the same lock the
	 * favourite add and delete code takes.
	 */
	private synchronized void insertReadedNews() {
		mSql = mDatabaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("newsID", "" + mNewsId);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		values.put("date", Integer.parseInt(format.format(calendar.getTime())));
		mSql.insert("IS_READED_NEWS", null, values);
		if (mSql.isOpen()) {
			mSql.close();
		}
	}

	/**
	 * Looks up a favourite row for the current id and user, then sets both the icon and mIsStored;
	 * the favourite button reads mIsStored to choose between adding and removing.
	 */
	private synchronized void isNewsStored() {
		mSql = mDatabaseHelper.getReadableDatabase();
		String sql = "SELECT news_context FROM news_context_sztv WHERE news_id=?"
				+ " AND favorite=1 and userId = " + Constant.userId;
		Cursor cursor = mSql.rawQuery(sql,
				new String[] { String.valueOf(mNewsId) });
		if (cursor.getCount() != 0) {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			mIsStored = false;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (mSql.isOpen()) {
			mSql.close();
		}

	}

	/**
	 * 获取评论数
	 */
	private void getNewsCommentNum() {
		// The network call must stay off the UI thread; the handler brings the result back to it.
		// The reply travels with its news id, and handleMessage stores it in mBackCommentNums.
		final String newsId = mNewsId;
		// A new thread is started per call and none is cancelled, so after quick swipes several
		// replies can arrive in any order; the id check in handleMessage keeps only the current
		// one.
		new Thread() {
			@Override
			public void run() {
				String urlString = GET_NEWS_COMMENT_URL + newsId;
				String response = HttpConnUtil.getHttpContent(urlString);
				Message message = new Message();
				message.what = GET_NEWS_COMMENT;
				message.obj = new String[] { newsId, response };
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 控制评论框显示隐藏
	 */
	private void controlEditText() {
		// Toggles between showing the keyboard on the comment field and hiding it with focus moved
		// to the pager. It only manages focus and the keyboard, not which bottom layout is
		// visible.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			mViewPager.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * With the network up and the editor open, back first restores the button row and disables
	 * submit. Otherwise it walks the current WebView's history, and when no history is left it
	 * clears the cache and finishes; a missing page WebView finishes at once.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil.checkNetworkConnectionState(this) && isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);

			isEditTextShow = false;
			return;
		}

		mWebView = mNewsModelArrayList == null ? mWebView : mNewsContentAdapter
				.getWebView(mId);

		if (mWebView == null) {
			finish();
			return;
		}

		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mWebView.clearCache(true);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and routed through buttonBackEvent; other keys get the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			buttonBackEvent();

			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.news_content_buttom_comment:
			// A userId of 0 counts as not logged in: the user is sent to LoginActivity and nothing
			// else happens.
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才可以发表评论");
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				break;
			}
			// Swaps the button row for the comment editor, then opens the keyboard on it.
			mButtomButtonLayout.setVisibility(View.GONE);
			mButtomSubmitLayout.setVisibility(View.VISIBLE);

			mSubmitButton.setEnabled(true);
			mEditText.setVisibility(View.VISIBLE);
			controlEditText();

			break;
		case R.id.news_content_buttom_favourite:
            MobileAppTracker.trackEvent( mNewsTitleString,"收藏" ,"图文新闻页" ,100 , this );
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才能收藏");
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				break;
			}
			// mIsStored chooses between removal and addition and is flipped at once, so the icon
			// and a second tap reflect the new state before the background work ends. The result
			// code tells the caller which way the last change went: RESULT_OK after a removal,
			// RESULT_CANCELED after an addition.
			if (mIsStored) {
				mIsStored = false;
				setResult(Activity.RESULT_OK);
				synchronized (this) {
					// The local row is deleted on the main thread under the activity lock. The
					// server request follows on its own thread, and its outcome is not reported.
					SQLiteDatabase sql = mDatabaseHelper.getWritableDatabase();
					sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=1 AND news_id=?"
							+ " and userId = " + Constant.userId,
							new Object[] { mNewsId });
					if (sql.isOpen()) {
						sql.close();
					}
				}
				new Thread(new Runnable() {
					public void run() {
						NewsRestService.deleteCollectedNews(mNewsId, "1");
					};
				}).start();
				StaticMethod.showToastShort(this, "已经取消收藏");
				mFavouriteImageView
						.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			} else {
				mIsStored = true;
				setResult(Activity.RESULT_CANCELED);
				// Adding runs off the main thread. When online it downloads the article page for
				// offline reading, and otherwise stores empty text. It then inserts the row and
				// sends the favourite to the server with the title, URL and image.
				new Thread() {
					public void run() {
						String news_text = "";
						if (HttpConnUtil
								.checkNetworkConnectionState(NewsContentActivity.this)) {
							news_text = HttpConnUtil
									.getOfflineData(
											Constant.IP + "news/Clientview/"
													+ mNewsId
													+ ".html?appVersion="
													+ Constant.appVersion);

						}
						synchronized (NewsContentActivity.this) {
							SQLiteDatabase sql = mDatabaseHelper.getWritableDatabase();
							// 标题和正文作为参数绑定，避免其中的引号破坏语句
							String insert_sql = "INSERT INTO news_context_sztv(news_id,news_title,news_context,favorite,userId) VALUES("
									+ "?,?,?,1," + Constant.userId + ")";
							sql.execSQL(insert_sql, new Object[] { mNewsId,
									mNewsTitleString, news_text });

							System.out.println(mNewsTitleString);
							if (sql.isOpen()) {
								sql.close();
							}
						}

						NewsRestService.collectNews(mNewsId, "1",
								mNewsTitleString, mUrlString, mImageSrc);

					}
				}.start();
				StaticMethod.showToastShort(this, "收藏成功");
				mFavouriteImageView
						.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);

			}
			break;
		case R.id.news_content_buttom_share:
		    MobileAppTracker.trackEvent( mNewsTitleString,"分享" ,"图文新闻页" ,100 , this );
			// Passes the share title, the article URL, a message text that repeats the title and
			// URL and adds the download link, and the image source.
			UMShareUtil.getInstance()
					.shareLoadImage(
							"《" + mNewsTitleString + "》 ",
							NewsContentActivity.this,
							GET_NEWS_CONTENT_URL + mNewsId + ".html?appVersion="
									+ Constant.appVersion, "《" + mNewsTitleString
									+ "》 " + Constant.IP + "news/Clientview/"
									+ mNewsId + ".html?appVersion="
									+ Constant.appVersion + " 来自无限大连 "
									+ Constant.DOWNLOAD_URL, mImageSrc);
			break;
		case R.id.news_content_buttom_submit_layout_submit:
			// Blank or whitespace-only input is rejected with a toast, and the editor stays open.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(NewsContentActivity.this, "评论不能为空");

			} else {

				controlEditText();
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				// The text is read after the editor is hidden; hiding does not clear it, and the
				// field is emptied only after a successful post.
				new SubmitAsyncTask().execute(mEditText.getText().toString().trim());

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns type followed by the current time in milliseconds, or the time alone when type is
	 * null; for example, "text" gives "text" plus the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return refreshes the comment count. Every result is still passed to the
		// share library's single sign-on handler for this request code, if one is registered.
		if (resultCode == Activity.RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts a comment: it shows a non-cancellable progress dialog, sends the request in the
	 * background, then reports the outcome on the main thread.
	 */
	class SubmitAsyncTask extends
			AsyncTask<String, Integer, Constant.NetworkFeedback> {
		Dialog dialog;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsContentActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Constant.NetworkFeedback doInBackground(String... params) {
			Constant.NetworkFeedback result = NetworkFeedback.SUCCESS;

			// Uses mNewsId as it is when the background work runs, so the comment goes to whatever
			// article is current at that moment.
			String encoderUrl = SUBMIT_URL + mNewsId + "&userId="
					+ Constant.userId
					+ "&comment="
					+ URLEncoder.encode(params[0]);
			// For login type 2, the stored user name is added as an extra encoded parameter.
			if (2 == Constant.loginType) {
				encoderUrl += "&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}

			String response = HttpConnUtil.getHttpContent(encoderUrl);
			Log.i(TAG, encoderUrl);
			Log.i(TAG, response);

			// An empty or unreadable response is taken as a network failure; a non-"0" errorCode becomes
			// DATA_ERROR with the server's message.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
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
			// Closes the keyboard if the editor was reopened while the request ran.
			if (isEditTextShow) {
				controlEditText();
			}
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsContentActivity.this,
						result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsContentActivity.this,
						errorMessage);
			} else {
				// Only success clears the field and reloads the count, so after a failure the
				// typed text stays in the field.
				mEditText.setText("");
				getNewsCommentNum();
			    MobileAppTracker.trackEvent( mNewsTitleString,"评论" ,"图文新闻页" ,100 , NewsContentActivity.this );
				StaticMethod.showToastShort(NewsContentActivity.this, "评论发表成功!");
			}
		}
	}

	/**
	 * Whether the current article is a favourite for this user; isNewsStored sets it and the
	 * favourite button flips it.
	 */
	private boolean mIsStored;

	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

}
