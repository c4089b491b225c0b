/*
 * Shows one news article, or a swipeable series of them, by fetching each article's JSON from its
 * link URL and building a scroll view of text runs, inline images and video thumbnails. onCreate
 * reads the intent, then initView picks between a single ScrollView and a ViewPager with one
 * ScrollView per NewsModel; every page selection updates mNewsId, mUrlString and mId before
 * refetching. GetNewsContentDetailTask fetches the article, parseNewsData fills the shared title,
 * source, date, body and refModelArrayList fields, and initScrollView turns them into views on the
 * current page. Read history and favourite state live in local SQLite tables, while comments, the
 * comment count and favourites go through HTTP endpoints chosen by contentType.
 */
package com.dortazo.wxdl.water;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.news.adapter.NewNewsContentPageAdapter;
import com.dortazo.wxdl.news.model.NewsContentRefModel;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.Constant.NetworkFeedback;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.dortazo.wxdl.util.ImageThreadLoader.ImageLoadedListener;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telvaria.PlayVideoActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back presses, the comment editor, favourites, sharing and comment submission all act on the
 * article currently held in mNewsId and mUrlString.
 */
public class NewNewsContentActivity extends BaseActivity implements OnClickListener {
	public static final int CONTENT_TYPE_NEWS = 0;
	public static final int CONTENT_TYPE_SUBJECT = 1;
	public static final int CONTENT_TYPE_ZHENGWU = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int CONTENT_TYPE_VIDEO = 4;
	public static final int CONTENT_TYPE_ACTIVE = 5;
	/**
	 * Set from the "contentType" extra; only CONTENT_TYPE_NEWS, CONTENT_TYPE_SUBJECT and
	 * CONTENT_TYPE_ZHENGWU select a comment URL, so any other value leaves the comment URLs empty.
	 */
	private int contentType = -1;
	private String mUrlString = "";
	private String mImageSrc;
	private String mNewsId;
	private String mNewsTitleString;
	/**
	 * Media references from the last parsed article; parseNewsData appends to it and
	 * initScrollView matches body markers against it, so it has to be cleared before each fetch.
	 */
	private ArrayList<NewsContentRefModel> refModelArrayList;
	private ScrollView mScrollView;
	private ViewPager mViewPager;
	/**
	 * Index of the page on screen; initScrollView and buttonBackEvent use it to get that page's
	 * ScrollView from the adapter.
	 */
	private int mId;
	private String source = "";
	private String date = "";
	/**
	 * Article text with media markers still in it; initScrollView consumes it as it builds views,
	 * so after rendering it holds only the leftover tail.
	 */
	private String body = "";
	private String share_link = "";
	private NewNewsContentPageAdapter mNewsContentAdapter;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private RelativeLayout mButtomLayout;
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;
	private EditText mEditText;
	private TextView mSubmitButton;
	/**
	 * True while the comment editor has focus and the keyboard is requested; controlEditText flips
	 * it, and the back handlers read it to decide whether to close the editor or the screen.
	 */
	private boolean isEditTextShow = false;
	/**
	 * Raw comment-count response, written by the getNewsCommentNum worker thread and read on the
	 * main thread when the handler receives GET_NEWS_COMMENT.
	 */
	private String mBackCommentNums;
	private final int GET_NEWS_COMMENT = 1;
	private final int START_LIVE_COMMENT = 0;
	private SQLiteDatabase mSql;

