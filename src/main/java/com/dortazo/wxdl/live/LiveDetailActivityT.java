/*
 * Shows one live TV or radio schedule entry: its name, time, summary, picture, latest comment and
 * any open vote. From this screen the user can play the programme, comment, vote, share it or
 * follow its column. onCreate wires the views and listeners, then DataAsyncTask fetches the
 * schedule JSON off the main thread, copies it into fields and calls initData, which fills the
 * views and reads the local LIVE and LIVE_VOTE tables. Following a column (FavouriteTask), posting
 * a comment (SubmitAsyncTask) and an OK result from a launched screen each lead back to a reload
 * or to initData. All three tasks and downloadComplete store their loading indicator in the one
 * dialog field, and mHandler carries downloaded images and audio-start requests to the main
 * thread.
 */
package com.dortazo.wxdl.live;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.ThreadPoolUtil;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.prilerex.tplayer.PlayerControlAPI;
import com.prilerex.tplayer.TBaseActivity;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telvaria.PlayVideoActivity;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libsdl.app.LoadLibException;
import org.libsdl.app.SDLActivityT;

public class LiveDetailActivityT extends TBaseActivity implements LiveImageThread.ImageCallback {
	private final String TAG = "LiveDetailActivity";
	/**
	 * Taken from the intent extra of the same name in initView; DataAsyncTask appends it to
	 * whichever request URL it picks, and initData uses it inside the image cache tag.
	 */
	private String programScheduleId;
	private String startTime;
	private String endTime;
	private String proName;
	private String summary;
	private String voteId;
	private String voteTitle;
	private String scheduleId;
	private String programId;
	/**
	 * Set to true when a parsed response holds a vote object, and never set back to false by a
	 * later reload; it gates the vote panel, the vote button refresh in onResume and whether
	 * share() is allowed.
	 */
	private boolean isVoteExist;
	private boolean isCommentExist;
	private String voteIsEnd;
	private String startDate;
	private String endDate;
	private String channelId;
	private String channelName;
	private String columnId;
	private String columnName;
	private String isTimeShift;

	/**
	 * Parallel arrays, one slot per vote option, filled together in DataAsyncTask and passed as
	 * they are to LiveVoteActivity; voteTotal is the sum of the parsed counters.
	 */
	private String[] voteOptionId;
	private String[] voteCount;
	private String[] voteContent;
	private int voteTotal;

	private Button voteResultButton;
	private Button voteButton;
	private Button commentButton;
	private Button favourite;
	private Button share;

	private TextView programName;
	private TextView programTime;
	private TextView programIntroduction;
	private TextView commentName;
	private TextView commentTime;
	private TextView commentContent;
	private TextView voteQuestion;
	private TextView voteCountText;
	private LinearLayout commentLayout;
	private LinearLayout voteLayout;
	private RelativeLayout commPanel;
	private RelativeLayout commNonePanel;

	private Button comment;
	private int notificationId;
	/**
	 * Compared against TYPE_CHANNEL in DataAsyncTask to choose between the schedule URL and the
	 * column URL.
	 */
	private int programType;
	private DatabaseHelper db;
	/**
	 * Mirrors whether a LIVE row keyed by columnId exists; favourite() uses it to choose between
	 * deleting the row and running FavouriteTask.
	 */
	private boolean isSaved;
	private String channelImage;
	private ImageView detailImg;
	private ImageView playIcon;
	private DataAsyncTask task;
	/**
	 * Endpoint for posting a comment; SubmitAsyncTask appends relateId, userId, the encoded
	 * comment and, for one login type, a username.
	 */
	final private String SUBMIT_URL = Constant.URL
			+ "?method=SaveComent&appVersion=" + Constant.appVersion + "&type=2";
	/**
	 * Ends with the programScheduleId parameter name, so the id is appended directly;
	 * DataAsyncTask may add starttime and endtime in seconds after it.
	 */
	final private String URL = Constant.URL
			+ "?method=GetProgramScheduleById&appVersion="
			+ Constant.appVersion + "&programScheduleId=";
	/**
	 * Takes a column id at the end; DataAsyncTask appends programScheduleId to it when the screen
	 * is not a channel entry with both or neither of the time extras.
	 */
	final private String FALOURITE_URL = Constant.URL
			+ "?method=GetProgramScheduleByColumnId&appVersion="
			+ Constant.appVersion + "&columnId=";
	/**
	 * Used only by FavouriteTask, with columnId appended, to get the column title and image before
	 * saving the follow row.
	 */
	final private String COLUMN_URL = Constant.URL
			+ "?method=GetColumnInfoById&appVersion=" + Constant.appVersion
			+ "&columnId=";
	final private int SHARE = 0;
	final private int BROADCAST_VIDEO = 1;
	private int currTab;

