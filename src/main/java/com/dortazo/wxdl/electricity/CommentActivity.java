/*
 * Shows the comment thread for one news item in a WebView and lets the user post a new comment or
 * reply to one from an edit bar below it. The page URL is built from the "newsId" extra and the
 * current user id. Links starting with "reply:" are caught, the floor number is stored, and the
 * edit bar is opened through the handler. Submitting runs SubmitAsyncTask, which sends the text as
 * query parameters and reads a JSON status. On success it resets the mode to a plain comment and
 * reloads the page.
 */
package com.dortazo.wxdl.electricity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.Constant.NetworkFeedback;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * 评论发表类型，1表示评论；2表示回复评论
	 */
	private static final String COMMENT_PUBLISH = "1";
	private static final String COMMENT_REPLY = "2";

	private static final String TAG = "CommentActivity";
	/**
	 * Message code the WebView client posts to the handler so that a reply link opens the edit
	 * bar.
	 */
	private static final int MSG_NEWS_REPLY = 0x02;

	private static final String PAGE_URL = Constant.IP+"commentNews/UserView/";
	private static final String SUBMIT_URL = Constant.IP+"?method=SaveComent&type=1";

	private WebView mComment;
	private EditText mEdit;
	private Button mSubmit;
	private RelativeLayout mSubmitBar;
	private ImageView mImgBar;

	/**
	 * News id from the "newsId" extra, used both in the page path and as relateId when submitting.
	 */
	private String mId;
	private String mTitle;

	/**
	 * Switches to COMMENT_REPLY when a reply link is tapped, and only a successful submit switches
	 * it back, so an abandoned reply stays in reply mode.
	 */
	private String mCommentType = COMMENT_PUBLISH;
	/**
	 * Floor text taken from the reply link and sent as relatedOrder, but only while mCommentType
	 * is COMMENT_REPLY.
	 */
	private String mFloor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_comment_activity);
		Intent it = getIntent();
		mId = it.getStringExtra("newsId");
		mTitle = it.getStringExtra("title");
		// findViews must run before initComment, because initComment configures and loads
		// mComment.
		findViews();
		initTopBar();
		initComment();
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

	private void findViews() {
		mComment = (WebView) findViewById(R.id.electricity_comment_web);
		// The listener is attached here, so the first touch on the page runs onTouch, which hides
		// the edit bar.
		mComment.setOnTouchListener(this);
		mEdit = (EditText) findViewById(R.id.electricity_comment_edit);
		mSubmit = (Button) findViewById(R.id.electricity_comment_submit);
		mSubmit.setOnClickListener(this);
		mSubmitBar = (RelativeLayout) findViewById(R.id.electricity_comment_submitbar);
		mImgBar = (ImageView) findViewById(R.id.electricity_comment_imgbar);
		mImgBar.setOnClickListener(this);
	}

	private void initTopBar() {
		Button back = (Button) findViewById(R.id.electricity_top_bt_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.electricity_comment_title);
		title.setText(mTitle);
	}

	private void initComment() {
		mComment.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A "reply:" link is handled in the app and is never loaded in the WebView; every
				// other URL is loaded in the same view, and returning true stops the system from
				// loading it again.
				if (url.startsWith("reply:")) {
					if (Constant.userId == 0) {
						// 登录后才可以发表评论
						StaticMethod.showToast(CommentActivity.this,"登录后才可以发表评论");
						startActivity(new Intent(CommentActivity.this, LoginActivity.class));
					} else {
						// "reply:" is 6 characters, so "reply:12" gives a floor of "12".
						mFloor = url.substring(6, url.length());
						mCommentType = COMMENT_REPLY;
						Message message = new Message();
						message.what = MSG_NEWS_REPLY;
						// The edit bar is opened by way of the handler instead of being shown here
						// directly.
						handler.sendMessage(message);
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// For example, with an mId of 57 and userId 3 this gives
		// ".../commentNews/UserView/1-57.html?userId=3&appVersion=..."; a logged-out user gets
		// userId=0.
		String url = PAGE_URL + "1-" + mId + ".html?";
		if (Constant.userId == 0) {
			url += "userId=0";
		} else {
			url += "userId=" + Constant.userId;
		}
		url += "&appVersion=" + Constant.appVersion;

		WebSettings webSettings = mComment.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mComment.setHorizontalScrollBarEnabled(false);//水平不显示
		mComment.setVerticalScrollBarEnabled(false); //垂直不显示
		mComment.loadUrl(url);
		webSettings.setJavaScriptEnabled(true);// 设置webview能支持js
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_comment_submit:
			if (Constant.userId == 0) {
				// 登录后才可以发表评论
				StaticMethod.showToast(CommentActivity.this,"登录后才可以发表评论");
				startActivity(new Intent(CommentActivity.this, LoginActivity.class));
			} else {
				String commentInfo = mEdit.getText().toString().trim();
				// Because of trim(), text made only of spaces counts as empty and nothing is sent.
				if (commentInfo == null || "".equals(commentInfo)) {
					StaticMethod.showToastShort(this, "请输入评论内容!");
				} else {
					// The task sends the trimmed text. The bar closes at once, before the request
					// completes.
					new SubmitAsyncTask().execute(commentInfo);
					hideCommentBar();
				}				
			}
			break;
		case R.id.electricity_comment_imgbar:
			showCommentBar();
			break;
		}
	}

	private void showCommentBar() {
		// Re-attaches the touch listener that hideCommentBar removed, so a tap on the page can
		// close the bar again.
		mComment.setOnTouchListener(this);
		mImgBar.setVisibility(View.GONE);
		mSubmitBar.setVisibility(View.VISIBLE);
		mEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it opens for mEdit, which has just taken focus.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideCommentBar() {
		mSubmitBar.setVisibility(View.GONE);
		mImgBar.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}
		// With the listener removed, touches reach the WebView again and the page can scroll while
		// the bar is closed.
		mComment.setOnTouchListener(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 屏蔽选中部分文字
		switch (v.getId()) {
		case R.id.electricity_comment_web:
			hideCommentBar();
			break;
		default:
			break;
		}
		// Returning true consumes the event, so while the listener is attached the WebView gets no
		// touches and no text can be selected.
		return true;
	}

	/**
	 * 提交评论
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
		/**
		 * The dialog is created in onPreExecute, which runs on the UI thread inside execute(), and
		 * it is dismissed in onPostExecute.
		 */
		Dialog dialog;
		String errorCode;
		/**
		 * Set on the background thread and read in onPostExecute to fill the error toast.
		 */
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(CommentActivity.this, "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			// Becomes DATA_ERROR when the body is not JSON or lacks an expected field.
			NetworkFeedback resultCode = NetworkFeedback.SUCCESS;
			
			// All data goes in the query string; the one-argument URLEncoder.encode uses the
			// platform default charset.
			String encoderUrl=SUBMIT_URL+"&relateId="+mId+"&userId="+Constant.userId
					+"&comment="+URLEncoder.encode(params[0])
					+"&appVersion="+Constant.appVersion;
			// Only when loginType is 2, the encoded sinaUserName is added as the username
			// parameter.
			if (2==Constant.loginType) {
				encoderUrl+="&username=";
				encoderUrl+=URLEncoder.encode(Constant.sinaUserName);
			}
			if (COMMENT_REPLY.equals(mCommentType)) {
				encoderUrl+="&relatedOrder="+mFloor;
			}

			String response=HttpConnUtil.getHttpContent(encoderUrl);		
			
			// An empty response is treated as a network failure, and no JSON parsing is tried.
			if("".equals(response)){
				resultCode = NetworkFeedback.NETWORK_FAILED;
			}else {
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					// An errorCode of "0" means success; any other value shows the server's
					// errorMessage.
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						resultCode=NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = "评论发表失败!";
					resultCode = NetworkFeedback.DATA_ERROR;
				}
			}
			
			return resultCode;
		}

		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result==NetworkFeedback.NETWORK_FAILED){
				StaticMethod.showToastShort(CommentActivity.this, result.getValue());
			}else if (result==NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(CommentActivity.this, errorMessage);
			}else {
				// RESULT_OK is set so that an activity that started this one for a result learns a
				// comment was posted.
				setResult(RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
				if (COMMENT_PUBLISH.equals(mCommentType)) {
					StaticMethod.showToastShort(CommentActivity.this, "评论发表成功!");					
				}else {
					StaticMethod.showToastShort(CommentActivity.this, "评论回复成功!");
				}
				// Resets to plain-comment mode, so the next submit is not sent as a reply to the
				// same floor.
				mCommentType = COMMENT_PUBLISH;
				// Reloads the thread so it shows the new comment, then clears the text box.
				mComment.reload();
				mEdit.setText("");
			}
		}
	}

	/**
	 * Runs on the thread that created the activity and opens the edit bar for reply messages; any
	 * other message code is ignored.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEWS_REPLY: // 回复评论
				showCommentBar();
				break;
			default:
				break;
			}
		}

	};
}