	/**
	 * Runs on the main thread; the comment-count worker posts GET_NEWS_COMMENT here. Codes 2 to 4
	 * show the download-succeeded, download-failed and file-already-exists toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				if (mBackCommentNums != null && !"".equals(mBackCommentNums)) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						// A bad or non-JSON response is only logged by the catch below and changes
						// no UI.
						if (jsonObj.getString("errorCode").equals("0")) {
							jsonObj.getJSONObject("data").getString("ct")
									.equals("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case START_LIVE_COMMENT:

				break;
			case 2:
				StaticMethod.showToast(NewNewsContentActivity.this, "下载成功");

				break;
			case 3:
				StaticMethod.showToast(NewNewsContentActivity.this, "下载失败");

				break;
			case 4:
				StaticMethod.showToast(NewNewsContentActivity.this, "文件已存在");
				break;
			}
		}
	};
	private DatabaseHelper mDatabaseHelper;
	private LayoutInflater mInflater;
	/**
	 * Mirrors whether the current article has a favorite=1 row; the favourite button reads it to
	 * choose between removing and adding.
	 */
	private boolean mIsStored;
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.activity_news_content);
		setTransparentTitleBar();
		setRightTwoInvisible();
		setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});
		// When NewsModelArrayList is passed, the activity works in pager mode and linkUrl picks
		// the starting article; without it, only the single linkUrl article is shown.
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		contentType = intent.getIntExtra("contentType", -1);
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");
		if (mNewsModelArrayList != null) {
			// Gives the matching article's id, or null if no link matches; initView later replaces
			// it with the id at the page position it selects.
			mNewsId = getNewsID(mUrlString, mNewsModelArrayList);
		}
		mInflater = LayoutInflater.from(this);
		findView();
		// findView has to run first, because initView attaches listeners to the views it looks up
		// and may start a fetch right away.
		initView();
		/** 把新闻插入已读新闻表中 **/
		insertReadedNews();
		/** 判断该新闻是否存在收藏表中 **/
		isNewsStored();
	}

	@Override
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
	 * Looks up the views, creates the database helper, and makes the submit button's background
	 * follow whether the editor holds any text.
	 */
	private void findView() {
		mScrollView = (ScrollView) findViewById(R.id.news_content_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);
		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomLayout.setVisibility(View.GONE);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mDatabaseHelper = new DatabaseHelper(NewNewsContentActivity.this);

		// Only afterTextChanged does any work: non-empty text gets the "back" drawable and empty
		// text gets the plain one.
		mEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}

	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		// Single mode shows the ScrollView on its own; pager mode inflates one ScrollView per list
		// item and hands them to the adapter, and initScrollView fills only the page at mId.
		if (mNewsModelArrayList == null) {
			mScrollView.setVisibility(View.VISIBLE);
			// With no network nothing is fetched, so the page stays empty and no load dialog
			// appears.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			}
		} else {
			mId = getPosition(mUrlString, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);
			List<View> listViews = new ArrayList<View>();
			int size = mNewsModelArrayList.size();
			for (int i = 0; i < size; i++) {
				ScrollView view = (ScrollView) mInflater.inflate(
						R.layout.new_news_content_adapter, null);
				listViews.add(view);
			}
			mNewsContentAdapter = new NewNewsContentPageAdapter(listViews);
			mViewPager.setAdapter(mNewsContentAdapter);
			// The selected page and mNewsId are set before the listener is attached, so this first
			// load goes through the explicit fetch below and not through onPageSelected.
			mViewPager.setCurrentItem(mId);
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int id) {
							mId = id;
							mNewsId = mNewsModelArrayList.get(id).getNewsId();
							mNewsTitleString = mNewsModelArrayList.get(id)
									.getTitle();
							mUrlString = mNewsModelArrayList.get(id).getLink();

							/** 把新闻插入已读新闻表中 **/
							insertReadedNews();
							/** 判断新闻是否存在收藏表中 **/
							isNewsStored();
							if (HttpConnUtil
									.checkNetworkConnectionState(NewNewsContentActivity.this)) {
								getNewsContentDetail();
								getNewsCommentNum();
							}
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
							// State 0 is ViewPager's idle state, so the toast appears once a
							// scroll settles on the first or last article, including after a drag
							// that cannot move past the end.
							if (mId == 0 && state == 0) {
								Toast toast = Toast.makeText(
										NewNewsContentActivity.this, "这是第一篇",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}

							if (mId == (mNewsModelArrayList.size() - 1)
									&& state == 0) {
								Toast toast = Toast.makeText(
										NewNewsContentActivity.this, "这是最后一篇",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					});

			if (HttpConnUtil
					.checkNetworkConnectionState(NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
			}
		}
	}

	/**
	 * Returns the index of the first item whose link equals linkUrl. If none matches, the loop
	 * ends with position at the last index; for an empty list it returns 0.
	 */
	private int getPosition(String linkUrl, ArrayList<NewsModel> newsModels) {
		int position = 0;
		for (int i = 0; i < newsModels.size(); i++) {
			position = i;
			if (linkUrl.equals(newsModels.get(i).getLink())) {
				break;
			}
		}
		return position;
	}

	/**
	 * Unlike getPosition, this returns null when no link matches, and it calls linkUrl.equals, so
	 * linkUrl has to be non-null.
	 */
	private String getNewsID(String linkUrl, ArrayList<NewsModel> newsModels) {
		String newsID = null;
		int size = newsModels.size();
		for (int i = 0; i < size; i++) {
			if (linkUrl.equals(newsModels.get(i).getLink())) {
				newsID = newsModels.get(i).getNewsId();
				break;
			}
		}
		return newsID;

	}

	/**
	 * 把新闻插入已读新闻表中
	 */
	private void insertReadedNews() {
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// The empty-string prefix stores the id as text.
			values.put("newsID", "" + mNewsId);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Calendar now = Calendar.getInstance();
			// The row's date is today as an eight-digit number in year, month, day order, parsed
			// from the formatted string.
			values.put("date", Integer.parseInt(formatter.format(now.getTime())));
			// A row is inserted on every call, so opening or swiping back to an article again adds
			// another row for the same id.
			mSql.insert("IS_READED_NEWS", null, values);
			if (mSql.isOpen()) {
				mSql.close();
			}
		}
	}

	/**
	 * 判断该条新闻是否在收藏数据库中
	 */
	private void isNewsStored() {
		// With a null mNewsId the icon and mIsStored keep their previous values.
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = mSql.rawQuery("SELECT news_context FROM "
					+ "news_context_sztv" + " WHERE "
					+ "news_id=?" + " AND " + "favorite=1  ",
					new String[] { mNewsId });
			// Any matching row counts as favourited; the selected column is never read.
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
	}

	/**
	 * Fetches the comment count on a new thread and posts GET_NEWS_COMMENT to mHandler. On
	 * IOException nothing is posted, so mBackCommentNums keeps its previous value and is not
	 * re-read.
	 */
	private void getNewsCommentNum() {
		new Thread() {
			@Override
			public void run() {
				try {
					String urlString = "";
					// CONTENT_TYPE_IMAGE, CONTENT_TYPE_VIDEO, CONTENT_TYPE_ACTIVE and -1 match no
					// case and leave urlString empty before the request.
					switch (contentType) {
					case CONTENT_TYPE_NEWS:
					case CONTENT_TYPE_SUBJECT:
						urlString = Constant.IP + "news/main/commentnum?newsid="
								+ mNewsId + "&newstype=1";
						break;
					case CONTENT_TYPE_ZHENGWU:
						urlString = Constant.IP
								+ "zhengwu/main/commentnum?newsid=" + mNewsId
								+ "&newstype=1";
						break;
					}
					mBackCommentNums = HttpClientUtil.executeGet(urlString,
							null);
					LogUtill.i("getNewsCommentNum urlString:" + urlString);
					LogUtill.i("getNewsCommentNum mBackCommentNums:"
							+ mBackCommentNums);
					Message message = new Message();
					message.what = GET_NEWS_COMMENT;
					mHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Resets the shared article fields on the main thread before the task starts, because
	 * parseNewsData appends to refModelArrayList; without clear(), references from earlier pages
	 * would build up across swipes.
	 */
	private void getNewsContentDetail() {
		mNewsTitleString = "";
		source = "";
		date = "";
		body = "";
		if (refModelArrayList == null) {
			refModelArrayList = new ArrayList<NewsContentRefModel>();
		}
		refModelArrayList.clear();
		GetNewsContentDetailTask task = new GetNewsContentDetailTask();
		// The argument is an empty array because doInBackground ignores its parameters and reads
		// mUrlString instead.
		task.execute(new Integer[0][]);
	}

	/**
	 * Rebuilds the current page's content: a header with title, date and source, then the body
	 * split at media markers into text views and image frames, all in one LinearLayout.
	 */
	private void initScrollView() {
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(this);
		// In pager mode the target is the ScrollView at mId, so the content lands on whichever
		// page is selected when the fetch finishes.
		mScrollView = mNewsModelArrayList == null ? mScrollView
				: (ScrollView) mNewsContentAdapter.getScrollView(mId);
		// Clears the previous content, so a refetch of the same page replaces its views and does
		// not stack new ones.
		mScrollView.removeAllViews();
		LinearLayout container = (LinearLayout) mInflater.inflate(
				R.layout.new_news_content_title_adapter, null);
		TextView titleView = (TextView) container
				.findViewById(R.id.news_content_title);
		titleView.setText(mNewsTitleString);
		TextView dateView = (TextView) container
				.findViewById(R.id.news_content_date);
		dateView.setText("日期：" + date);
		TextView sourceView = (TextView) container
				.findViewById(R.id.news_content_resource);
		sourceView.setText("来源：" + source);

		// Splits body into text runs and media views. Each pass takes whichever of the "<!--IMG"
		// or "<!--VIDEO" markers comes first, emits the text before it, then drops everything up
		// to the "-->" that closes that marker so the loop moves forward; an unclosed marker ends
		// the loop. Any text left after the last tag is added below the loop.
		while (body.indexOf("<!--IMG") != -1
				|| body.indexOf("<!--VIDEO") != -1) {
			int imgstart = body.indexOf("<!--IMG");
			int videostart = body.indexOf("<!--VIDEO");
			int start;
			boolean isVideo = false;
			// Chooses the earlier marker, using the other one when a marker is missing; for
			// example imgstart 40 and videostart 12 choose the video at 12, imgstart -1 chooses
			// video, and videostart -1 with imgstart 5 chooses the image.
			if (imgstart == -1 || (imgstart > videostart && videostart != -1)) {
				start = videostart;
				isVideo = true;
			} else {
				start = imgstart;
			}
			int end = body.indexOf("-->", start);
			if (end == -1)
				break;
			// Adds the length of "-->" so that tag includes the closing marker and matches a
			// model's ref string exactly.
			end += 3;
			String startstr = body.substring(0, start);// 获取img标签前的内容
			String tag = body.substring(start, end); // 获取img标签
			body = body.substring(end);// 获取img标签后的内容
			if (!"".equals(startstr)) {
				TextView textview = (TextView) mInflater.inflate(
						R.layout.new_news_content_textview, null);
				textview.setText(startstr);
				container.addView(textview);
			}
			// The whole tag must equal a model's ref; if none does, the marker is dropped with no
			// view, and only the first matching model is used.
			int size = refModelArrayList.size();
			for (int i = 0; i < size; i++) {
				NewsContentRefModel imgModel = refModelArrayList.get(i);
				if (tag.equals(imgModel.getRef())) {
					int refWidth = imgModel.getWidth();
					int refHeight = imgModel.getHeight();
					// Caps width at four fifths of screenwidth; for example screenwidth 720 gives
					// 576, so a ref width of 600 becomes 576. The height is kept as given, and
					// both then pass through dip2px.
					int imgWidth = screenwidth * 4 / 5;
					if (imgWidth <= refWidth) {
						refWidth = imgWidth;
					}
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(
							this, refWidth), DensityUtil.dip2px(this, refHeight));

					FrameLayout layout = (FrameLayout) mInflater.inflate(
							R.layout.new_news_content_imageview, null);
					ImageView imageView = (ImageView) layout
							.findViewById(R.id.new_news_content_imageview_view);
					Drawable _Drawable = iamgeLoader.loadImage(
							imgModel.getImgurl(), new ImageLoadStartListener(
									imageView));
					// A non-null return is shown at once; otherwise the default background stays
					// until ImageLoadStartListener receives the image and clears it.
					if (_Drawable != null) {
						imageView.setImageDrawable(_Drawable);
					} else {
						imageView.setBackgroundResource(R.drawable.news_subject_default);
					}
					
					// Video markers reuse the image frame and reveal its play icon, whose listener
					// opens the player with this model's play URL.
					if (isVideo) {
						ImageView play = (ImageView) layout
								.findViewById(R.id.new_news_content_imageview_play);
						play.setVisibility(View.VISIBLE);
						play.setOnClickListener(new MyOnClickListener(imgModel));
					}

					container.addView(layout, params);
					// A non-empty alt becomes a grey centered caption under the media.
					if (imgModel.getAlt() != null && !"".equals(imgModel.getAlt())) {
						TextView textview = (TextView) mInflater.inflate(
								R.layout.new_news_content_textview, null);
						textview.setLineSpacing(1.0f, 1.0f);
						textview.setTextColor(Color.GRAY);
						textview.setGravity(Gravity.CENTER);
						textview.setText(imgModel.getAlt());
						container.addView(textview);
					}
					break;
				}
			}
		}
		if (!"".equals(body)) {
			TextView textview = (TextView) mInflater.inflate(
					R.layout.new_news_content_textview, null);
			textview.setText(body);
			container.addView(textview);
		}

		mScrollView.addView(container);
		// Schedules a redraw of the filled ScrollView 100 ms after the views are added.
		mScrollView.postInvalidateDelayed(100);
	}

	/**
	 * Returns false on any exception, including a missing required key. Fields and references
	 * assigned before the failure are kept, but the caller then skips rendering.
	 */
	private boolean parseNewsData(String response) {
		boolean z = true;
		try {
			JSONObject jsonObject = new JSONObject(response);
			mNewsTitleString = jsonObject.getString("title");
			source = jsonObject.getString("source");
			date = jsonObject.getString("date");
			if (jsonObject.has("share_link")) {
				share_link = jsonObject.getString("share_link");
			}

			// Adds a two-space full-width indent at the start, and each closing paragraph tag
			// becomes a newline plus the same indent; no other markup is converted.
			body = "　　" + jsonObject.getString("body");
			body = body.replace("</p>", "\n　　");
			if (jsonObject.has("img")) {
				JSONArray imglist = jsonObject.getJSONArray("img");
				int size = imglist.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = (JSONObject) imglist.opt(i);
					NewsContentRefModel imgModel = new NewsContentRefModel();
					imgModel.setRef(object.getString("ref"));
					imgModel.setAlt(object.getString("alt"));
					imgModel.setImgurl(object.getString("imgurl"));
					imgModel.setHeight(object.getInt("height"));
					imgModel.setWidth(object.getInt("width"));
					refModelArrayList.add(imgModel);
				}
			}

			// Video entries use different key names than image entries (imgheight, imgwidth,
			// playurl_android). They share refModelArrayList, so a marker can match either kind.
			if (jsonObject.has("video")) {
				JSONArray imglist = jsonObject.getJSONArray("video");
				int size = imglist.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = (JSONObject) imglist.opt(i);
					NewsContentRefModel imgModel = new NewsContentRefModel();
					imgModel.setRef(object.getString("ref"));
					imgModel.setAlt(object.getString("alt"));
					imgModel.setImgurl(object.getString("imgurl"));
					imgModel.setPlayurl(object.getString("playurl_android"));
					imgModel.setHeight(object.getInt("imgheight"));
					imgModel.setWidth(object.getInt("imgwidth"));
					refModelArrayList.add(imgModel);
				}
			}
		} catch (Exception e) {
			LogUtill.i("parseNewsData error");
			e.printStackTrace();
			z = false;
		}
		return z;
	}

	/**
	 * Toggles the comment editor: it either drops focus to the pager and hides the keyboard, or
	 * focuses the editor and asks for the keyboard, and isEditTextShow records which.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(NewNewsContentActivity.this.INPUT_METHOD_SERVICE);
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
	 * With a network connection and the editor open, back hides the editor and disables submit
	 * without touching the keyboard flag through controlEditText; in every other case the activity
	 * finishes.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil
				.checkNetworkConnectionState(NewNewsContentActivity.this)
				&& isEditTextShow) {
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
		switch (keyCode) {
		// Returning true consumes the hardware back key, so buttonBackEvent alone decides whether
		// the screen closes.
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_content_buttom_comment:
			// A userId of 0 means no one is logged in, so commenting sends the user to
			// LoginActivity.
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this,
						"登录后才可以发表评论");
				startActivity(new Intent(
						NewNewsContentActivity.this,
						com.dortazo.wxdl.personal.activity.LoginActivity.class));
			} else {
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_share:
			// Shares the title in book-title marks together with share_link from the last parsed
			// response, with mImageSrc as the image; share_link keeps its last value if a response
			// has none.
			UMShareUtil.getInstance().shareLoadImage(
					"《" + mNewsTitleString + "》 ",
					NewNewsContentActivity.this,
					share_link,
					"《" + mNewsTitleString + "》 " + share_link + " 来自无限大连 http://www.news-portal.example/html/andriod/"
					, mImageSrc);
			break;
		case R.id.news_content_buttom_favourite:
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this,
						"登录后才能收藏");
				startActivity(new Intent(
						NewNewsContentActivity.this,
						com.dortazo.wxdl.personal.activity.LoginActivity.class));
			} else {
				// mIsStored, set by isNewsStored or by the success runnables below, picks whether
				// this tap removes or adds the favourite on the server.
				if (mIsStored) {
					BaseTask task = new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper
									.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService
									.deleteCollectedNews(mNewsId, "1");
							if (model != null
									&& model.getErrorCode().equals("0")) {
								return TextUtils.isEmpty(model.getErrorMsg()) ? null
										: model.getErrorMsg();
							}
							return "取消收藏失败";

						}
					};
					task.execute(new Runnable() {
						@Override
						public void run() {
							// Removing the favourite sets RESULT_OK for the caller, and adding one
							// sets RESULT_CANCELED, so the caller can tell whether the article
							// left the favourites.
							setResult(RESULT_OK);
							mIsStored = false;
							StaticMethod.showToastShort(
									NewNewsContentActivity.this, "已经取消收藏");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
						}
					}, new Runnable() {
						@Override
						public void run() {
						}
					});
				} else {
					BaseTask task = new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper
									.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService
									.collectNews(mNewsId, "1",
											mNewsTitleString, mNewsId, mImageSrc);
							if (model != null
									&& model.getErrorCode().equals("0")) {
								return TextUtils.isEmpty(model.getErrorMsg()) ? null
										: model.getErrorMsg();
							}
							return "收藏失败";
						}
					};
					task.execute(new Runnable() {
						@Override
						public void run() {
							mIsStored = true;
							setResult(RESULT_CANCELED);
							StaticMethod.showToastShort(
									NewNewsContentActivity.this, "收藏成功");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
						}
					}, new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
			break;
		case R.id.news_content_buttom_submit_layout_submit:
			// Whitespace-only input is rejected; otherwise the editor is hidden and submit
			// disabled before the task starts, so the same comment cannot be sent twice while the
			// request runs.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(NewNewsContentActivity.this, "评论不能为空");
			} else {
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				new SubmitAsyncTask().execute(mEditText.getText().toString().trim());

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// RESULT_OK from any started activity triggers a comment-count refresh, before the request
		// is passed on to the share SDK's SSO handler.
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts a comment on a background thread behind a modal progress dialog, then shows the
	 * outcome and refreshes the count on success.
	 */
	class SubmitAsyncTask extends
			AsyncTask<String, Integer, Constant.NetworkFeedback> {

		Dialog dialog;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewNewsContentActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
			// The comment is URL-encoded with the platform default charset overload, since it is
			// sent as the message query parameter.
			String content = ""
					+ URLEncoder.encode(params[0]);
			LogUtill.i("SubmitAsyncTask Constant.userId:" + Constant.userId);
			String urlString = "";
			switch (contentType) {
			case CONTENT_TYPE_NEWS:
			case CONTENT_TYPE_SUBJECT:
				// The sign parameter is MD5HashUtil.sign over the user id alone, so it is the same
				// for every comment that user posts.
				urlString = Constant.IP + "news/main/comment?" + "fid=0"
						+ "&newsid=" + mNewsId + "&newstype=1" + "&uname="
						+ URLEncoder.encode(Constant.nickname) + "&message="
						+ content + "&uid=" + Constant.userId + "&sign="
						+ MD5HashUtil.sign("" + Constant.userId);
				break;
			case CONTENT_TYPE_ZHENGWU:
				urlString = Constant.IP + "zhengwu/main/comment?" + "fid=0"
						+ "&newsid=" + mNewsId + "&newstype=1" + "&uname="
						+ URLEncoder.encode(Constant.nickname) + "&message="
						+ content + "&uid=" + Constant.userId + "&sign="
						+ MD5HashUtil.sign("" + Constant.userId);
				break;
			}
			String response = HttpConnUtil.getHttpContent(urlString);
			LogUtill.i("SubmitAsyncTask encoderUrl:" + urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// An empty response counts as a network failure; a parsable response whose errorCode
			// is not "0" counts as a data error with the server's errorMsg; a parse exception also
			// counts as a network failure.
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
			// Calls controlEditText, which hides the keyboard because the editor was open when the
			// comment was submitted. The text is cleared and the comment count refetched only on
			// success.
			controlEditText();
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						errorMessage);
			} else {
				mEditText.setText("");
				getNewsCommentNum();
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						"评论发表成功!");
			}
		}

	}

	/**
	 * Loads the current article through NewsRestService behind a non-cancelable loading dialog,
	 * then parses it and builds the page on the main thread.
	 */
	class GetNewsContentDetailTask extends
			AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(NewNewsContentActivity.this,
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mUrlString is read when the task runs, so it fetches whatever link was current at
			// that moment.
			String urlStr = mUrlString;
			String response = NewsRestService.getNewsDetailContent(urlStr);

			LogUtill.i("GetNewsContentDetailTask urlStr:" + urlStr);
			LogUtill.i("GetNewsContentDetailTask response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			NetworkFeedback backCode = NetworkFeedback.SUCCESS;
			// Both an empty response and a failed parse show the NETWORK_FAILED text, and the page
			// is left as it was.
			if ("".equals(result)) {
				backCode = NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				if (!hasData) {
					backCode = NetworkFeedback.NETWORK_FAILED;
				}
			}
			switch (backCode) {
			case SUCCESS:
				initScrollView();
				break;
			default:
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						backCode.getValue());
				break;
			}
		}
	}

	/**
	 * Bound to one video reference; the title and id are read from the activity fields at click
	 * time, so they follow the article current at that moment.
	 */
	private class MyOnClickListener implements OnClickListener {

		private NewsContentRefModel refModel;

		public MyOnClickListener(NewsContentRefModel imgModel) {
			this.refModel = imgModel;
		}

		@Override
		public void onClick(View v) {
			Intent intent_play = new Intent(NewNewsContentActivity.this,
					PlayVideoActivity.class);
			intent_play.putExtra("VIDEO_URL", refModel.getPlayurl());
			intent_play.putExtra("voidTitle", mNewsTitleString);
			intent_play.putExtra("VIDEO_ID", mNewsId);
			NewNewsContentActivity.this.startActivity(intent_play);
		}
	}

	/**
	 * Called with the finished image for one ImageView; it sets the image and replaces the default
	 * placeholder background with transparent.
	 */
	private class ImageLoadStartListener implements ImageLoadedListener {
		private ImageView imageView;

		ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			this.imageView.setImageDrawable(imageBitmap);
			this.imageView.setBackgroundResource(R.color.transparent);
		}
	}
}