	private String starttime;
	private String endtime;
	/**
	 * Both stream URLs start empty and are overwritten only when the response has them; the image
	 * click needs both to be non-empty.
	 */
	private String program64Url = "";
	private String program500Url = "";
	/**
	 * Latest-comment fields start empty and are overwritten only for keys present and non-null, so
	 * a reload keeps earlier values for keys the new response lacks.
	 */
	private String commName = "";
	private String commTime = "";
	private String commContent = "";
	/**
	 * Written by the background tasks and read in their onPostExecute, which runs after
	 * doInBackground, so no lock is used.
	 */
	private String errorCode;
	private String errorMessage;

	// 评论
	private TextView mSubmitButton;
	private EditText mEditText;
	private AsyncTask<String, Integer, Long> mSubmitTask;
	private RelativeLayout mButtomSubmitLayout;
	private RelativeLayout mButtomButtonLayout;
	private final int START_LIVECOMMENT = 0;
	private final int START_LIVEREPLY = 1;
	/**
	 * initData wraps the summary in these two strings before handing it to Html.fromHtml.
	 */
	private final String htmlHeadString = "<html><body style=\"background:#efefef;color:#666666;\">";
	private final String htmlFootString = "</body></html>";
	private Dialog dialog;
	/**
	 * Values of the programType extra: TYPE_CHANNEL selects the schedule endpoint; any other value
	 * falls through to the column endpoint.
	 */
	public static final int TYPE_CHANNEL = 0;
	public static final int TYPE_FOCUS = 1;
	private boolean isStartPlaying = false;
	/**
	 * Set to the 500 stream URL when the picture is tapped; downloadComplete reads it to decide
	 * between in-place audio and starting SDLActivityT.
	 */
	private String mProgramURL = "";

	/**
	 * Static handle to the latest instance, assigned in findView; share() uses it as the toast
	 * context.
	 */
	public static LiveDetailActivityT mContextActivity;

	/**
	 * Public so code outside this class can post SET_IMAGE_BACKGROUND or PLAY_AUDIO messages to
	 * the main-thread handler.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * True while the comment input panel is open; controlEditText flips it and the back key closes
	 * the panel instead of finishing.
	 */
	private boolean isEditTextShow = false;
	public static final int SET_IMAGE_BACKGROUND = 1;
	/**
	 * PLAY_AUDIO dismisses the loading dialog shown in downloadComplete and starts the player.
	 */
	public static final int PLAY_AUDIO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set so that phone-state broadcasts can attach the call
		// listener; onDestroy unregisters it.
		this.registerReceiver(mBroadcastReceiver, new IntentFilter(
				"android.intent.action.PHONE_STATE"));
		setInitSecondLayout(R.layout.live_detail);
		setTitle("新闻详情");
		setTransparentTitleBar();
		// findView must run before initView: it resolves the views that initView attaches
		// listeners to and creates db, which initData and checkVoted use.
		findView();

