/*
 * Shows one picture-news item as a swipeable gallery, with a counter, a caption and a bottom bar
 * for comment, favourite, download, share and slideshow. onCreate binds the views, reads the list
 * item from the Intent, checks the favourite state in the background and starts an AsyncTask that
 * fetches JSON from the item's link. Parsed pictures are appended to one shared list that the
 * adapter wraps, and gallery selection changes redraw the counter and caption from it. Downloads
 * run on a worker thread and report back through mHandler. The same Handler reposts the slideshow
 * Runnable every two seconds until a touch or onDestroy removes it.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.news.adapter.ImageNewsDetailAdapter;
import com.dortazo.wxdl.news.model.ImageNewsDetailModel;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.dortazo.wxdl.util.widget.MatrixGallery;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsImageNewsDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag used by the Log calls in the loading task and in onActivityResult.
	 */
	private final String TAG = "NewsImageNewsDetailActivity";
	
	/**
	 * Its selected position is the current picture that sharing, downloading, the counter and the
	 * slideshow all read.
	 */
	private MatrixGallery mMatrixGallery;

	private Button mBackButton, mAllImageButton;
	private TextView mTitleTextView;// 滑动显示数量
	private RelativeLayout mTopRelativeLayout, mButtomRelativeLayout,
			mButtomIntroduceRelativeLayout, mButtomButtonRelativeLayout;

	// 简介
	private TextView mIntroduceTitleTextView, mIntroduceContentTextView;
	private ImageView mIntroduceSwitchImageView;

	// 底部功能按钮
	private ImageView mCommentImageView, mFavouriteImageView,
			mDownLoadImageView, mShareImageView, mFilmstripImageView;

	/**
	 * The id, title and link are copied from the passed list item in initView. The link is both
	 * the detail JSON URL and the value sent when collecting.
	 */
	private String mImageNewsIdString;
	private String mImageNewsTitleString;
	private String mImageNewsLinkUrl;
	/**
	 * Set only when the response contains "share_link"; otherwise it keeps its previous value,
	 * null on first load.
	 */
	private String mShareLink;

	// 整体显示与否
	private boolean mIsShowingFilmstrip = false;
	/**
	 * True while the top and bottom bars are hidden. Tapping a picture toggles it, and starting
	 * the slideshow forces it on.
	 */
	private boolean mIsFullScreen = false;
	// 是否显示简介内容
	private boolean mShowIntroduceContent = false;

	// 是否收藏
	private boolean isStored;

	/**
	 * Created once in findView before the adapter wraps it. It is filled by parseImageNewsData in
	 * onPostExecute on the main thread, and read by the adapter, counter, share, download and
	 * slideshow.
	 */
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private ImageNewsListItemModel mImageNewsListItemModel;
	private ImageNewsDetailAdapter mImageNewsDetailAdapter;

	/**
	 * Holds the errorCode from the last parse. If the JSON fails before this key is read, it stays
	 * 0, so onPostExecute falls through to the empty-list check and reports NO_DATA.
	 */
	private int errorCode;

	/**
	 * Message.what for download results posted to mHandler.
	 */
	private final int DOWNLOAD_IMAGE = 1;
	/**
	 * 2000 ms between slides, also used as the delay before the first advance.
	 */
	private final int mFilmstripsTime = 2 * 1000;
	/**
	 * Request code for the thumbnail grid; onActivityResult acts only on this one.
	 */
	private final int START_ALL_IMAGE = 0;
	private String titleString;

	/**
	 * One shared instance, so removeCallbacks can cancel exactly the Runnable that was posted.
	 */
	private ShowFilmstrip mShowFilmstrip = new ShowFilmstrip();
	private TranslateAnimation mTranslateAnimation;

	private DatabaseHelper databaseHelper;

	/**
	 * 图集放映
	 * 
	 */
	class ShowFilmstrip implements Runnable {
		@Override
		public void run() {
			int position = mMatrixGallery.getSelectedItemPosition();

			// Advances one picture and wraps from the last back to the first. With 5 pictures,
			// position 3 goes to 4 and position 4 goes to 0.
			if (position != mImageNewsDetailModelList.size() - 1) {
				mMatrixGallery.setSelection(position + 1);
				// Replays the slide-in animation on each change so the new picture enters from the
				// right.
				mMatrixGallery.startAnimation(mTranslateAnimation);

				// Each run reposts itself, so the slideshow continues until dispatchTouchEvent or
				// onDestroy removes the callback.
				mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			} else {
				mMatrixGallery.setSelection(0);
				mMatrixGallery.startAnimation(mTranslateAnimation);
				
				mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_image_news_detail_activity);

		// Order matters. findView binds views and creates the list, then initView reads the Intent
		// and wraps the list in the adapter. Only after that do the favourite check and the
		// network load have an id and link to use.
		findView();
		initView();
		IsImageNewsStored();

		new getImageNewsDetailTask().execute();
	}

	@Override
	protected void onResume() {
		// Statistics start here and are paired with StatService.onPause in onPause.
		StatService.onResume(this);
		super.onResume();
	}

	/**
	 * 监听屏幕切换
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides only the bottom button row; the caption area stays visible.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			mButtomButtonRelativeLayout.setVisibility(View.GONE);
		} else {

			mButtomButtonRelativeLayout.setVisibility(View.VISIBLE);
		}

		// Makes the gallery rebuild its item views after the configuration change.
		mImageNewsDetailAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the reposting loop so the slideshow Runnable no longer runs against this
		// activity's views after it is destroyed.
		mHandler.removeCallbacks(mShowFilmstrip);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Any touch stops the slideshow before normal dispatch. The bars stay hidden and
		// mIsFullScreen stays true, so the next tap on a picture shows them again.
		if (mIsShowingFilmstrip) {
			mHandler.removeCallbacks(mShowFilmstrip);
			mIsShowingFilmstrip = false;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Besides binding views, creates the picture list and the database helper, so it must run
	 * before initView.
	 */
	private void findView() {
		// 上部
		mTopRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_top_layout);
		mBackButton = (Button) findViewById(R.id.news_image_news_detail_top_back);
		mTitleTextView = (TextView) findViewById(R.id.news_image_news_detail_top_title);
		mAllImageButton = (Button) findViewById(R.id.news_image_news_detail_top_all_image);

		// 中部
		mMatrixGallery = (MatrixGallery) findViewById(R.id.news_image_news_detail_image_gallery);

		// 底部
		mButtomRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_layout);
		// 简介
		mButtomIntroduceRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_introduce_layout);
		mIntroduceTitleTextView = (TextView) findViewById(R.id.news_image_news_detail_introduce_title_text);
		mIntroduceSwitchImageView = (ImageView) findViewById(R.id.news_image_news_detail_introduce_title_switch);
		mIntroduceContentTextView = (TextView) findViewById(R.id.news_image_news_detail_introduce_content);
		// 底部按钮
		mButtomButtonRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_button_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_favourite);
		mDownLoadImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_download);
		mShareImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_share);
		mFilmstripImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_filmstrip);

		// Must exist before initView hands it to the adapter.
		mImageNewsDetailModelList = new ArrayList<ImageNewsDetailModel>();

		databaseHelper = new DatabaseHelper(this);

	}

	/**
	 * The Intent must carry a serializable "ImageNewsListItemModel". If it does not,
	 * getSerializableExtra returns null and the getter below throws NullPointerException.
	 */
	private void initView() {
		// 获取传递数据
		mImageNewsListItemModel = (ImageNewsListItemModel) getIntent()
				.getSerializableExtra("ImageNewsListItemModel");
		mImageNewsIdString = mImageNewsListItemModel.getNewsIdString();
		mImageNewsTitleString = mImageNewsListItemModel.getNewsTitleString();
		mImageNewsLinkUrl = mImageNewsListItemModel.getLink();

		// The adapter keeps this same list instance, so appending to it and then calling
		// notifyDataSetChanged is enough to show new pictures.
		mImageNewsDetailAdapter = new ImageNewsDetailAdapter(this,
				mImageNewsDetailModelList);

		mBackButton.setOnClickListener(this);
		mAllImageButton.setOnClickListener(this);

		mMatrixGallery.setAdapter(mImageNewsDetailAdapter);

		// Fires on swipes, on setSelection from the slideshow and on a thumbnail-grid result,
		// keeping the counter and caption in step with the picture.
		mMatrixGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						initImageNewsText(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}

				});

		// 点击图片时触发
		mMatrixGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a picture toggles both bars; while the slideshow flag is set,
						// the tap changes nothing here.
						if (mIsShowingFilmstrip) {

						} else if (mIsFullScreen) {
							mIsFullScreen = false;
							mTopRelativeLayout.setVisibility(View.VISIBLE);
							mButtomRelativeLayout.setVisibility(View.VISIBLE);
						} else {
							mIsFullScreen = true;
							mTopRelativeLayout.setVisibility(View.GONE);
							mButtomRelativeLayout.setVisibility(View.GONE);
						}
					}
				});

		// 简介
		mButtomIntroduceRelativeLayout.setOnClickListener(this);
		// 横向状态下隐藏底部按钮栏
		Configuration config = getResources().getConfiguration();
		// onConfigurationChanged fires only on later changes, so the starting orientation is
		// checked here.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mButtomButtonRelativeLayout.setVisibility(View.GONE);
		}
		// 底部按钮
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mDownLoadImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mFilmstripImageView.setOnClickListener(this);

		// 幻灯片动画
		mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);

		mTranslateAnimation.setDuration(500);
	}

	// 解析网络数据
	private void parseImageNewsData(String responseString) {
		try {
			// Expected shape is
			// {"errorCode":0,"data":{"list":[{"caption":…,"imgurl":…}],"share_link":…}}. A missing
			// key throws JSONException, which is caught below, and any pictures added before the
			// failure stay in the list.
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");

			if (errorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");

				JSONArray listArray = (JSONArray) dataJsonObject.get("list");

				if (dataJsonObject.has("share_link")) {
					mShareLink = dataJsonObject.getString("share_link");
				}

				// Appends without clearing. The task runs once from onCreate, so the list holds
				// only this response.
				for (int i = 0; i < listArray.length(); i++) {

					JSONObject object = listArray.getJSONObject(i);
					ImageNewsDetailModel imageNewsDetailModel = new ImageNewsDetailModel();
					// 描述
					imageNewsDetailModel.setDescriptionString(object
							.getString("caption"));
					// 链接
					imageNewsDetailModel.setSrcString(object
							.getString("imgurl"));

					mImageNewsDetailModelList.add(imageNewsDetailModel);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	// 用获取到的数据替换原先的数据
	private void initImageNewsDetail() {
		// Called only on SUCCESS, where the list is non-empty, so initImageNewsText(0) can index
		// safely.
		mIntroduceTitleTextView.setText(mImageNewsTitleString);

		initImageNewsText(0);

		mImageNewsDetailAdapter.notifyDataSetChanged();
	}

	// 更改标题和简介
	private void initImageNewsText(int position) {
		// position + 1 is added as an int before concatenation, so position 2 of 10 pictures gives
		// "3/10".
		titleString = position + 1 + "/" + mImageNewsDetailModelList.size();
		mTitleTextView.setText(titleString);
		mIntroduceContentTextView.setText(mImageNewsDetailModelList.get(
				position).getDescriptionString());
	}

	// 判断新闻是否被收藏
	private void IsImageNewsStored() {
		// getData runs the lookup and stores the answer in isStored, returning null. The first
		// Runnable picks the filled or empty star from isStored; the second is empty.
		new BaseTask(this) {
			@Override
			public String getData() throws Exception {

				// The id and the literal arguments are passed through unchanged.
				isStored = NewsRestService.isCollectedNews(mImageNewsIdString,
						"2", "");

				return null;
			}

			@Override
			public void onStateError(String msg) {
			}

		}.execute(new Runnable() {

			@Override
			public void run() {

				if (isStored) {

					mFavouriteImageView
							.setImageResource(R.drawable.image_news_detail_foot_favourite_fullon);
				} else {

					mFavouriteImageView
							.setImageResource(R.drawable.image_news_detail_foot_favourite);
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	// 在线收藏图片新闻
	private void StoreImageNews() {
		new BaseTask(this) {

			@Override
			public void onStateError(String msg) {
				DialogHelper.showToast(mContext, msg);
			}

			@Override
			public String getData() throws Exception {
				BaseModel result = NewsRestService.collectNews(
						mImageNewsIdString, "2", mImageNewsTitleString, mImageNewsLinkUrl,
						mImageNewsLinkUrl);

				// Returns null when errorCode is "0" and the message is empty, and the server
				// message when it is "0" with text. A null result or any other code gives "收藏失败".
				// For example, code "0" with message "" yields null.
				return result != null
						&& result.getErrorCode().equals("0") ? (TextUtils
						.isEmpty(result.getErrorMsg()) ? null : result
						.getErrorMsg()) : "收藏失败";
			}
		}.execute(new Runnable() {

			@Override
			public void run() {
				// Success path: marks the item stored, sets the result to 0 (RESULT_CANCELED),
				// shows a toast and fills the star.
				isStored = true;
				NewsImageNewsDetailActivity.this.setResult(0);

				StaticMethod.showToastShort(NewsImageNewsDetailActivity.this,
						"收藏成功");
				mFavouriteImageView
						.setImageResource(R.drawable.image_news_detail_foot_favourite_fullon);
			}
		}, new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// 在线取消收藏图片新闻
	private void DeleteStoredImageNews() {
		new BaseTask(this) {

			@Override
			public void onStateError(String msg) {
				DialogHelper.showToast(mContext, msg);
			}

			@Override
			public String getData() throws Exception {
				BaseModel result = NewsRestService
						.deleteCollectedNews(mImageNewsIdString, "2");

				// Same mapping as StoreImageNews, with "取消收藏失败" as the failure text.
				return result != null
						&& result.getErrorCode().equals("0") ? (TextUtils
						.isEmpty(result.getErrorMsg()) ? null : result
						.getErrorMsg()) : "取消收藏失败";
			}
		}.execute(new Runnable() {

			@Override
			public void run() {
				// -1 is RESULT_OK; the Runnable then clears isStored and shows the empty star.
				NewsImageNewsDetailActivity.this.setResult(-1);

				isStored = false;
				StaticMethod.showToastShort(NewsImageNewsDetailActivity.this,
						"已经取消收藏");
				mFavouriteImageView
						.setImageResource(R.drawable.image_news_detail_foot_favourite);
			}
		}, new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// 获取网络数据
	class getImageNewsDetailTask extends AsyncTask<Integer[], Integer, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute; both run on the main thread.
		 */
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(NewsImageNewsDetailActivity.this, "正在加载，请稍候...");
			// Not cancelable, so the screen stays blocked until the list is filled or a failure is
			// shown.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The list item's link doubles as the detail JSON address. An empty string returned
			// here is treated as a network failure below.
			String urlStr = mImageNewsLinkUrl;
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, urlStr);
			Log.i(TAG, responseString);

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Outcome rules: an empty response gives NETWORK_FAILED, a non-zero errorCode gives
			// DATA_ERROR, code 0 with no pictures gives NO_DATA, and anything else gives SUCCESS.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// 解析网络数据
				parseImageNewsData(result);
				if (errorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mImageNewsDetailModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}
			}
			// Every failure shows backCode's text as a toast and hides the gallery, leaving only
			// the bars.
			switch (backCode) {
			case SUCCESS:

				initImageNewsDetail();
				break;
			case NETWORK_FAILED:
			case DATA_ERROR:
			case NO_DATA:
			default:
				StaticMethod.showToastShort(
						NewsImageNewsDetailActivity.this, backCode.getValue());

				mMatrixGallery.setVisibility(View.GONE);
				break;
			}

		}

	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. It receives
	 * download results from the worker thread and also schedules the slideshow Runnable.
	 */
	private Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// 获取图片结果
				switch (msg.arg1) {
				case 0:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"下载失败");
					break;
				case 1:
					String tempPath = msg.getData().getString("path");
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"下载成功，图片保存至：" + tempPath);
					break;
				case 2:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"文件已存在");
					break;
				case 3:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"请插入SD卡");
					break;
				}

				break;
			}
		}
	};

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_image_news_detail_top_back:

			finish();
			break;
		case R.id.news_image_news_detail_top_all_image:
			// Opens the thumbnail grid; the picture picked there comes back as "Index".
			Intent allIntent = new Intent(this,
					NewsImageNewsDetailAllImageActivity.class);
			// The cast holds because findView creates the list as an ArrayList, and it goes into
			// the Intent as a Serializable extra.
			allIntent.putExtra("ImageNewsDetailModelList", (ArrayList<ImageNewsDetailModel>) mImageNewsDetailModelList);
			allIntent.putExtra("NewsTitle", mImageNewsTitleString);
			startActivityForResult(allIntent, START_ALL_IMAGE);
			break;

		// 底部按钮
		case R.id.news_image_news_detail_buttom_comment:
			MobileAppTracker.trackEvent(mIntroduceTitleTextView.getText()
					.toString(), "评论", "图文新闻", 100, this);
			Intent commentIntent1 = new Intent(this,
					NewsCommentActivity.class);
			commentIntent1.putExtra("newsId", mImageNewsIdString);
			commentIntent1.putExtra("title", mImageNewsTitleString);
			commentIntent1.putExtra("contentType", 3);
			startActivity(commentIntent1);
			break;
		case R.id.news_image_news_detail_buttom_favourite:
			// A userId of 0 means no login. The user is sent to LoginActivity and the favourite
			// state is left unchanged.
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才能收藏");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			MobileAppTracker.trackEvent(mIntroduceTitleTextView.getText()
					.toString(), "收藏", "图文新闻", 100, this);
			// The activity result is set here immediately and set again by the success Runnable of
			// the chosen request.
			if (isStored) {

				this.setResult(-1);
				// 在线删除图文新闻
				DeleteStoredImageNews();
			} else {
				this.setResult(0);
				// 在线收藏图文新闻
				StoreImageNews();
			}

			break;
		case R.id.news_image_news_detail_buttom_share:
			MobileAppTracker.trackEvent(mIntroduceTitleTextView.getText()
					.toString(), "分享", "图文新闻", 100, this);
			// INVALID_POSITION means nothing is selected, for example an empty gallery, and
			// sharing is skipped.
			int index = mMatrixGallery.getSelectedItemPosition();
			if (index == AdapterView.INVALID_POSITION) {
				break;
			}
			ImageNewsDetailModel imageNewsDetailModel = mImageNewsDetailModelList
					.get(index);
			// Shares the current picture's image URL, with text made of the title, the share link
			// and a fixed suffix.
			UMShareUtil
					.getInstance()
					.shareLoadImage(
							mImageNewsTitleString,
							NewsImageNewsDetailActivity.this,
							mShareLink,
							mImageNewsTitleString
									+ mShareLink
									+ " 来自无限大连 http://www.app.example/html/andriod/",
							imageNewsDetailModel.getSrcString());
			break;
		case R.id.news_image_news_detail_buttom_download:
			// 下载时判断
			if (mImageNewsDetailModelList.size() != 0) {
				StaticMethod.showToast(this, "正在下载……");
				Thread thread = new Thread() {

					@Override
					public void run() {
						Message msg = new Message();

						// The name is the picture URL's hashCode plus ".png". A hash of 123456
						// gives "123456.png", and the same URL always yields the same name.
						String fileName = mImageNewsDetailModelList
								.get(mMatrixGallery
										.getSelectedItemPosition())
								.getSrcString().hashCode()
								+ ".png";
						msg.what = NewsImageNewsDetailActivity.this.DOWNLOAD_IMAGE;
						// The copy runs on the worker thread; its result code travels to mHandler
						// as arg1.
						msg.arg1 = FileUtil.copyFile(fileName);
						Bundle bundle = new Bundle();
						// The full path is sent only so the success toast can show it.
						bundle.putString("path", Constant.DOWNLOAD_DIR + "/"
								+ fileName);
						msg.setData(bundle);
						NewsImageNewsDetailActivity.this.mHandler.sendMessage(msg);
					}
				};
				thread.start();
			}

			break;
		case R.id.news_image_news_detail_buttom_filmstrip:

			// Hides both bars and sets both flags; the first advance happens after 2 s, not at
			// once.
			mIsShowingFilmstrip = true;
			mIsFullScreen = true;
			mTopRelativeLayout.setVisibility(View.GONE);
			mButtomRelativeLayout.setVisibility(View.GONE);

			mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			break;

		// 简介
		case R.id.news_image_news_detail_buttom_introduce_layout:
			// Toggles the caption text and swaps the switch icon to match.
			if (mShowIntroduceContent) {
				mShowIntroduceContent = false;
				mIntroduceContentTextView.setVisibility(View.GONE);
				mIntroduceSwitchImageView
						.setBackgroundResource(R.drawable.news_image_news_detail_intro_on);
			} else {
				mShowIntroduceContent = true;
				mIntroduceContentTextView.setVisibility(View.VISIBLE);
				mIntroduceSwitchImageView
						.setBackgroundResource(R.drawable.news_image_news_detail_intro_off);
			}

		// The introduction case has no break and reaches this default, which only breaks.
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK from the thumbnail grid moves the gallery to the "Index" extra (default 0).
		// Every result is also passed to the Umeng SSO handler afterwards, so share login
		// callbacks complete.
		switch (resultCode) {

		case RESULT_OK: {
			// Only a RESULT_OK from the thumbnail grid that carries data moves the gallery;
			// anything else leaves the selection as it is.
			if (requestCode != START_ALL_IMAGE || data == null) {
				break;
			}
			int position = data.getIntExtra("Index", 0);
			
			Log.i(TAG, "RESULT_OK_" + position);
			
			// setSelection triggers onItemSelected, which updates the counter and caption for the
			// chosen picture.
			mMatrixGallery.setSelection(position);

			break;
		}
		case RESULT_CANCELED:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode);
		if(ssoHandler!=null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
}
