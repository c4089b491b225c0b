/*
 * Shows the body of one news-style item, or a swipeable series of them, with a bottom bar for
 * commenting, favouriting and sharing. The launching Intent supplies either a single id and link,
 * or a list of NewsModel plus the link to open. A list switches the screen to ViewPager mode,
 * where each page change reloads the content, comment count, read record and favourite state for
 * the new item. Content is fetched by GetNewsContentDetailTask, parsed by parseNewsData into
 * title, source, date, body and image and video references, then drawn by initScrollView. The
 * comment count and comment posting use contentType to pick the server path, and count replies
 * reach the views through mHandler.
 */
package com.dortazo.wxdl.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.dortazo.wxdl.personal.activity.LoginActivity;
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
 * Also serves as the click listener for the four bottom-bar controls, dispatched by view id in
 * onClick.
 */
public class NewNewsContentActivity extends BaseActivity implements
		OnClickListener {

	private ScrollView mScrollView;
	private ViewPager mViewPager;
	private RelativeLayout mButtomLayout;
	private LinearLayout mButtomButtonLayout;
	private RelativeLayout mButtomSubmitLayout;
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;
	private EditText mEditText;
	private TextView mSubmitButton;
	private LayoutInflater mInflater;
	private NewNewsContentPageAdapter mNewsContentAdapter;
	private String mNewsId;
	private String mNewsTitleString;
	private String mImageSrc;
	private DatabaseHelper myHelper;
	private SQLiteDatabase mydatabase;
	/**
	 * Whether the current item is in the user's favourites. isNewsStored sets it in the background
	 * and the favourite button's success callbacks flip it; its value decides whether a tap
	 * removes or adds.
	 */
	private boolean mIsStored;

	/**
	 * Values of the contentType extra. They choose which server path getNewsCommentNum and
	 * SubmitAsyncTask call, and 5 also hides the favourite button.
	 */
	public static final int CONTENT_TYPE_NEWS = 0;//资讯
	public static final int CONTENT_TYPE_SUBJECT = 1;//专题
	public static final int CONTENT_TYPE_ZHENGWU = 2;//政务
	public static final int CONTENT_TYPE_IMAGE = 3;//图集
	public static final int CONTENT_TYPE_VIDEO = 4;//视频
	public static final int CONTENT_TYPE_ACTIVE = 5;//活动
	
	/**
	 *  因为资讯的详细评论和政务的评论是不同的接口
	 */
	private int contentType = -1;
	
	// 装 News 的数据
	private String mUrlString = "";
	/**
	 * Non-null only when the Intent carries a list; its presence selects ViewPager mode throughout
	 * the class. mUrlString above holds the link of the shown item and is updated on every page
	 * change.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	/**
	 * Index of the current page, both in mNewsModelArrayList and in the adapter's scroll views.
	 */
	private int mId;

	/**
	 * Image and video references of the current item. getNewsContentDetail clears the list before
	 * each load, so parseNewsData appends only the new item's entries.
	 */
	private ArrayList<NewsContentRefModel> refModelArrayList;
	/**
	 * True while the comment field has focus and the keyboard was asked to show. Back handling
	 * checks it so an open field is closed before the screen is left.
	 */
	private boolean isEditTextShow = false;
	
	/**
	 * what codes for mHandler. GET_NEWS_COMMENT carries a String[] holding the requested id and
	 * the raw response.
	 */
	private final int GET_NEWS_COMMENT = 1;
	private final int START_LIVE_COMMENT = 0;

	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);


	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.activity_news_content);

		setTransparentTitleBar();
		setRightBtnColor(Color.WHITE);
		setRightTwoInvisible();
		// The title bar back button first closes an open comment field; only when none is open
		// does it run the normal back logic.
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

		// The right title button opens the comment list for this item. Request code 0 and a
		// RESULT_OK reply make onActivityResult refresh the count.
		setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewNewsContentActivity.this,
						NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("contentType", contentType);
				NewNewsContentActivity.this.startActivityForResult(intent, 0);
			}
		});

		// contentType must be read before findView, because findView hides the favourite button
		// for type 5.
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		contentType = intent.getIntExtra("contentType", -1);
		mNewsModelArrayList = (ArrayList<NewsModel>) intent.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");

		// With a list, the id comes from the list entry whose link matches linkUrl, replacing any
		// newsId extra; it is null when no link matches.
		if (mNewsModelArrayList != null) {
			mNewsId = getNewsID(mUrlString, mNewsModelArrayList);
		}

		mInflater = LayoutInflater.from(this);
		findView();
		initView();
		// Records the view and queries the favourite state for the first item; page changes repeat
		// both.
		insertReadedNews();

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

	private void findView() {
		mScrollView = (ScrollView) findViewById(R.id.news_content_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);
		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		if(contentType == 5)//活动相关的收藏隐藏
		{
			mFavouriteImageView.setVisibility(View.GONE);
		}
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		myHelper = new DatabaseHelper(this);

		// Swaps the submit button background between two drawables as the field becomes non-empty
		// or empty.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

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
	 * Chooses between the single ScrollView and the ViewPager based on whether a list was passed,
	 * then starts the first content and comment-count loads.
	 */
	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		if (mNewsModelArrayList == null) {
			mScrollView.setVisibility(View.VISIBLE);
			// In single mode without a connection, nothing is loaded.
			if (HttpConnUtil
					.checkNetworkConnectionState(NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			}

		} else {
			// If no link matches, getPosition gives the last index.
			mId = getPosition(mUrlString, mNewsModelArrayList);

			mViewPager.setVisibility(View.VISIBLE);

			// One empty ScrollView per list item is inflated up front; initScrollView later fills
			// only the page at mId.
			List<View> listViews = new ArrayList<View>();
			int size = mNewsModelArrayList.size();
			for (int _i = 0; _i < size; _i++) {
				ScrollView view = (ScrollView) mInflater.inflate(
						R.layout.new_news_content_adapter, null);
				listViews.add(view);
			}
			mNewsContentAdapter = new NewNewsContentPageAdapter(listViews);
			mViewPager.setAdapter(mNewsContentAdapter);

			mViewPager.setCurrentItem(mId);
			// Keeps mNewsId in step with the page just selected.
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();

			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					mUrlString = mNewsModelArrayList.get(id).getLink();
					insertReadedNews();

					isNewsStored();

					if (HttpConnUtil
							.checkNetworkConnectionState(NewNewsContentActivity.this)) {
						getNewsContentDetail();
						getNewsCommentNum();
					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// State 0 is ViewPager's idle state, so the toasts appear once a scroll
					// settles on the first or last page; a list of one item shows both.
					if (mId == 0 && arg0 == 0) {
						// 如果是第一张的话，就提醒没有了
						Toast firstToast = Toast.makeText(
								NewNewsContentActivity.this, "这是第一篇", 0);
						firstToast.setGravity(Gravity.CENTER, 0, 0);
						firstToast.show();
					}
					if (mId == mNewsModelArrayList.size() - 1 && arg0 == 0) {
						// 如果是最后一张的话，就提醒没有了
						Toast lastToast = Toast.makeText(
								NewNewsContentActivity.this, "这是最后一篇", 0);
						lastToast.setGravity(Gravity.CENTER, 0, 0);
						lastToast.show();
					}
				}
			});

			// Offline, the right title buttons and the bottom bar are hidden and no page is
			// filled.
			if (HttpConnUtil
					.checkNetworkConnectionState(NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the index of the first entry whose link equals linkUrl. If none matches, the loop
	 * leaves id at size-1; an empty list gives 0. linkUrl must be non-null, or equals throws.
	 */
	private int getPosition(String linkUrl,
			ArrayList<NewsModel> newsModelArrayList) {
		int id = 0;
		for (int i = 0; i < newsModelArrayList.size(); i++) {
			id = i;
			if (linkUrl.equals(newsModelArrayList.get(i).getLink())) {
				break;
			}
		}
		return id;
	}

	/**
	 * Same search as getPosition, but returns that entry's newsId, or null when no link matches.
	 */
	private String getNewsID(String linkUrl,
			ArrayList<NewsModel> newsModelArrayList) {
		String newsId = null;
		int size = newsModelArrayList.size();
		for (int i = 0; i < size; i++) {
			if (linkUrl.equals(newsModelArrayList.get(i).getLink())) {
				newsId = newsModelArrayList.get(i).getNewsId();
				break;
			}
		}

		return newsId;
	}

	/**
	 * Adds a row to IS_READED_NEWS with the item id and the current day as an eight-digit yyyyMMdd
	 * integer. Each call adds a new row, so revisiting an item records it again. Nothing happens
	 * while mNewsId is null.
	 */
	private void insertReadedNews() {
		if (mNewsId != null) {
			mydatabase = myHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("newsID", "" + mNewsId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar c = Calendar.getInstance();
			String date = sdf.format(c.getTime());
			cv.put("date", Integer.parseInt(date));
			mydatabase.insert("IS_READED_NEWS", null, cv);

			if (mydatabase.isOpen()) {
				mydatabase.close();
			}
		}
	}

	/**
	 * Raw body of the last accepted comment-count reply.
	 */
	private String mBackCommentNums;
	/**
	 * 获取新闻的评论数量
	 */
	private void getNewsCommentNum() {
		// The id is captured now so the reply can be matched against the item shown when it
		// arrives; the user may have paged away in the meantime.
		final String newsId = mNewsId;
		new Thread() {
			@Override
			public void run() {
				try {
					String urlString = "";
					// Activity items use the IP host's huodong path, news and subject items share
					// the NEWIP news path, and government items use the zhengwu path.
					switch (contentType) {
					case CONTENT_TYPE_ACTIVE:
						urlString = Constant.IP + "huodong/main/commentnum?newsid=" + newsId + "&newstype=1";
						break;
					case CONTENT_TYPE_NEWS:
					case CONTENT_TYPE_SUBJECT:
						urlString = Constant.NEWIP + "news/main/commentnum?newsid=" + newsId + "&newstype=1";
			            break;
					case CONTENT_TYPE_ZHENGWU:
						urlString = Constant.IP + "zhengwu/main/commentnum?newsid=" + newsId + "&newstype=1";
						break;
					default:
						break;
					}
					// The request runs on this worker thread; only its result is handed to
					// mHandler, so view updates happen on the main thread.
					String response = HttpClientUtil.executeGet(urlString, null);
					LogUtill.i("getNewsCommentNum urlString:" + urlString);
					LogUtill.i("getNewsCommentNum mBackCommentNums:" + response);
					Message msg = new Message();
					msg.what = GET_NEWS_COMMENT;
					msg.obj = new String[] { newsId, response };
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					// An IOException sends no message, so the title button keeps its previous
					// count.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				String[] reply = (String[]) msg.obj;
				// String.valueOf turns null into "null", so a null id compares without throwing.
				// Replies for an item no longer shown are dropped.
				if (!String.valueOf(mNewsId).equals(String.valueOf(reply[0]))) {
					break;
				}
				mBackCommentNums = reply[1];
				if (mBackCommentNums != null && !"".equals(mBackCommentNums)) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						// Only errorCode "0" updates the button. A count of "0" shows an icon with
						// no text; any other count is followed by the comment label, so ct "12"
						// gives "12评论  ".
						if (jsonObj.getString("errorCode").equals("0")) {
							String num = jsonObj.getJSONObject("data")
									.getString("ct");
							if (num.equals("0")) {
								setRightBtn("");
								setRightBtnBackground(R.drawable.news_replay_safa);
							} else {
								setRightBtn(num + "评论  ");
								setRightBtnBackground(R.drawable.new_right_title_commentsize_xml);
							}
						}
					} catch (JSONException e) {
						// Malformed or incomplete JSON leaves the button unchanged.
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
		};
	};


	/**
	 * Asks the server in the background whether mNewsId is collected and stores the answer in
	 * mIsStored. The first Runnable given to execute then sets the favourite icon on or off from
	 * that flag.
	 */
	private void isNewsStored() {
		BaseTask task = new BaseTask(this) {
			@Override
			public String getData() throws Exception {
				mIsStored = NewsRestService.isCollectedNews(mNewsId, "1", "2"); 
				return null;
			}


			@Override
			public void onStateError(String resString) {

			}
		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				if (mIsStored)
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
				else
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});

	}

	/**
	 * Clears the title, source, date, body and reference list before starting the load, so
	 * parseNewsData fills them from scratch.
	 */
	private void getNewsContentDetail() {

		mNewsTitleString = "";
		source = "";
		date = "";
		body = "";
		if (refModelArrayList == null)
			refModelArrayList = new ArrayList<NewsContentRefModel>();
		refModelArrayList.clear();

		GetNewsContentDetailTask task = new GetNewsContentDetailTask();
		task.execute();

	}

	/**
	 * Rebuilds the current page: a title block with date and source, then the body text split at
	 * image and video markers, each marker replaced by its matching picture.
	 */
	private void initScrollView() {
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(this);
		// In pager mode the target is the adapter's ScrollView for mId, and mScrollView is
		// repointed to it.
		mScrollView = mNewsModelArrayList == null ? mScrollView
				: (ScrollView) mNewsContentAdapter.getScrollView(mId);
		// Clears anything left from a previous load of this page before the new container is
		// added.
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

		int imgstart, videostart, start, end, imgModelSize, imgWidth, refWidth, refHeight;
		// Each pass finds the earlier of the next image or video marker, emits the text before it
		// as a TextView, then draws the reference whose ref equals the whole marker. For body
		// "ab<!--IMG_1-->cd": start is 2, end is 11+3=14, the text is "ab", the tag is
		// "<!--IMG_1-->" and the remaining body is "cd".
		while (body.indexOf("<!--IMG") != -1 || body.indexOf("<!--VIDEO") != -1) {

			imgstart = body.indexOf("<!--IMG");
			videostart = body.indexOf("<!--VIDEO");

			start = imgstart;
			boolean isVideo = false;

			// The video marker wins when there is no image marker or when the video marker comes
			// first.
			if (imgstart == -1 || (imgstart > videostart && videostart != -1)) {
				start = videostart;
				isVideo = true;
			}

			end = body.indexOf("-->", start);
			// A marker without a closing --> ends the loop, and everything from that marker on is
			// shown as plain text.
			if (end == -1)
				break;
			end += 3;
			String startstr = body.substring(0, start);
			String tag = body.substring(start, end);
			body = body.substring(end);
			
			if (!"".equals(startstr)) {
				
				TextView textview = (TextView) mInflater.inflate(
						R.layout.new_news_content_textview, null);
				textview.setText(startstr);
				container.addView(textview);

			}
			// A marker with no matching ref draws nothing, though the text before it is still
			// shown.
			imgModelSize = refModelArrayList.size();
			for (int i = 0; i < imgModelSize; i++) {
				NewsContentRefModel imgModel = refModelArrayList.get(i);

				if (tag.equals(imgModel.getRef())) {

					refWidth = imgModel.getWidth();
					refHeight = imgModel.getHeight();
					// Width is four fifths of screenwidth, capped at the reference width. Width
					// and the reference height are then converted from dip. For example,
					// screenwidth 480 gives 384, which a reference width of 300 caps to 300.
					imgWidth = screenwidth * 4 / 5;
					imgWidth = (imgWidth > refWidth) ? refWidth : imgWidth;

					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							DensityUtil.dip2px(this, imgWidth),
							DensityUtil.dip2px(this, refHeight));

					FrameLayout layout = (FrameLayout) mInflater.inflate(
							R.layout.new_news_content_imageview, null);
					ImageView imageView = (ImageView) layout
							.findViewById(R.id.new_news_content_imageview_view);
					// If the loader already has the image, it is shown directly. Otherwise a
					// placeholder background is set and ImageLoadStartListener swaps in the
					// picture later.
					Drawable cachedImage = iamgeLoader.loadImage(
							imgModel.getImgurl(), new ImageLoadStartListener(
									imageView));

					if (cachedImage != null)
						imageView.setImageDrawable(cachedImage);
					else
						imageView
								.setBackgroundResource(R.drawable.news_subject_default);

					// Video references get a visible play overlay that opens PlayVideoActivity.
					if (isVideo) {
						ImageView play = (ImageView) layout
								.findViewById(R.id.new_news_content_imageview_play);
						play.setVisibility(View.VISIBLE);
						play.setOnClickListener(new MyOnClickListener(imgModel));

					}
					container.addView(layout, params);

					// A non-empty alt is shown as a grey, centred caption below the picture.
					if (imgModel.getAlt() != null
							&& !"".equals(imgModel.getAlt())) {
						TextView textview = (TextView) mInflater.inflate(
								R.layout.new_news_content_textview, null);
						textview.setLineSpacing(1, 1);
						textview.setTextColor(Color.GRAY);
						textview.setGravity(Gravity.CENTER);
						textview.setText(imgModel.getAlt());
						container.addView(textview);
					}
					break;
				}
			}

		}
		
		// Text after the last marker, or the whole body if there was no marker.
		if (!"".equals(body)) {
			TextView textview = (TextView) mInflater.inflate(
					R.layout.new_news_content_textview, null);
			textview.setText(body);
			container.addView(textview);
		}
		mScrollView.addView(container);

		mScrollView.postInvalidateDelayed(100);

	}

	/**
	 * Receives the picture when the loader finishes later, and clears the placeholder background
	 * so it no longer shows behind it.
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
	 * Parsed fields of the current item. share_link keeps its old value when a reply lacks it,
	 * since getNewsContentDetail does not reset it.
	 */
	private String source = "";
	private String date = "";
	private String body = "";
	private String share_link = "";

	/**
	 * Fills the item fields and appends to refModelArrayList from the detail JSON. It returns
	 * false on any exception, such as a missing key, which can leave the fields and the list
	 * partly filled.
	 */
	private boolean parseNewsData(String response) {
		boolean success = true;

		try {
			JSONObject jsonObject = new JSONObject(response);
			mNewsTitleString = jsonObject.getString("title");
			source = jsonObject.getString("source");
			date = jsonObject.getString("date");
			if (jsonObject.has("share_link"))
				share_link = jsonObject.getString("share_link");
			// Each paragraph is indented with two ideographic spaces (U+3000): one pair at the
			// start, and another after every </p>, which becomes a line break.
			body = "\u3000\u3000" + jsonObject.getString("body");
			body = body.replace("</p>", "\n\u3000\u3000");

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

			// Video entries carry the play URL and take their size from imgheight and imgwidth
			// instead of height and width.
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

		} catch (Exception ex) {
			LogUtill.i("parseNewsData error");
			ex.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Loads the detail of mUrlString behind a loading dialog that cannot be cancelled, and draws
	 * it on success. An empty reply or a parse failure shows the NETWORK_FAILED text instead.
	 */
	class GetNewsContentDetailTask extends AsyncTask<Integer[], Integer, String> {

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
			
			// mUrlString is read on the worker thread when the task runs, not when it was created.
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
			if ("".equals(result)) {
				backCode = NetworkFeedback.NETWORK_FAILED;
			} else {

				boolean hasData = parseNewsData(result);
				if (!hasData)
					backCode = NetworkFeedback.NETWORK_FAILED;

			}

			switch (backCode) {
			case SUCCESS:
				initScrollView();
				break;
			default:
				StaticMethod.showToastShort(
						NewNewsContentActivity.this, backCode.getValue());
				break;
			}
		}
	}

	/**
	 * The hardware back key is always consumed and handled by buttonBackEvent; other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Toggles the comment field's focus and keyboard and flips isEditTextShow; when hiding, focus
	 * moves to the ViewPager.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * With a connection and an open comment field, it restores the button row and hides the input
	 * instead of leaving; otherwise the activity finishes.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil
				.checkNetworkConnectionState(NewNewsContentActivity.this)
				&& isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			mScrollView = mNewsModelArrayList == null ? mScrollView
					: (ScrollView) mNewsContentAdapter.getScrollView(mId);
			if (mScrollView == null)
				finish();
			else {

				finish();
			}

		}
	}

	/**
	 * Submit posts a non-blank comment. Comment and favourite need a non-zero Constant.userId and
	 * otherwise open LoginActivity. Share passes the title, share_link and mImageSrc to
	 * UMShareUtil.
	 */
	@Override
	public void onClick(View v) {
		BaseTask task;
		switch (v.getId()) {
		case R.id.news_content_buttom_submit_layout_submit:

			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(this,
						"评论不能为空");
			} else {
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				// The trimmed text is sent. The field is cleared only when the post succeeds, so a
				// failed post keeps the text.
				new SubmitAsyncTask().execute(mEditText.getText().toString().trim());
			}
			break;
		case R.id.news_content_buttom_comment:
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this,
						"登录后才可以发表评论");
				startActivity(new Intent(NewNewsContentActivity.this,
						LoginActivity.class));
			} else {

				mButtomButtonLayout.setVisibility(View.GONE);
				mButtomSubmitLayout.setVisibility(View.VISIBLE);
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_favourite:
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this,
						"登录后才能收藏");
				startActivity(new Intent(NewNewsContentActivity.this,
						LoginActivity.class));
			} else {
				// mIsStored picks the action: remove from favourites when set, add otherwise.
				if (mIsStored) {

					task = new BaseTask(this) {
						// Returns null only when the server answers errorCode "0" with an empty
						// message. A failed call or any other errorCode returns the fixed failure
						// text, and a non-empty server message is returned as is.
						public String getData() throws Exception {
							BaseModel model = NewsRestService.deleteCollectedNews(mNewsId, "1");
							String errorMsg = "取消收藏失败";
							if (model != null && model.getErrorCode().equals("0")) {
								errorMsg = TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
							}
							return errorMsg;
						}

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}
					};

					task.execute(new Runnable() {

						@Override
						public void run() {
							// Removing sets RESULT_OK, while adding below sets RESULT_CANCELED.
							setResult(Activity.RESULT_OK);
							mIsStored = false;
							StaticMethod.showToastShort(
									NewNewsContentActivity.this,
									"已经取消收藏");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
						}
					}, new Runnable() {

						@Override
						public void run() {

						}
					});

				} else {

					task = new BaseTask(this) {
						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService.collectNews(mNewsId, "1", mNewsTitleString,  mUrlString, mImageSrc);
							String errorMsg = "收藏失败";
							if (model != null && model.getErrorCode().equals("0")) {
								errorMsg = TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
							}
							return errorMsg;
						}

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}
					};

					task.execute(new Runnable() {
						@Override
						public void run() {
							mIsStored = true;
							setResult(Activity.RESULT_CANCELED);
							StaticMethod.showToastShort(
									NewNewsContentActivity.this,
									"收藏成功");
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

		case R.id.news_content_buttom_share:
			UMShareUtil.getInstance().shareLoadImage(
					"《" + mNewsTitleString + "》 ", this, share_link,
					"《" + mNewsTitleString + "》 " + share_link + 
					" 来自无限大连 " + Constant.DOWNLOAD_URL, mImageSrc);
			break;
		default:
			break;
		}
	}

	/**
	 * RESULT_OK, such as from the comment list opened by the title button, refreshes the count.
	 * The result is also passed to any share SSO handler registered for this request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}

		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts a comment on mNewsId as Constant.userId. The nickname and message are URL-encoded, and
	 * a sign is computed from the user id.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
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
			String content = URLEncoder.encode(params[0]);
			String urlString = "";
			LogUtill.i("SubmitAsyncTask Constant.userId:" + Constant.userId);

			// Only news, subject, government and activity types get a URL; the built URLs differ
			// only in their path prefix.
			switch (contentType) {
			case CONTENT_TYPE_NEWS:
			case CONTENT_TYPE_SUBJECT:
				urlString = Constant.IP
						+ "news/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			case CONTENT_TYPE_ZHENGWU:
				urlString = Constant.IP
						+ "zhengwu/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			case CONTENT_TYPE_ACTIVE:
				urlString = Constant.IP
						+ "huodong/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			default:
				break;
			}
			
			String response = HttpConnUtil.getHttpContent(urlString);
			LogUtill.i("SubmitAsyncTask encoderUrl:" + urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// An empty reply counts as a network failure. A non-"0" errorCode keeps the server's
			// errorMsg, and JSON that cannot be parsed falls back to DATA_ERROR's own text.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(response);

					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						// 错误
						errorMessage = obj.getString("errorMsg");
						result = NetworkFeedback.DATA_ERROR;
					}

				} catch (Exception e) {

					e.printStackTrace();
					result = NetworkFeedback.DATA_ERROR;
					errorMessage = result.getValue();
				}

			}
			return result;
		}

		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Runs on every outcome and toggles isEditTextShow from whatever state it holds.
			controlEditText();
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						errorMessage);
			} else {
				// On success the text is cleared and the count is reloaded to include the new
				// comment.
				mEditText.setText("");
				getNewsCommentNum();
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						"评论发表成功!");
			}
		}
	}


	/**
	 * Starts PlayVideoActivity with the reference's play URL and the current title.
	 */
	private class MyOnClickListener implements OnClickListener {

		private NewsContentRefModel refModel;

		public MyOnClickListener(NewsContentRefModel imgModel) {
			this.refModel = imgModel;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent_play = new Intent(NewNewsContentActivity.this,
					PlayVideoActivity.class);
			intent_play.putExtra("VIDEO_URL", refModel.getPlayurl());
			intent_play.putExtra("voidTitle", mNewsTitleString);
			startActivity(intent_play);

		}

	}


}
