/*
 * Lets a logged-in user change their password. The confirm button checks the old password against
 * Constant.password, then requires the new password to have at least six characters and to match
 * the second entry. Only then does it post the hashed new password from a background thread. That
 * thread stores the reply in backData and sends the handler -4 first, to close the progress
 * dialog, then 0 for a non-empty reply or 44 for an empty one. The handler runs on the main
 * thread, parses the reply, and on success sends the user to LoginActivity.
 */
package com.dortazo.wxdl.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingChangePasswordActivity extends BaseActivity {

	private EditText oldPasswd;
	private EditText newsPasswd;
	private EditText secondPasswd;
	/**
	 * Holds the trimmed plain text while it is validated, then is overwritten with its hash just
	 * before the request thread starts; the thread reads only the hashed value.
	 */
	private String newsPasswdStr;
	private String secondPasswdStr;
	/**
	 * Written by the request thread before it sends any message, and read only by the handler's
	 * case 0.
	 */
	private String backData;
	private ProgressDialog progressDialog;
	private String oldPasswdStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setInitSecondLayout(R.layout.setting_change_password);
		setTitle("密码修改");
		
		oldPasswd = (EditText) this.findViewById(R.id.setting_old_passwd);
		newsPasswd = (EditText) this.findViewById(R.id.setting_news_passwd);
		secondPasswd = (EditText) this.findViewById(R.id.setting_second_passwd);
		
		Button sure = (Button) this.findViewById(R.id.setting_passwd_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loaded once per click and reused on whichever field fails its check.
				final Animation shake = AnimationUtils.loadAnimation(SettingChangePasswordActivity.this, R.anim.shake);
				// The typed text is hashed before the comparison, so Constant.password must hold
				// the hashed form for a correct entry to match.
				oldPasswdStr = MD5HashUtil.hashCode(oldPasswd.getText().toString().trim());
				if(!oldPasswdStr.equals(Constant.password)){
					StaticMethod.showToast(SettingChangePasswordActivity.this, "原始密码不正确");
					oldPasswd.requestFocus();
					oldPasswd.startAnimation(shake);
					
				}else{
					newsPasswdStr = newsPasswd.getText().toString().trim();
					// The length is measured after trim, so "  abc12  " counts as 5 characters and
					// is rejected.
					if(newsPasswdStr.length() < 6){
						StaticMethod.showToast(SettingChangePasswordActivity.this, "密码长度最少为六位");
						newsPasswd.requestFocus();
						newsPasswd.startAnimation(shake);
					}else{
						secondPasswdStr = secondPasswd.getText().toString().trim();
						if(!newsPasswdStr.equals(secondPasswdStr)){
							StaticMethod.showToast(SettingChangePasswordActivity.this, "两次输入的密码不匹配");
							// On a mismatch both new-password fields are cleared so both must be
							// retyped; the old-password field keeps its text.
							newsPasswd.setText("");
							secondPasswd.setText("");
							newsPasswd.requestFocus();
							newsPasswd.startAnimation(shake);
						}else{
							// Created before the thread starts, so the handler's -4 case always
							// finds a dialog to dismiss.
							progressDialog = StaticMethod.createProgressDialog(SettingChangePasswordActivity.this, "正在为您修改密码，请稍等...");
							// The plain text is replaced here on the UI thread, so the worker
							// thread can only send the hash.
							newsPasswdStr = MD5HashUtil.hashCode(newsPasswdStr);
							new Thread(){

								@Override
								public void run() {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("method", "UpdateUserProfile");
									// Both userName and account carry the same Constant.userName
									// value.
									map.put("userName", Constant.userName);
									map.put("account", Constant.userName);
									map.put("password", newsPasswdStr);
									map.put("deviceId", Constant.deviceId);
									map.put("deviceModel", Constant.deviceModel);
									map.put("platform", Constant.osVersion);     //系统版本
									map.put("userId", Constant.userId);
									map.put("appVersion", Constant.appVersion); //客户端版本
									
									// Runs on this worker thread rather than the UI thread; the
									// reply is passed to the handler through the shared field.
									backData = HttpConnUtil.postHttpContent(Constant.URL, map);
									Message message = new Message();
									
									// Sent ahead of the result message, so the handler closes the
									// dialog before it reacts to the reply.
									message.what = -4;
									handler.sendMessage(message);
									// An empty reply is treated as a connection failure (44); any
									// other reply goes to parsing (0).
									if(!backData.equals("")){
										
										Message message2 = new Message();
										message2.what = 0;
										handler.sendMessage(message2);
										
									}else{
										Message message2 = new Message();
										message2.what = 44;
										handler.sendMessage(message2);
									}
									
								}
								
							}.start();
						}
					}
				}
			}
		});
		
		// Cancel only clears all three fields and returns focus to the old-password field; no
		// request is sent.
		Button cancle = (Button) this.findViewById(R.id.setting_passwd_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oldPasswd.setText("");
				newsPasswd.setText("");
				secondPasswd.setText("");
				oldPasswd.requestFocus();
			}
		});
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
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there,
	 * where toasts and dialogs may be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case -4:
				if(progressDialog.isShowing()){
						progressDialog.dismiss();
				}
				break;
				
			case 0:
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(backData);
					// errorCode is compared as the string "0"; any other value shows the server's
					// errorMessage as a short toast.
					if(jsonObj.getString("errorCode").equals("0")){
						// The alert's only button opens LoginActivity and finishes this screen, so
						// the user must log in again with the new password.
						DialogHelper.showAlert(SettingChangePasswordActivity.this, false, false, "提示", "密码修改成功，请重新登录", "登录", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								Intent intent = new Intent(SettingChangePasswordActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}else{
						StaticMethod.showToastShort(SettingChangePasswordActivity.this, jsonObj.getString("errorMessage"));
					}
				} catch (JSONException e) {
					// Reached when the reply is not valid JSON or lacks errorCode or errorMessage;
					// the user is asked to retry.
					e.printStackTrace();
					StaticMethod.showToast(SettingChangePasswordActivity.this, "服务器返回数据异常，请重试");
				}
				break;
				
			case 44:
				StaticMethod.showToast(SettingChangePasswordActivity.this, "网络连接错误，请重试");
				break;
	
			default:
				break;
			}
		}

	};
}
