/*
 * Lets a signed-in user post a comment on a live program, or reply to an existing comment, and
 * sends it to the server. onCreate binds the views, then initView reads the program and comment
 * details from the launching intent's extras and wires the title bar's send and back buttons. Send
 * checks the login and the text, then starts SubmitAsyncTask, which builds a GET URL, reads the
 * JSON errorCode and hands a numeric result to onPostExecute on the UI thread. On success the
 * activity returns RESULT_OK to its caller and closes.
 */
package com.dortazo.wxdl.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 现场回复
 * 
 */

public class LiveReplyActivity extends BaseActivity
{
	/**
	 * Base of the save request, with type=2 fixed here; relateId, userId, comment and the optional
	 * username and relatedOrder are appended on each submit.
	 */
	private final String SUBMIT_URL = Constant.URL
		+ "?method=SaveComent&appVersion=" + Constant.appVersion + "&type=2";

	private TextView proName;

	private TextView proTime;

	private EditText edit;

	private String programId;

	private String programName;

	private String programTime;

	/**
	 * errorCode and errorMessage are written by doInBackground and read by onPostExecute, carrying
	 * the server's answer from the worker thread to the UI thread.
	 */
	private String errorCode;

	private String errorMessage;

	private AsyncTask<String, Integer, Long> task;

	private Dialog dialog;

	private boolean isEditTextShow = false;

	private String floor;
	
	private String commentType;
	
	/**
	 * Only commentType "2" adds relatedOrder to the request; any value other than "1" gets the
	 * reply success toast.
	 */
	private final String COMMENT_PUBLISH="1";	//发布评论
	private final String COMMENT_REPLY="2";		//回复评论

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_reply);
		
		findView();
		initView();
	}

	@Override
	protected void onResume()
	{
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	private void findView()
	{
		edit = (EditText) findViewById(R.id.live_reply_edit);
		proName = (TextView) findViewById(R.id.live_reply_name);
		proTime = (TextView) findViewById(R.id.live_reply_time);
	}

	private void initView()
	{
		Intent it = getIntent();
		
		// Every extra is read through getExtras(), so the intent must carry a Bundle; floor is
		// only sent when commentType is the reply value.
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		programTime = it.getExtras().getString("programTime");
		floor = it.getExtras().getString("floor");
		commentType = it.getExtras().getString("commentType");
		
		setRightBtnBackground(R.drawable.title_send_second);
		
		proName.setText(programName);
		proTime.setText(programTime);

		setRightClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// A userId of 0 means no login; the user is sent to LoginActivity with a plain
				// startActivity, so the comment is not submitted after logging in.
				if (Constant.userId == 0)
				{
					StaticMethod.showToast(LiveReplyActivity.this, "登录后才可以回复评论");
					LiveReplyActivity.this.startActivity(new Intent(LiveReplyActivity.this,LoginActivity.class));
				}
				else
				{
					// The trimmed text is checked: whitespace-only input is rejected, and at most
					// 495 characters are accepted, so 496 is refused.
					String content = edit.getText().toString().trim();
					if (content == null || "".equals(content))
					{
						StaticMethod.showToastShort(LiveReplyActivity.this, "请输入评论内容!");
					}
					else if (content.length() > 495)
					{
						StaticMethod.showToastShort(LiveReplyActivity.this, "输入的内容字数不能超过500");
					}
					else
					{
						task = new SubmitAsyncTask();
						// doInBackground ignores these params; every input comes from the
						// activity's fields.
						task.execute(new String[]{ null, null, null });
					}
				}
			}
		});

		setBackClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager) LiveReplyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden with proName's window token, which works because all
				// views share the activity's window.
				imm.hideSoftInputFromWindow(proName.getWindowToken(), 0);
				LiveReplyActivity.this.finish();
			}
		});
	}

	class SubmitAsyncTask extends AsyncTask<String, Integer, Long> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			// The loading dialog can't be cancelled, so the user waits until onPostExecute
			// dismisses it.
			dialog = DialogLoading.showLoading(LiveReplyActivity.this, "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) 
		{
			// 0 means saved, 1 an empty response shown as a network error, 2 a server error or
			// unreadable JSON.
			long result = 0;
			String encoderUrl = SUBMIT_URL + "&relateId=" + programId + "&userId=" + Constant.userId 
				+ "&comment=" + URLEncoder.encode(edit.getText().toString());
			
			// loginType 2: signed in with a Sina account
			if (2 == Constant.loginType)
			{
				encoderUrl += "&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}

			// For a reply to floor "3" the URL ends with &relatedOrder=3; a new comment leaves it
			// out.
			if (COMMENT_REPLY.equals(commentType))
				encoderUrl+="&relatedOrder="+floor;
			
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			// An empty body counts as a network error; any other body must be JSON whose errorCode
			// "0" means the comment was saved.
			if ("".equals(response)) 
			{
				result = 1;	//网络错误
			} 
			else 
			{
				try 
				{
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) 
					{
						errorMessage = obj.getString("errorMessage");
						result = 2;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					result = 2;	//数据错误
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) 
		{
			super.onPostExecute(result);

			dialog.dismiss();
			if (result == 1)
			{
				StaticMethod.showToastShort(LiveReplyActivity.this, "网络连接异常");
			}
			else if (result == 2) 
			{
				StaticMethod.showToastShort(LiveReplyActivity.this, errorMessage);
			}
			else 
			{
				// RESULT_OK tells the opening screen a comment was saved before finish() closes
				// this one.
				setResult(RESULT_OK);
				InputMethodManager imm = (InputMethodManager) LiveReplyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				
				//判断评论类型
				if (COMMENT_PUBLISH.equals(commentType))
					StaticMethod.showToastShort(LiveReplyActivity.this, "评论发表成功!");
				else
					StaticMethod.showToastShort(LiveReplyActivity.this, "评论回复成功!");
				
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back just finishes and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
