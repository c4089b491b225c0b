/*
 * Shows the details screen for one video news item, whose model arrives as a serialized intent
 * extra. onCreate reads the model, wires the views, reads the local favourite flag from the
 * news_store table and starts GetVideoNewsDetails. That task fetches the item's link, and the
 * response is parsed on the UI thread into the title, text, image and related-video list. Each
 * resume starts a plain thread that fetches the comment count and posts it to a Handler, which
 * updates the top-bar button. Favouriting calls the server through a BaseTask and then mirrors the
 * result into the local table. Posting a comment runs through SubmitAsyncTask, which writes the
 * same mCommentNumStr field as the count fetch.
 */
package com.dortazo.wxdl.news.video;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.news.NewsCommentActivity;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.ImageLoader;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.telvaria.PlayVideoActivity;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view set up in initViews and dispatches on the view id.
 * Related items and the top-bar button get their own listeners instead.
 */
public class VideoNewsDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The what code that getCommentNum's thread posts so the handler knows to parse
	 * mCommentNumStr.
	 */
	private static final int MSG_GET_VIDEO_NEWS_COMMENT = 1;
	/**
	 * Opened and closed again inside getStoredState; the favourite methods use their own local
	 * database handles.
	 */
	private SQLiteDatabase sql;
	/**
	 * The model's videonews_id, or its id when videonews_id is empty. It keys the local store
	 * rows, the comment-count and comment-post URLs, the favourite calls and the play intents.
	 */
	private String mIdStr;
	private String mTitleStr;
	private VideoNewsModel mModel;
	/**
	 * Chooses which favourite path onClick takes: true sends a delete, false sends a collect.
	 */
	private boolean mIsStored;
	private String mErrorMessage;
	/**
	 * Read by DownloadVideoNewsTask as the download source and target path.
	 */
	private String mFilePath;
	private String mDownLoadUrl;
	/**
	 * Stays empty unless the details response has a share_link key.
	 */
	private String mShareurl = "";
	private ProgressDialog mDialog;
	private DatabaseHelper databaseHelper;
	private String mLink;
	private TextView mTitle;
	/**
	 * Written on the count thread and by SubmitAsyncTask, then read by the handler on the UI
	 * thread.
	 */
	private String mCommentNumStr;
	private ImageView mCommentImageView;
	/**
	 * Null until parseVideoNewsDetailsData reads play_url_android. It is also sent as the link
	 * when collecting the item.
	 */
	private String mVedioUrl;
	private ImageView mFavourite;

	private EditText mEditText;
	private RelativeLayout mButtomSubmitLayout;
	private LinearLayout mButtomButtonLayout;
	private TextView mSubmitButton;
	/**
	 * Whether the comment EditText currently holds focus with the keyboard requested;
	 * controlEditText flips it.
	 */
	private boolean isEditTextShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up views in it.
		setInitSecondLayout(R.layout.video_news_details_activity);
		setTransparentTitleBar();
		databaseHelper = new DatabaseHelper(this);
		// The launching intent must carry a VideoNewsModel under "model"; without one, the next
		// line throws.
		mModel = (VideoNewsModel) getIntent().getSerializableExtra("model");
		mIdStr = TextUtils.isEmpty(mModel.getVideonews_id()) ? mModel.getId() : mModel.getVideonews_id();
		mTitleStr = mModel.getTitle();
		mLink = mModel.getLink();
		initTopbar();
		// initViews has to run before getStoredState, which sets the image on mFavourite.
		initViews();
		getStoredState();

		// 请求视频新闻详情
		new GetVideoNewsDetails().execute();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
		// Running on every resume refreshes the count after the user returns from the comment
		// list.
		getCommentNum(); // 啟動一個Thread取評論數字
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean binded = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the network is up and the comment bar is open (the button row is hidden), back
			// collapses the bar instead of leaving. Without a network connection, back always
			// finishes.
			if (HttpConnUtil.checkNetworkConnectionState(this)
					&& !mButtomButtonLayout.isShown()) {
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				isEditTextShow = false;
			} else {
				finish();
			}
			break;
		default:
			binded = super.onKeyDown(keyCode, event);
			break;
		}
		return binded;
	}

	private void initViews() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.video_news_details_img_bg);
		ImageView share = (ImageView) findViewById(R.id.video_news_details_share);
		mFavourite = (ImageView) findViewById(R.id.video_news_details_favourite);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mCommentImageView = (ImageView) findViewById(R.id.video_content_buttom_comment);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mTitle = (TextView) findViewById(R.id.video_news_details_title);
		mCommentImageView.requestFocus();
		mCommentImageView.setOnClickListener(this);
		layout.setOnClickListener(this);
		share.setOnClickListener(this);
		mFavourite.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// The submit button's background follows whether the box has text: any character gives
			// the filled drawable, and empty text restores the plain one.
			@Override
			public void afterTextChanged(Editable arg0) {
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

	private void initTopbar() {
		setRightBtnColor(getResources().getColor(R.color.TextColorWhite));
		// The top-bar button opens the full comment list for this item, keyed by mIdStr.
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoNewsDetailsActivity.this,
						NewsCommentActivity.class);
				intent.putExtra("newsId", mIdStr);
				intent.putExtra("title", mTitleStr);
				intent.putExtra("contentType", 4);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the count on a new thread so the HTTP call stays off the UI thread, then hands the
	 * parse to the handler. With no connection it only shows a toast.
	 */
	private void getCommentNum() {
		if (HttpConnUtil.checkNetworkConnectionState(this))
			new Thread() {
				public void run() {
					String ip = Constant.NEWIP + "news/main/commentnum?newsid="
							+ mIdStr + "&newstype=2";
					mCommentNumStr = HttpConnUtil.getHttpContent(ip);
					LogUtill.i(" getCommentNum urlString:" + ip);
					LogUtill.i(" getCommentNum mCommentNumStr:" + mCommentNumStr);
					Message message = new Message();
					message.what = MSG_GET_VIDEO_NEWS_COMMENT;
					handler.sendMessage(message);
				};
			}.start();
		else {
			StaticMethod.showToast(this, "网络不可用");
		}
	}

	/**
	 * Built on the UI thread, so handleMessage runs there and may touch views. A count of "0"
	 * shows the sofa drawable with no text. Any other count, e.g. "12", shows "12评论" on the count
	 * background.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET_VIDEO_NEWS_COMMENT:
				// An empty string is treated as a failed request and leaves the button as it is. A
				// non-"0" errorCode or bad JSON does the same.
				if (!mCommentNumStr.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(mCommentNumStr);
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
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any news_store row with this news_id counts as stored, whatever its type column.
	 */
	private void getStoredState() {
		sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql.rawQuery("SELECT 1 FROM news_store WHERE news_id=?",
				new String[] { mIdStr });
		if (cursor.getCount() != 0) {
			mFavourite
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavourite
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			mIsStored = false;
		}

		if (!cursor.isClosed())
			cursor.close();
		if (sql.isOpen())
			sql.close();
	}

	/**
	 * Must run on the UI thread because it fills views; GetVideoNewsDetails calls it from
	 * onPostExecute. An empty response returns NETWORK_FAILED, and a non-zero errorCode or a JSON
	 * failure returns DATA_ERROR. A missing data key shows a deleted-video toast and returns null,
	 * which the caller takes as a signal to close.
	 */
	public Constant.NetworkFeedback parseVideoNewsDetailsData(String response) {
		Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
		if (response.equals("")) {
			result = Constant.NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.getInt("errorCode");
				mErrorMessage = json.getString("errorMsg");
				if(json.has("data")){
					JSONObject news = json.getJSONObject("data");
					if (errorCode != 0) {
						result = Constant.NetworkFeedback.DATA_ERROR;
						LogUtill.i(" parseVideoNewsDetailsData mErrorMessage:"
								+ mErrorMessage);
					} else if (news == null) {
						result = Constant.NetworkFeedback.NO_DATA;
					} else {
						ImageView img = (ImageView) findViewById(R.id.video_news_details_img);
						mTitle = (TextView) findViewById(R.id.video_news_details_title);
						TextView length = (TextView) findViewById(R.id.video_news_details_length);
						TextView src = (TextView) findViewById(R.id.video_news_details_src);
						TextView date = (TextView) findViewById(R.id.video_news_details_date);
						TextView content = (TextView) findViewById(R.id.video_news_details_content);
						// The cover image loads only when its URL is non-empty and the network is
						// up; the URL is also set as the view's tag.
						String imageUrl = news.getString("imgurl");
						if (!imageUrl.equals("")
								&& HttpConnUtil
										.checkNetworkConnectionState(this)) {
							img.setTag(imageUrl);
							ImageLoader loader = new ImageLoader(this);
							loader.displayImage(imageUrl, img);

						}
						mTitle.setText(news.getString("title"));
						src.setText(news.getString("src"));
						String dateStr = news.getString("date");
						date.setText(dateStr);
						content.setText(Html.fromHtml(news
								.getString("content")));

						// Each related entry becomes one inflated row appended to the container,
						// and the section is shown only when the key exists.
						if (news.has("related")) {
							TextView relatedTitle = (TextView) findViewById(R.id.video_news_details_related_title);
							LinearLayout related = (LinearLayout) findViewById(R.id.video_news_details_related);

							JSONArray relatedJson = news
									.getJSONArray("related");
							int len = relatedJson.length();
							for (int i = 0; i < len; i++) {
								JSONObject item = (JSONObject) relatedJson
										.get(i);
								View itemView = addRelatedItem(
										item.getString("videonews_id"),
										item.getString("title"),
										item.getString("play_url_android"));
								related.addView(itemView);
							}
							related.setVisibility(View.VISIBLE);
							relatedTitle.setVisibility(View.VISIBLE);
						}
						String lengthStr = news.getString("duration");

						length.setText(lengthStr);

						mVedioUrl = news.getString("play_url_android");
						if (news.has("share_link")) {
							mShareurl = news.getString("share_link");
						}
						// Models that arrived without an image get the fetched fields copied in.
						// Because favCurrentNews serialises mModel, a favourite saved later then
						// carries them.
						if (mModel.getImgSrc().equals("")) {
							mModel.setImgSrc(news.getString("imgurl"));
							mModel.setDuration(news.getString("duration"));
							mModel.setDate(news.getString("date"));
							mModel.setContent(news.getString("content"));
						}
					}
				}else{
					StaticMethod.showToast(this, "该视频已删除");
					result = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = Constant.NetworkFeedback.DATA_ERROR;
			}
		}
		return result;
	}

	/**
	 * Pads values below 10 with a leading zero: 5 gives "05" and 12 gives "12". Negatives also
	 * take the pad, so -3 gives "0-3".
	 */
	private String formatLength(int value) {
		String returnVal;
		if (value < 10) {
			returnVal = "0" + value;
		} else {
			returnVal = String.valueOf(value);
		}
		return returnVal;
	}

	/**
	 * Each row sends a click stat with that item's id, then opens the player with that item's own
	 * URL, title and id.
	 */
	private View addRelatedItem(final String id, final String title,
			final String url) {
		View convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.video_news_details_related_list_item, null);
		TextView text = (TextView) convertView
				.findViewById(R.id.video_news_details_related_title);
		text.setText(title);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsRestService.clickStat("2", id);
				Intent intent_play = new Intent(VideoNewsDetailsActivity.this,
						PlayVideoActivity.class);
				intent_play.putExtra("VIDEO_URL", url);
				intent_play.putExtra("voidTitle", title);
				intent_play.putExtra("VIDEO_ID", id);
				startActivity(intent_play);
			}
		});
		return convertView;
	}

	/**
	 * Toggles on isEditTextShow. When shown, it moves focus back to the title and hides the
	 * keyboard; otherwise it focuses the box and asks for the keyboard.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			mTitle.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * Hides only the keyboard and focus and leaves isEditTextShow unchanged. As a result, the
	 * controlEditText call after a submission still takes its hide branch and resets the flag.
	 */
	private void hideCommentBar() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mEditText.clearFocus();
		mTitle.requestFocus();
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_news_details_img_bg:
			// The main video plays with mVedioUrl, so the URL is only set once the details have
			// been parsed.
			NewsRestService.clickStat("2", mIdStr);
			Intent intent_play = new Intent(this, PlayVideoActivity.class);
			intent_play.putExtra("VIDEO_URL", mVedioUrl);
			intent_play.putExtra("voidTitle", mTitleStr);
			intent_play.putExtra("VIDEO_ID", mIdStr);
			startActivity(intent_play);
			break;

		case R.id.video_news_details_share:
			// The title goes in book-title brackets, and the share text appends the share link and
			// the app download URL.
			UMShareUtil.getInstance().share("《" + mTitleStr + "》 ", this,
					mShareurl,
					"《" + mTitleStr + "》 " + mShareurl + " 来自无限大连" + Constant.DOWNLOAD_URL);
			break;

		case R.id.video_news_details_favourite:
			// A userId of 0 means no login, so the user is sent to LoginActivity and nothing is
			// changed.
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才能收藏");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			if (mIsStored) {
				BaseTask task = new BaseTask(this) {

					@Override
					public void onStateError(String resString) {
						DialogHelper.showToast(mContext, resString);
					}

					@Override
					public String getData() throws Exception {
						BaseModel model = NewsRestService.deleteCollectedNews(
								mIdStr, "3");
						// Returns a failure text when the model is null or its errorCode is not
						// "0". Otherwise it returns the server's errorMsg, or null when that is
						// empty.
						if (model == null
								|| !model.getErrorCode().equals("0")) {
							return "取消收藏失败";
						} else {
							return TextUtils.isEmpty(model.getErrorMsg()) ? null
									: model.getErrorMsg();
						}
					}
				};
				task.execute(new Runnable() {
					@Override
					public void run() {
						// The first Runnable given to execute updates the local table and icon.
						unFavCurrentNewsFrom();
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				BaseTask task = new BaseTask(this) {

					@Override
					public void onStateError(String resString) {
						DialogHelper.showToast(mContext, resString);
					}

					@Override
					public String getData() throws Exception {
						BaseModel model = NewsRestService.collectNews(
								mIdStr,// 新闻id
								"3",
								mTitleStr,// 标题
								mVedioUrl,
								"");
						if (model == null
								|| !model.getErrorCode().equals("0")) {
							return "收藏失败";
						} else {
							return TextUtils.isEmpty(model.getErrorMsg()) ? null
									: model.getErrorMsg();
						}
					}
				};
				task.execute(new Runnable() {

					@Override
					public void run() {
						favCurrentNews();
						// The result is set again here after favCurrentNews has already set
						// RESULT_OK, so RESULT_CANCELED is what remains.
						setResult(RESULT_CANCELED);
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});

			}
			break;
		case R.id.video_content_buttom_comment: // 评论
			// Opening the bar needs a login. Opening it hides the button row, shows the input row,
			// enables submit and focuses the box.
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				mButtomButtonLayout.setVisibility(View.GONE);
				mButtomSubmitLayout.setVisibility(View.VISIBLE);
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_submit_layout_submit: // 提交评论内容
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// The text is trimmed, so input of only spaces counts as empty and is rejected. Text
			// longer than 495 characters is also rejected before any request.
			String commentText = mEditText.getText().toString().trim();
			if (commentText == null || "".equals(commentText)) {
				StaticMethod.showToastShort(this, "请输入评论内容!");
				return;
			}
			if (commentText.length() > 495){
				StaticMethod.showToastShort(this, "输入内容不能超过500字");
				return;
			}
			// The request runs in the background while the keyboard is hidden at once.
			new SubmitAsyncTask().execute(commentText);
			hideCommentBar();
			break;
		}
	}

	/**
	 * Deletes only type 1 rows, which is the type favCurrentNews inserts. RESULT_OK lets the
	 * calling screen know the favourites changed.
	 */
	private void unFavCurrentNewsFrom() {
		mIsStored = false;
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_store WHERE type = 1 AND news_id=?",
				new Object[] { mIdStr });
		if (sql.isOpen())
			sql.close();
		StaticMethod.showToastShort(this, "已经取消收藏");
		mFavourite
				.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
		setResult(RESULT_OK);
	}

	/**
	 * Stores the whole model as Gson JSON in NEWS_DATA with TYPE 1. SQLite table names ignore
	 * case, so NEWS_STORE is the same table that getStoredState reads.
	 */
	private void favCurrentNews() {
		mIsStored = true;
		Gson gson = new Gson();
		String data = gson.toJson(mModel);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NEWS_ID", mIdStr);
		values.put("NEWS_DATA", data);
		values.put("TYPE", 1);
		sql.insert("NEWS_STORE", null, values);
		if (sql.isOpen())
			sql.close();
		StaticMethod.showToastShort(this, "收藏成功");
		mFavourite
				.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
		setResult(RESULT_OK);
	}

	/**
	 * Saves mDownLoadUrl to mFilePath behind mDialog. A result of 1 means success; any other
	 * result deletes whatever file was written.
	 */
	class DownloadVideoNewsTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			Integer success = HttpConnUtil.saveFileFromWeb(mDownLoadUrl,
					mFilePath);
			return success;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result == 1)
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"下载成功");
			else {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"下载失败");
				File file = new File(mFilePath);
				if (file.exists())
					file.delete();
			}
		}
	}

	/**
	 * Posts one comment as a GET request. It carries the URL-encoded nickname and message, the
	 * user id and an MD5 sign of that id.
	 */
	class SubmitAsyncTask extends
			AsyncTask<String, Integer, Constant.NetworkFeedback> {
		String errorMessage;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(VideoNewsDetailsActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Constant.NetworkFeedback doInBackground(String... params) {
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// The one-argument encode uses the platform default charset.
			String content = URLEncoder.encode(params[0]);
			String urlString = Constant.IP
					+ "news/main/comment?fid=0&newsid=" + mIdStr
					+ "&newstype=2&uname="
					+ URLEncoder.encode(Constant.nickname) + "&message="
					+ content + "&uid=" + Constant.userId + "&sign="
					+ MD5HashUtil.sign(Constant.userId + "");
			String response = HttpConnUtil.getHttpContent(urlString);
			// Overwrites the shared count string; on success, getCommentNum replaces it again
			// before the handler reads it.
			mCommentNumStr = response;
			LogUtill.i(" SubmitAsyncTask urlString:" + urlString);
			LogUtill.i(" SubmitAsyncTask response:" + response);
			// An empty response gives NETWORK_FAILED. A non-"0" errorCode gives DATA_ERROR with
			// the server's message, and a parse failure gives DATA_ERROR with the enum's own text.
			if ("".equals(response)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
						result = Constant.NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = Constant.NetworkFeedback.DATA_ERROR.getValue();
					result = Constant.NetworkFeedback.DATA_ERROR;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Constant.NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Runs whatever the outcome, so the keyboard state is reset even after a failure.
			controlEditText();
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod
						.showToastShort(VideoNewsDetailsActivity.this,
								errorMessage);
			} else {
				// Only on success is the box cleared and the count refetched, so failed text stays
				// available for a retry.
				mEditText.setText("");
				getCommentNum();
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"评论发表成功!");
			}
		}
	}

	class GetVideoNewsDetails extends
			AsyncTask<Integer, Integer, String> {
		/**
		 * Separate from the activity's mDialog field; this one is the loading dialog for the
		 * details fetch.
		 */
		private Dialog mDialog;
		private String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = DialogLoading.showLoading(VideoNewsDetailsActivity.this,
					"正在加载，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String url = mLink;
			response = HttpConnUtil.getHttpContent(url);
			LogUtill.i(" GetVideoNewsDetails response:" + response);
			return response;

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			mDialog.dismiss();
			Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
			feedback = parseVideoNewsDetailsData(response);
			// Null only comes from the deleted-video branch, which has already shown its toast, so
			// the screen just closes.
			if(feedback == null){
				finish();
			}else{
				// Error results show the enum's text as a toast, and SUCCESS shows nothing because
				// the views are already filled.
				switch (feedback) {
				case DATA_ERROR:
				case NETWORK_FAILED:
				case NO_DATA:
				case NO_MORE_DATA:
					StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
							feedback.getValue());
					break;
				default:
					break;
				}
			}
		}
	}

}
