/*
 * Collects a feedback text and an 11-digit phone number, then sends them with device and network
 * details when the title bar's right button is pressed. getUserFeedback both validates the input
 * and builds the query string. It shows a toast for the first rule that fails and returns an empty
 * string in that case. The click handler calls it to validate, and submit calls it again to get
 * the string. submit shows a loading dialog, posts the string with OkHttpUtils, and dismisses the
 * dialog in both asynchronous callbacks.
 */
package com.dortazo.wxdl.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class SettingFeedbackActivity extends BaseActivity {
	
	private EditText mFeedback;//反馈
	private EditText mPhone;//电话

    /**
     * Kept as a field so both the error callback and the response callback can dismiss the same
     * loading dialog.
     */
    private Dialog dialog;
    private static final String TAG = "SettingFeedbackActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setInitSecondLayout(R.layout.setting_feedback_activity);
		setTitle("意见反馈");
		setRightBtn("发送");
		setTransparentTitleBar();

		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty result means every validation rule passed, so no toast was shown and
				// the request can go out.
				if(!getUserFeedback().equals("")){
					//提交数据
					submit();
				}
			}
		});
		
		
		init();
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
	//控件初始化
	private void init(){
		mFeedback = (EditText) findViewById(R.id.setting_feedback_text);
		mPhone = (EditText) findViewById(R.id.setting_feedback_phone);
		
	}
	
	//网络连接
	private void submit(){
		dialog = DialogLoading.showLoading(this, "意见提交中");
		String usrFeedback = this.getUserFeedback();
		if (!usrFeedback.equals("")) {
            // 开始进行网络连接
            String url = Constant.URL_QUESTION + usrFeedback;
            OkHttpUtils.post().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A transport failure shows a toast and closes the loading dialog; the typed
                    // text is kept so the user can resend it.
                    StaticMethod.showToast(SettingFeedbackActivity.this, "提交失败!");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onResponse(String response) {
                    // 解析返回的数据
                    try {
                        JSONObject json = new JSONObject(response);
                        int errorCode = json.getInt("errorCode");
                        // A non-zero errorCode shows the server's errorMessage and leaves both
                        // fields as they are.
                        if (errorCode != 0) {
                            String errorMessage = json.getString("errorMessage");
                            StaticMethod.showToast(SettingFeedbackActivity.this, errorMessage);
                        } else {
                            // 反馈成功
                            AlertDialog.Builder alert = new AlertDialog.Builder(SettingFeedbackActivity.this);
                            alert.setTitle("反馈成功");
                            alert.setMessage("我们已收到您的反馈信息，感谢您的支持");
                            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing both fields only after the user confirms success
                                    // keeps the text on screen for any failure path.
                                    mFeedback.setText("");
                                    mPhone.setText("");
                                }
                            });
                            alert.show();
                        }
                    } catch (JSONException e) {
                        StaticMethod.showToast(SettingFeedbackActivity.this, "提交失败!");
                        // A reply that is not JSON or lacks the expected keys is reported as a
                        // failed submission.
                        Log.w(TAG, "parsing reponse to JSONObject error");
                        e.printStackTrace();
                    }
                    // Runs after every onResponse outcome, including a parse failure, so the
                    // loading dialog never stays open after a reply.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
		
	}
	
	
	/**
	 * 组装用户反馈数据
	 *
	 */
	private String getUserFeedback(){
		// Returned empty when any check fails; callers use that empty result as the "invalid"
		// signal.
		StringBuilder usrFeedback=new StringBuilder();
		
		//手机网络类型
		int networkType = 0;
		//手机网络信息
		ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=connManager.getActiveNetworkInfo();
		if(networkinfo!=null){
			if(networkinfo.getTypeName().equalsIgnoreCase("WIFI")){
				networkType=1;
			}else{
				networkType=2;
			}
		}
		
		// The views are looked up again on each call rather than relying only on init.
		mFeedback = (EditText) findViewById(R.id.setting_feedback_text);
		String content = mFeedback.getText().toString().trim();
		
		mPhone = (EditText) findViewById(R.id.setting_feedback_phone);
		String phoneNum = mPhone.getText().toString().trim();
		// Accepts exactly eleven digits: "12345678901" passes, while a 10-digit number or one with
		// a "+" prefix fails.
		Pattern pattern = Pattern.compile("^\\d{11}$");
		Matcher matcher = pattern.matcher(phoneNum);

		// The checks run in order and only the first failing one shows a toast; the 500 limit
		// counts characters after trimming.
		if(content.equals("")){
			StaticMethod.showToast(this,"请填写您的反馈意见");
		}else if(content.length() > 500){
			StaticMethod.showToast(this,"反馈意见最多输入500字");
		}else if(phoneNum.equals("")){
			StaticMethod.showToast(this,"请填写您的手机号，便于我们与您联系");
		}else if(!matcher.matches()){

			StaticMethod.showToast(this,"请正确填写您的手机号，便于我们与您联系");

		}else{

			usrFeedback = usrFeedback.append("?method=SaveFeedback").append("&NetworkType="+networkType).append("&PlatformType=2")
										.append("&appVersion="+Constant.appVersion).append("&PhoneType="+Constant.deviceModel)
										.append("&SystnVersion="+Constant.osVersion);
            // userId is appended only when it is non-zero, which the code takes to mean a user is
            // logged in.
            if (Constant.userId != 0)
                usrFeedback = usrFeedback.append("&userId=" + Constant.userId);
            try {
                // Only the feedback text is URL-encoded, since it can hold spaces and non-ASCII
                // characters; the phone number has already been checked to be digits only.
                usrFeedback = usrFeedback.append("&UserFeedback=" + URLEncoder.encode(content, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice.
                e.printStackTrace();
            }
            usrFeedback = usrFeedback.append("&PhoneNumber="+phoneNum);

        }
		
		return usrFeedback.toString();
	}

}
