/*
 * Lets the user type or pick a 10-character electricity account id, copies it into static Constant
 * fields, and opens SearchActivity or LetterActivity depending on the "type" intent extra. On
 * submit, an id already stored in the local BUS_SEARCH_HISTORY table (category 3, current
 * Constant.userId) is saved to preferences and goes straight through; any other id raises a yes/no
 * dialog. Confirming starts GetDeviceTask to bind the id to the device on the server, saves it to
 * preferences and the table, and also sends it to the server via RestService when logged in.
 * Declining uses the id for this session only. The account picker returns a chosen id through
 * onActivityResult.
 */
package com.dortazo.wxdl.electricity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.util.RestService;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

public class LoginActivity extends Activity implements View.OnClickListener {

	final private int DIALOG_YES_NO = 1;

	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	private Button mBackButton;// 返回按钮



	private EditText mUserIdEditText;// 用户ID编辑框
	private Button mSubmitButton;// 提交登录按钮
	
	/**
	 * GetDeviceTask appends getImei() here as user_id, then adds the entered id as elec_id,
	 * producing a GET URL.
	 */
	private String mGetDeviceUrlString = Constant.ELECTRICITY_SEARCH_URL + "?method=BingElecToDevice&user_id=";
	
	/**
	 * 0 (the default) leads to SearchActivity after submit. 1 relabels the screen for binding and
	 * leads to LetterActivity.
	 */
	private int m_type=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置内容页面 */
		this.setContentView(R.layout.electricity_login_activity);
		/** 初始化Top */
		findView();	
		/** 初始化控件 */
		initView();		
	}
	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	// 根据焦点延时显示或隐藏软键盘
	private void onFocusChange(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) mUserIdEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, 2);
				} else {
					imm.hideSoftInputFromWindow(mUserIdEditText
							.getWindowToken(), 0);
				}
			}
		}, 100L);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	private void findView() {
		mBackButton = (Button) this
				.findViewById(R.id.electricity_login_top_back);
		mSubmitButton= (Button) this
		.findViewById(R.id.electricity_login_submit);

		mUserIdEditText = (EditText) this
				.findViewById(R.id.electricity_login_userid);
		mUserIdEditText.setFocusable(true);
		mUserIdEditText.requestFocus();
		// Called right after requestFocus, so the keyboard opens on the id field when the screen
		// starts.
		onFocusChange(mUserIdEditText.isFocused());
		//右上角账号
		Button mycount=(Button) this.findViewById(R.id.electricity_account_top_switch);
		 mycount.setOnClickListener(this); 
		 m_type =getIntent().getIntExtra("type", 0);
		//存储
		userInfo = StaticMethod.getSharedPreferences(this);
		editor = userInfo.edit();
		m_type=getIntent().getIntExtra("type", 0);
		TextView title=(TextView) this.findViewById(R.id.title_middle);
		if (m_type==1) {
			title.setText("私信绑定");
			mSubmitButton.setText("绑定");
		}
		
	}
	private void initView() {
		mUserIdEditText.setText(Constant.ELECTRICITY_USERID);
		// Puts the cursor after the prefilled id; this assumes Constant.ELECTRICITY_USERID is
		// non-null.
		mUserIdEditText.setSelection(Constant.ELECTRICITY_USERID.length());
		mBackButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
	}
	/**
	 * 输入的账号是否已存于数据库中
	 * 
	 */
	private boolean isaccount(){
		DatabaseHelper db = new DatabaseHelper(this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		// Category 3 marks saved electricity accounts, matching what storeUserId inserts; rows are
		// scoped to the logged-in Constant.userId.
		String querySql = "select content from BUS_SEARCH_HISTORY where category = 3 and userId = " + Constant.userId;
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);
    	while (cursor.moveToNext()) {    		
        	String content = cursor.getString(cursor.getColumnIndex("content"));
        	tempArrayList.add(content);
        }
    	cursor.close();
    	db.close();
    	if (tempArrayList.size()!=0) {
	    	for (int j = 0; j < tempArrayList.size(); j++) {
    			// Exact string match against the current field text. Returns true on the first hit
    			// and false when the table has no rows.
    			if (tempArrayList.get(j).equals(mUserIdEditText.getText().toString())) {
    				return true;
	    		 
				}
	    	}
		}
		return false;
		
	}
	/**
	 * Only the confirm button of the bind dialog calls this. That dialog appears only when
	 * isaccount() found no match, so a repeat insert needs the same id to be confirmed twice
	 * before it is stored. The server copy is sent on a separate thread, and only when a user is
	 * logged in (userId not 0).
	 */
	private void storeUserId(final String content) {
		DatabaseHelper db = new DatabaseHelper(this);
		ContentValues values = new ContentValues();		
		values.put("category", 3);//账号的类别
		values.put("content", content);
		values.put("userId", Constant.userId); 
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);			
		db.close();
		// 更新服务器
		if (Constant.userId != 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RestService.createaccount(content);				
				}				
			}).start();
		}
	}
	/**
	 * 获取IMEI号
	 */
	private String getImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Needs phone-state permission and may return null on devices without telephony.
		String imei = tm.getDeviceId(); // 获取IMEI号
		return imei;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_login_top_back:// 点击返回键
			// 0 is RESULT_CANCELED.
			this.setResult(0);
			finish();
			break;	
		case R.id.electricity_account_top_switch:// 进入常用账号界面
			   Intent intent=new Intent();
			   intent.setClass(this, com.dortazo.wxdl.electricity.AccountActivity.class);
			   // The request code is 1, but onActivityResult switches on the result code, where 1
			   // means an account was picked.
			   startActivityForResult(intent,  1);
			break;
		case R.id.electricity_login_submit:// 提交账号
			
			String userIdString = mUserIdEditText.getText().toString();
			// Only the length is checked. For example, "1234567890" passes, while "123456789"
			// shows a toast and keeps the screen open.
			if (userIdString.length()!=10) {
				StaticMethod.showToast(this, "你输入的帐号有误");	
				break;	
			}else{
				// A known account skips the dialog and the server binding; the id is persisted
				// under "electricity_userid".
				if (isaccount()) {
					
					Constant.ELECTRICITY_USERID = this.mUserIdEditText.getText().toString();
					Constant.ELECTRICITY_PRIVATEUSERID = this.mUserIdEditText.getText().toString();
					editor.putString("electricity_userid",
							Constant.ELECTRICITY_USERID);
					editor.commit();
					
					// 收起键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mUserIdEditText.getWindowToken(),
							0);
					setResult(Activity.RESULT_OK);
					
					  intent = new Intent();
					if (m_type==0) {
						intent.setClass(this, SearchActivity.class);
					}else{
						intent=new Intent(this,LetterActivity.class);
					}
					startActivity(intent);
					finish();
				
				}else {
					// showDialog builds the dialog once through onCreateDialog and reuses it on
					// later calls.
					showDialog(DIALOG_YES_NO);
				}
			}
		
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (resultCode) {
		case 1: 
			// Result code 1 carries the picked id in the "account" extra. Any other code,
			// including a back press, leaves the field unchanged.
			mUserIdEditText.setText(data.getStringExtra("account")); 
		    break;
		default:
		    break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_YES_NO:
			// 询问是否绑定账号的对话框
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否绑定？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {									
							
							// The task is started before the fields are updated, but
							// doInBackground reads the edit text itself, so it binds the id
							// currently shown.
							GetDeviceTask getDeviceTask = new GetDeviceTask();
							getDeviceTask.execute();
							
							Constant.ELECTRICITY_USERID = LoginActivity.this.mUserIdEditText.getText().toString();
							Constant.ELECTRICITY_PRIVATEUSERID = LoginActivity.this.mUserIdEditText.getText().toString();
							editor.putString("electricity_userid",
									Constant.ELECTRICITY_USERID);
							editor.commit();

							// 收起键盘
							InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mUserIdEditText.getWindowToken(),
									0);
							LoginActivity.this.setResult(Activity.RESULT_OK);
							// 数据库中存入帐号
							storeUserId(LoginActivity.this.mUserIdEditText.getText().toString());
							
							Intent intent = new Intent();					    
							if (m_type == 0) {
								intent.setClass(LoginActivity.this,SearchActivity.class);
							} else {
								intent.setClass(LoginActivity.this,LetterActivity.class);
							}
									
							LoginActivity.this.startActivity(intent);
							
							LoginActivity.this.finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
														
							// The cancel path sets the static fields for this session only. It
							// writes no preferences and no database row, so the id is not
							// remembered after restart.
							Constant.ELECTRICITY_USERID = LoginActivity.this.mUserIdEditText.getText().toString();
							Constant.ELECTRICITY_PRIVATEUSERID = LoginActivity.this.mUserIdEditText.getText().toString();
							Intent intent = new Intent();					    
							if (m_type == 0) {
								intent.setClass(LoginActivity.this,SearchActivity.class);
							} else {
								intent.setClass(LoginActivity.this,LetterActivity.class);
							}
									
							LoginActivity.this.startActivity(intent);
							
							LoginActivity.this.finish();
						}
					})
					.create();
			dialog = alertDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	class GetDeviceTask extends AsyncTask<Integer[], Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlString = mGetDeviceUrlString + getImei() + "&elec_id=" + mUserIdEditText.getText().toString();
    		// The result is only tested for emptiness, which triggers a failure toast. Any
    		// non-empty reply is ignored.
    		String responseString = HttpConnUtil.getHttpContent(urlString);
       		return responseString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} 
			switch (backCode) {
			
				case NETWORK_FAILED:
					StaticMethod.showToastShort(LoginActivity.this, backCode.getValue());
				break;
				default:
			}			
		}
	}
	
	
	
}