		initView();
		// Must follow initView, which reads the notification id from the index extra; if it ran
		// earlier it would cancel id 0.
		clearNotification();
		task = new DataAsyncTask();
		task.execute(null, null, null);

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// Re-checks LIVE_VOTE each time the screen returns, so a vote recorded while another
		// screen was in front swaps the vote button for the result button; a logged-out user
		// (userId 0) always sees the vote button.
		if (isVoteExist) {
			if (Constant.userId != 0) {
				if (checkVoted()) {
					// 已经投票
					voteButton.setVisibility(View.GONE);
					voteResultButton.setVisibility(View.VISIBLE);
				} else {
					voteButton.setVisibility(View.VISIBLE);
					voteResultButton.setVisibility(View.GONE);
				}
			} else {
				voteButton.setVisibility(View.VISIBLE);
				voteResultButton.setVisibility(View.GONE);
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops native playback before the database and the receivers are released.
		try {
			SDLActivityT.quit();
		} catch (LoadLibException e) {
			e.printStackTrace();
		}
		db.close();
		this.unregisterReceiver(mBroadcastReceiver);
		// LISTEN_NONE stops call-state callbacks, so the listener no longer touches the player or
		// playIcon after the activity is gone.
		if (mPhoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Hook from TBaseActivity, run once the player is ready; URLs containing liveradio play as
	 * audio inside this screen, and all others restart SDLActivityT with the URL as an extra.
	 */
	@Override
	protected void downloadComplete() {
		super.downloadComplete();
		if (mProgramURL.contains("liveradio")) {
			try {
				SDLActivityT.playAudio(mProgramURL);
				playIcon.setBackgroundResource(R.drawable.live_icon_pause); //暂停的图片
				// The loading dialog stays up until a PLAY_AUDIO message reaches mHandler, which
				// dismisses it and starts the player.
				dialog = DialogLoading.showLoading(this, "正在加载，请稍候...");
				dialog.show();
			} catch (Exception e) {
				dialog.dismiss();
				showDownialog();
			}

		} else {

			try {
				// quit is called before launching so any earlier native session ends before
				// SDLActivityT opens a new one.
				SDLActivityT.quit();
				Intent it = new Intent(this, SDLActivityT.class);
				it.putExtra("url", mProgramURL);
				startActivity(it);
			} catch (Exception e) {
				showDownialog();
			}

		}
	}

	private void findView() {
		voteResultButton = (Button) findViewById(R.id.btn_live_detail_result);
		voteButton = (Button) findViewById(R.id.btn_live_detail_vote);
		commentButton = (Button) findViewById(R.id.btn_live_detail_comment);
		favourite = (Button) findViewById(R.id.live_detail_favourite);
		share = (Button) findViewById(R.id.live_detail_share);
		programName = (TextView) findViewById(R.id.live_detail_name);
		programTime = (TextView) findViewById(R.id.live_detail_time);
		programIntroduction = (TextView) findViewById(R.id.live_detail_intro);
		commentName = (TextView) findViewById(R.id.live_detail_comm_name);
		commentTime = (TextView) findViewById(R.id.live_detail_comm_time);
		commentContent = (TextView) findViewById(R.id.live_detail_comm_content);
		voteQuestion = (TextView) findViewById(R.id.live_detail_vote_question);
		voteCountText = (TextView) findViewById(R.id.live_detail_vote_count);
		comment = (Button) findViewById(R.id.live_detail_comment);
		detailImg = (ImageView) findViewById(R.id.live_detail_img);
		playIcon = (ImageView) findViewById(R.id.live_detail_playicon);
		commentLayout = (LinearLayout) findViewById(R.id.live_detail_comm_layout);
		voteLayout = (LinearLayout) findViewById(R.id.live_detail_vote_layout);
		commPanel = (RelativeLayout) findViewById(R.id.live_detail_comm_panel);
		commNonePanel = (RelativeLayout) findViewById(R.id.live_detail_comm_none_panel);
		imgLayout = (RelativeLayout) findViewById(R.id.live_detail_img_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mButtomButtonLayout = (RelativeLayout) findViewById(R.id.live_detail_foot);

		mSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// userId 0 means not logged in; the user is sent to LoginActivity and the text
				// stays in the box.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveDetailActivityT.this, "登录后才可以回复评论");
					startActivity(new Intent(LiveDetailActivityT.this,
							LoginActivity.class));
				} else {
					String str = mEditText.getText().toString().trim();
					// Input is trimmed first, so text of only spaces is ignored without a message.
					if (str != null && !"".equals(str)) {

						// A trimmed length of 496 or more is rejected with a toast; anything
						// shorter is posted and the box is cleared at once, before the server
						// replies.
						if (str.length() > 495) {
							StaticMethod.showToastShort(
									LiveDetailActivityT.this, "输入的内容字数不能超过500");
						} else {
							mSubmitTask = new SubmitAsyncTask();
							mSubmitTask.execute(str);
							mEditText.setText("");
						}
					}
				}
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton
							.setBackgroundDrawable(LiveDetailActivityT.this
									.getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton.setBackgroundDrawable(LiveDetailActivityT.this
							.getResources()
							.getDrawable(
									R.drawable.news_content_buttom_submit_layout_submit));
				}

			}
		});

		mContextActivity = LiveDetailActivityT.this;

		// Opened here and closed in onDestroy; every LIVE and LIVE_VOTE query in this class goes
		// through this helper.
		db = new DatabaseHelper(this);
		setRightTwoBtnBackgroud(R.drawable.news_image_news_detail_foot_favourite_off); // 收藏按钮
		setRightBtnBackground(R.drawable.news_image_news_detail_foot_share_xml); // 分享按钮

		setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share();
			}
		});

		setRightTwoClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favourite();
			}
		});

	}

	private void share() {
		// A programme with a vote cannot be shared; otherwise the share text is built from the
		// channel and programme names filled in by DataAsyncTask.
		if (isVoteExist) {
			DialogHelper.showToast(mContextActivity, "投票不支持分享");
		} else {
			UMShareUtil.getInstance().share(proName, LiveDetailActivityT.this, Constant.DOWNLOAD_URL,
					"我正在看大连电视台 " + channelName + " 的 " + proName + " 来自无限大连" + Constant.DOWNLOAD_URL);
		}
	}

	private void favourite() {
		// Unfollowing is local only: rows whose programId column equals columnId are deleted,
		// matching how FavouriteTask stores columnId in that column.
		if (isSaved) {
			String delSql = "delete from LIVE where programId=?";
			db.getWritableDatabase().execSQL(delSql, new Object[] { columnId });
			StaticMethod.showToastShort(LiveDetailActivityT.this, "栏目关注已经取消!");
			setRightTwoBtnBackgroud(R.drawable.news_image_news_detail_foot_favourite_off);
			favourite
					.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_off);
			isSaved = false;
		} else {
			// Following needs the column title and image from the server, so the insert happens in
			// FavouriteTask.
			FavouriteTask task = new FavouriteTask();
			task.execute(null, null, null);
		}
	}

	/**
	 * Result codes: 0 saved, 1 empty response shown as a network error, 2 JSON or database
	 * failure; onPostExecute turns each into a toast and updates the follow button.
	 */
	class FavouriteTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LiveDetailActivityT.this, "",
					"读取栏目信息，请稍候...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;
			String encoderUrl = COLUMN_URL + columnId;
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject list = obj.getJSONObject("list");
					String title = list.getString("title");
					String src = "";
					// The column image is optional; without it an empty src is stored.
					if (!list.isNull("image")) {
						JSONObject image = list.getJSONObject("image");
						src = image.getString("src");
					}
					// The column title fills both channelName and title, columnId goes into
					// programId (the key that favourite() and initData use), and mentionFlg starts
					// at 0.
					String sql = "insert into LIVE(channelId,channelName,programId,title,src,"
							+ "startDate,endDate,startTime,endTime,programScheduleId,mentionFlg) values("
							+ "?,?,?,?,?,?,?,?,?,?,'0')";
					db.getWritableDatabase().execSQL(sql, new Object[] {
							channelId, title, columnId, title, src,
							startDate, endDate, startTime, endTime,
							programScheduleId });
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivityT.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivityT.this,
						"栏目关注失败!");
			} else {
				StaticMethod.showToastShort(LiveDetailActivityT.this, "栏目关注成功!");
				setRightTwoBtnBackgroud(R.drawable.news_image_news_detail_foot_favourite_on);
				favourite
						.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_on);
				isSaved = true;
				// Re-renders the screen from the current fields; the LIVE query at its end now
				// finds the new row and keeps isSaved true.
				initData();
			}
		}
	}

	/**
	 * Toggles the comment input: closing moves focus to the picture and hides the keyboard;
	 * opening focuses the text box and toggles the keyboard.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			detailImg.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isEditTextShow = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open comment panel and restores the bottom button bar; only a
			// second press finishes the activity.
			if (isEditTextShow) {
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				isEditTextShow = false;
			} else {
				finish();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Posts one comment; params[0] is the trimmed text. Result 0 means success, 1 an empty
	 * response and 2 a non-zero errorCode or unreadable JSON, with errorMessage set for the toast.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(LiveDetailActivityT.this,
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;
			String encoderUrl = SUBMIT_URL + "&relateId=" + programId
					+ "&userId=" + Constant.userId + "&comment="
					+ URLEncoder.encode(params[0]);
			// For loginType 2 the stored user name is also sent, encoded the same way.
			if (2 == Constant.loginType) {
				encoderUrl += "&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					// Any errorCode other than the string "0" is a failure, and its text comes
					// from the errorMessage key.
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivityT.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivityT.this,
						errorMessage);
			} else {
				// RESULT_OK tells the caller a comment was posted; the screen then reloads with
				// DataAsyncTask so the new comment can show.
				setResult(RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				StaticMethod.showToastShort(LiveDetailActivityT.this, "评论发表成功!");
				DataAsyncTask task = new DataAsyncTask();
				task.execute(null, null, null);
			}
		}
	}

	private void initView() {
		Intent it = getIntent();
		// getExtras() is dereferenced without a null check, so this screen must be started with
		// extras; index, programType and currTab default to 0 when absent.
		programScheduleId = it.getExtras().getString("programScheduleId");
		notificationId = it.getExtras().getInt("index");
		programType = it.getExtras().getInt("programType");
		currTab = it.getExtras().getInt("currTab");
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment list opens for a result; an OK result reloads this screen in
				// onActivityResult.
				Intent it = new Intent(LiveDetailActivityT.this,
						LiveCommentActivity.class);
				it.putExtra("programId", programId);
				it.putExtra("programName", proName);
				// The time range is formatted by LivesActivity.getTime from the raw start and end
				// times of the last successful load.
				it.putExtra("programTime",
						LivesActivity.getTime(startTime) + "-"
								+ LivesActivity.getTime(endTime));
				it.putExtra("type", "2");
				it.putExtra("commentType", "1");
				startActivityForResult(it, 0);
			}
		});
		voteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the option arrays parsed by DataAsyncTask and the schedule id from the
				// response, not the intent's programScheduleId.
				Intent it = new Intent(LiveDetailActivityT.this,
						LiveVoteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("voteOptionId", voteOptionId);
				bundle.putStringArray("voteCount", voteCount);
				bundle.putStringArray("voteContent", voteContent);
				bundle.putString("voteId", voteId);
				bundle.putString("voteTitle", voteTitle);
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		voteResultButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivityT.this,
						LiveVoteResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		favourite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favourite();
			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				share();
			}
		});
		// Tapping the comment panel opens the same comment list as commentButton, with the same
		// extras.
		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivityT.this,
						LiveCommentActivity.class);
				it.putExtra("programId", programId);
				it.putExtra("programName", proName);
				it.putExtra("programTime",
						LivesActivity.getTime(startTime) + "-"
								+ LivesActivity.getTime(endTime));
				it.putExtra("type", "2");
				it.putExtra("commentType", "1");
				startActivityForResult(it, 0);
			}
		});
		// Tapping the vote panel opens the same vote screen as voteButton, with the same extras.
		voteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LiveDetailActivityT.this,
						LiveVoteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("voteOptionId", voteOptionId);
				bundle.putStringArray("voteCount", voteCount);
				bundle.putStringArray("voteContent", voteContent);
				bundle.putString("voteId", voteId);
				bundle.putString("voteTitle", voteTitle);
				bundle.putString("programScheduleId", scheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not logged in (userId 0) redirects to LoginActivity; otherwise the bottom bar is
				// swapped for the input panel and the keyboard is opened.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveDetailActivityT.this, "登录后才可以发表评论");
					startActivity(new Intent(LiveDetailActivityT.this,
							LoginActivity.class));
				} else {
					mButtomButtonLayout.setVisibility(View.GONE);
					mButtomSubmitLayout.setVisibility(View.VISIBLE);
					mSubmitButton.setEnabled(true);
					mEditText.setVisibility(View.VISIBLE);
					controlEditText();
				}
			}
		});
		imgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Playback needs both stream URLs to be non-empty, and the 500 URL is the one
				// handed to PlayVideoActivity along with the title and programId.
				if (!"".equals(program64Url) && !"".equals(program500Url)) {
					if (!"".equals(program500Url)) {
						mProgramURL = program500Url;
						Log.i("LiveDetailActivity.mProgramURL->", mProgramURL);
						// bitrate part of the URL, e.g. "_500k_"
						Pattern p = Pattern.compile("_.*?k_");
						Matcher m = p.matcher(mProgramURL);
						if (m.find()) {
							String bps = m.group();
							try {
								String k = bps.substring(1, bps.length() - 2);
								Integer.valueOf(k);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Intent it = new Intent(LiveDetailActivityT.this,PlayVideoActivity.class);
						it.putExtra("VIDEO_URL",mProgramURL);
						it.putExtra("voidTitle",proName);
						it.putExtra("VIDEO_ID",programId);
						startActivity(it);
					} else {
						StaticMethod.showToastShort(LiveDetailActivityT.this,
								"抱歉，没有找到对应的视频文件");
					}
				}

			}
		});
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views; receiveImg and any other posters use it to hand work across.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_IMAGE_BACKGROUND:
				Bitmap bitmap = (Bitmap) msg.obj;
				// msg.obj must be a Bitmap; the tag put in the message data is not read here.
				detailImg.setImageDrawable(new BitmapDrawable(bitmap));
				break;
			case PLAY_AUDIO:
				dialog.dismiss();
				PlayerControlAPI.start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * True when LIVE_VOTE has a row for the current userId and voteId; the cursor is closed on
	 * both paths.
	 */
	private boolean checkVoted() {
		Cursor cursor = db.getWritableDatabase()
				.rawQuery(
						"select * from LIVE_VOTE where userId=? and voteId=?",
						new String[] { String.valueOf(Constant.userId),
								voteId });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
		}
		cursor.close();
		return false;
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification whose id came from the index extra, so opening the screen from
		// that notification removes it.
		notificationManager.cancel(notificationId);
	}

	/**
	 * Loads the schedule entry. Result 0 means the fields were filled, 1 an empty response
	 * (network toast) and 2 a server error or JSON failure (toast with errorMessage); only 0 leads
	 * to initData.
	 */
	class DataAsyncTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(LiveDetailActivityT.this,
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;
			String endtime = null;
			String starttime = null;

			Bundle bundle = getIntent().getExtras();
			String endtimestr = bundle.getString("endtimestr");
			String begintimestr = bundle.getString("begintimestr");
			String encoderUrl;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both time extras present on a channel entry: they are parsed with the pattern above
			// and sent as epoch seconds, e.g. a parse giving 1,500,000 ms becomes the string 1500.
			if (endtimestr != null && begintimestr != null
					&& programType == TYPE_CHANNEL) {
				try {
					endtime = sdf.parse(endtimestr).getTime() / 1000 + "";
					starttime = sdf.parse(begintimestr).getTime() / 1000 + "";
				} catch (ParseException e) {
					e.printStackTrace();
				}
				encoderUrl = URL + programScheduleId + "&starttime=" + starttime
						+ "&endtime=" + endtime;
			} else if (endtimestr == null && begintimestr == null
					&& programType == TYPE_CHANNEL) {
				encoderUrl = URL + programScheduleId;
			} else {
				encoderUrl = FALOURITE_URL + programScheduleId;
			}

			String response = HttpConnUtil.getHttpContent(encoderUrl);
			Log.i(TAG, encoderUrl);
			Log.i("tag", response);
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						// Errors from this endpoint carry their text under errorMsg, unlike the
						// comment endpoint's errorMessage.
						errorMessage = obj.getString("errorMsg");
						return 2L;
					}
					JSONObject list = obj.getJSONObject("list");
					JSONObject schedule = list.getJSONObject("schedule");
					JSONObject vote = null;
					// vote counts only when present, non-null and not an empty string, so a vote
					// sent as an empty value leaves the screen without a vote panel.
					if (!list.isNull("vote")
							&& !TextUtils.isEmpty(list.getString("vote"))) {
						vote = list.getJSONObject("vote");
					}
					JSONObject comment = null;
					if (!list.isNull("comment")) {
						comment = list.getJSONObject("comment");
					}
					JSONObject channelImg = null;
					if (!schedule.isNull("programImage")) {
						channelImg = schedule.getJSONObject("programImage");
					}
					// A non-zero errorCode has already returned above, so this check only sees
					// "0" here.
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
						result = 2;
					} else {

						// getString throws on a missing key, so a schedule lacking any of these
						// fields ends in result 2; isTimeShift uses optString and may be absent.
						scheduleId = schedule.getString("programScheduleId");
						summary = schedule.getString("summary");
						if (!schedule.isNull("videoAndriod64URL")) {
							program64Url = schedule
									.getString("videoAndriod64URL");
						}
						if (!schedule.isNull("videoAndriod500URL")) {
							program500Url = schedule
									.getString("videoAndriod500URL");
						}
						proName = schedule.getString("title");
						programId = schedule.getString("programId");
						startDate = schedule.getString("startDate");
						endDate = schedule.getString("endDate");
						startTime = schedule.getString("startTime");
						endTime = schedule.getString("endTime");
						channelId = schedule.getString("channelId");
						channelName = schedule.getString("channelName");
						columnId = schedule.getString("columnId");
						columnName = schedule.getString("columnName");
						isTimeShift = schedule.optString("isTimeShift");
						if (channelImg != null) {
							channelImage = channelImg.getString("src");
						}
						if (vote != null) {
							isVoteExist = true;
							voteId = vote.getString("voteId");
							voteTitle = vote.getString("title");
							voteIsEnd = vote.getString("isEnd");
							JSONArray options = vote.getJSONArray("options");
							int count = options.length();
							voteOptionId = new String[count];
							voteCount = new String[count];
							voteContent = new String[count];
							voteTotal = 0;
							// Each counter must parse as an integer, or the whole load becomes
							// result 2; counters 3 and 5, for example, give voteTotal 8.
							for (int i = 0; i < count; i++) {
								JSONObject option = (JSONObject) options.opt(i);
								voteOptionId[i] = option
										.getString("voteOptionId");
								voteCount[i] = option.getString("counter");
								voteContent[i] = option.getString("content");
								voteTotal += Integer.parseInt(voteCount[i]);
							}
						}
						if (comment != null) {
							isCommentExist = true;
							if (!comment.isNull("ip")) {
								commName = comment.getString("ip");
							}
							if (!comment.isNull("passtime")) {
								commTime = comment.getString("passtime");
							}
							if (!comment.isNull("comment")) {
								commContent = comment.getString("comment");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveDetailActivityT.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveDetailActivityT.this,
						errorMessage);
			} else {
				initData();
			}
		}
	}

	private void initData() {
		// initData needs a successful DataAsyncTask first, since it reads the fields that task
		// fills.
		programTime.setText(LivesActivity.getTime(startTime) + "-"
				+ LivesActivity.getTime(endTime));
		String html = htmlHeadString + summary + htmlFootString;
		CharSequence temp = Html.fromHtml(html);
		programIntroduction.setText(temp);
		programIntroduction
				.setMovementMethod(LinkMovementMethod.getInstance());

		programName.setText(proName);
		// The download tag depends on the tab the screen was opened from: 0 prefixes detail, 1
		// prefixes hot, 2 uses the bare schedule id, and any other tab loads no picture.
		if (channelImage != null && !"".equals(channelImage)) {
			switch (currTab) {
			case 0:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						"detail" + programScheduleId));
				break;
			case 1:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						"hot" + programScheduleId));
				break;
			case 2:
				ThreadPoolUtil.start(new LiveImageThread(channelImage, this,
						programScheduleId));
				break;

			default:
				break;
			}
		}
		LiveModel model = new LiveModel();
		// startDate and startTime are joined with no separator, so the pattern puts HH right after
		// dd; on a parse error the model's combined dates stay unset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		model.setStartDate(startDate);
		model.setEndDate(endDate);
		model.setStartTime(startTime);
		model.setEndTime(endTime);
		model.setIsTimeShift(isTimeShift);
		try {
			model.setStartDateAndTimeDate(sdf.parse(startDate + startTime));
			model.setEndDateAndTimeDate(sdf.parse(endDate + endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When LivesActivity.isPlay rejects the model, the play icon is hidden and the picture no
		// longer reacts to taps.
		if (!LivesActivity.isPlay(model)) {
			playIcon.setVisibility(View.GONE);
			imgLayout.setClickable(false);
		}
		if (isCommentExist) {

			if (commName != null) {
				commentName.setText(commName);
			}
			if (commTime != null) {
				// commTime is shown with a suffix meaning ago, so it is taken to be a relative
				// duration.
				commentTime.setText(commTime + "前");
			}
			if (commContent != null) {
				commentContent.setText(commContent);
			}
			commPanel.setVisibility(View.VISIBLE);
			commNonePanel.setVisibility(View.GONE);
		} else {
			commPanel.setVisibility(View.GONE);
			commNonePanel.setVisibility(View.VISIBLE);
		}

		// The vote panel needs a vote with at least one option and isEnd equal to "0"; when it
		// shows, the comment panel is hidden.
		if (isVoteExist && voteOptionId.length != 0
				&& voteIsEnd.equals("0")){

			voteQuestion.setText(voteTitle);
			voteCountText.setText("已有投票：" + voteTotal);
			if (Constant.userId != 0) {
				if (checkVoted()) {
					// 已经投票
					voteButton.setVisibility(View.GONE);
					voteResultButton.setVisibility(View.VISIBLE);
				} else {
					voteButton.setVisibility(View.VISIBLE);
					voteResultButton.setVisibility(View.GONE);
				}
			} else {
				voteButton.setVisibility(View.VISIBLE);
				voteResultButton.setVisibility(View.GONE);
			}
			voteLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
		} else {
			voteLayout.setVisibility(View.GONE);
		}
		// Only sets isSaved to true; clearing it is left to favourite(), which deletes the row
		// itself.
		Cursor cursor = db.getWritableDatabase().rawQuery(
				"select * from LIVE where  programId=?",
				new String[] { columnId });
		if (cursor.getCount() > 0) {
			isSaved = true;
			setRightTwoBtnBackgroud(R.drawable.news_image_news_detail_foot_favourite_on);
			favourite
					.setBackgroundResource(R.drawable.news_image_news_detail_foot_favourite_on);
		}
		cursor.close();
	}

	/**
	 * Attached by mBroadcastReceiver on its first broadcast and released in onDestroy.
	 */
	private PhoneStateListener mPhoneStateListener;
	/**
	 * Set only when ringing paused playing media, so idle resumes playback only in that case.
	 */
	private boolean isPausedByCall = false;

	/**
	 * On the first phone-state broadcast a listener is attached and kept until onDestroy. It
	 * pauses playback while the phone rings and resumes it when the call state returns to idle,
	 * only if the ringing paused it; other states are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPhoneStateListener != null) {
				return;
			}
			PhoneStateListener listener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state,
						String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						if (isPausedByCall && !PlayerControlAPI.isPlaying()) {
							PlayerControlAPI.start();
							playIcon.setBackgroundResource(R.drawable.live_icon_pause);
						}
						// Cleared on every idle, so a later idle after a call that did not pause
						// playback starts nothing.
						isPausedByCall = false;
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						if (PlayerControlAPI.isPlaying()) {
							PlayerControlAPI.pause();
							isPausedByCall = true;
							playIcon.setBackgroundResource(R.drawable.live_icon_tvdtailsbig);
						}
						break;
					}
				}
			};
			mPhoneStateListener = listener;
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	};
private RelativeLayout imgLayout;
	@Override
	public void receiveImg(Bitmap bitmap, String tag) {
		Message msg = new Message();
		msg.what = SET_IMAGE_BACKGROUND;
		msg.obj = bitmap;
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, requestCode + "==requestCode==");
		Log.i(TAG, resultCode + "==resultCode==");
		// RESULT_OK from a screen started for a result, such as the comment list, reloads the
		// whole entry with a new DataAsyncTask.
		if (RESULT_OK == resultCode) {
			task = new DataAsyncTask();
			task.execute(null, null, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also offered to the share SSO handler for its request code, so a login
		// begun while sharing can finish.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
