/*
 * Runs the final registration step, using the phone number, SMS code and optional login type and
 * token passed in by RegisterActivity. It checks the chosen password locally and calls
 * RestService.register on a background thread. The thread stores the reply in mPersonInfo and
 * posts numbered messages to a main-thread Handler. The Handler dismisses the progress dialog,
 * shows errors, or on success saves the login to shared preferences and finishes with RESULT_OK.
 * The thread fills the global login state in Constant before it sends the success message.
 */
package com.dortazo.wxdl.personal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.PersonalInfo;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.baidupush.Utils;
import com.tencent.stat.StatService;

import java.util.regex.Pattern;

/**
 * 注册
 * 
 */
public class RegisterSecondActivity extends BaseActivity {

    private EditText mPwdEdit;
    private ProgressDialog progressDialog;
    private EditText mConfimPwdEdit;
    private Button register;
    private Context mContext;
    private String mobile;
    private String verifycode;
    /**
     * Written by the worker thread and read by the handler when it shows a server error message.
     */
    private BaseDataModel<PersonalInfo> mPersonInfo;
    private String loginType;
    private String loginToken;
    /**
     * Keys RegisterActivity uses to pass the phone number and verification code into this screen.
     */
    public static final String BUNDLE_MOBILE_KEY = "RegisterSecondActivity.BUNDLE_MOBILE_KEY";
    public static final String BUNDLE_VERFIYCODE_KEY = "RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.register_last);
        setTitle("设置登录密码");
        Intent intent = getIntent();
        loginType = intent.getStringExtra("loginType");
        loginToken = intent.getStringExtra("loginToken");
        Log.e("type", "type" + loginType);
        mContext = this;
        mobile = getIntent().getStringExtra(BUNDLE_MOBILE_KEY);
        verifycode = getIntent().getStringExtra(BUNDLE_VERFIYCODE_KEY);

        mPwdEdit = (EditText) findViewById(R.id.register_account);
        mConfimPwdEdit = (EditText) findViewById(R.id.register_vercode);
        register = (Button) findViewById(R.id.register_button);

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The push-service calls run on every tap, before and regardless of the password
                // checks.
                restartPushService();
                String pwd = mPwdEdit.getText().toString().trim();
                String confimPwd = mConfimPwdEdit.getText().toString().trim();
                // A password is sent only if it has 8 to 20 characters after trimming, satisfies
                // startCheck and equals the confirmation; for example abcd1234 is accepted, while
                // 12345678 is rejected for having no letter or listed symbol.
                if (pwd.length() < 8 || pwd.length() > 20 || !startCheck(pwd)) {
                    DialogHelper.showToast(mContext, "密码不符合规范，请重新输入");
                } else if (!pwd.equals(confimPwd)) {
                    DialogHelper.showToast(mContext, "两次输入密码不一致，请重新输入");
                } else {
                    requestServer(pwd, confimPwd);
                }
            }
        });
    }

    private void restartPushService() {
        PushConstants.restartPushService(this);
        PushManager.activityStarted(this);
        PushManager.startWork(getApplicationContext(), 0,
                Utils.getMetaValue(this, "api_key"));
    }

    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 判断是否含数字，且含字母或特殊字符
     */
    private boolean startCheck(String string) {
        // Requires at least one digit and at least one letter or listed symbol; find() searches
        // anywhere in the string, so the order of characters does not matter.
        return (Pattern.compile("[0-9]").matcher(string).find())
                && ((Pattern.compile("[a-z]").matcher(string).find() || Pattern.compile("[A-Z]").matcher(string).find())
                        || Pattern.compile("[-.!@#$%^&*()+?><]").matcher(string).find());

    }

    @SuppressWarnings("deprecation")
    private void requestServer(final String pwd1, final String pwd2) {
        progressDialog = StaticMethod.createProgressDialog(this, "正在为您注册，请稍候...");
        new Thread() {
            public void run() {
                // This blocking call runs off the main thread; the reply is kept in the shared
                // field so the handler can read it later.
                mPersonInfo = RestService.register(mobile, pwd1, pwd2, verifycode, loginType, loginToken);
                Message message = new Message();
                // -4 is posted first, so the handler dismisses the progress dialog before it
                // handles the outcome message that follows.
                message.what = -4;
                handler.sendMessage(message);
                if (mPersonInfo != null) {
                    if (mPersonInfo.getErrorCode().equals("0")) {
                        if (TextUtils.isEmpty(mPersonInfo.getErrorMsg())) {
                            // On success the uid is parsed to an int and stored in Constant with
                            // the user name, the MD5HashUtil.hashCode value of the first password
                            // and the mobile number, before message 0 lets the handler persist
                            // them.
                            Constant.userId = Integer.parseInt(mPersonInfo.getData().getUid());
                            com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity.iconRefresh = true;
                            Constant.userName = mPersonInfo.getData().getUname();
                            Constant.password = MD5HashUtil.hashCode(pwd1);
                            Constant.userPhoneNum = mobile;
                            Message message1 = new Message();
                            message1.what = 0;
                            handler.sendMessage(message1);
                        } else {
                            Message message2 = new Message();
                            message2.what = 2;
                            handler.sendMessage(message2);
                        }
                    } else {
                        // A nonzero error code and a zero code with a message both go to case 2,
                        // which shows the server's message.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    Message message1 = new Message();
                    // 44 marks a null reply, which the handler reports as a network error.
                    message1.what = 44;
                    handler.sendMessage(message1);
                }
            };
        }.start();
    }

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Saves login_type 0, the user name, id, password hash and phone number with commit,
            // sets Constant.loginType to 0 and returns RESULT_OK, which RegisterActivity turns
            // into isRegist true.
            case 0:

                StaticMethod.showToastShort(RegisterSecondActivity.this, "注册成功，下次将帮您自动登录。");
                SharedPreferences sp = StaticMethod.getSharedPreferences(RegisterSecondActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("login_type", 0);
                editor.putString("userName", Constant.userName);
                editor.putInt("userId", Constant.userId);
                editor.putString("password", Constant.password);
                editor.putString("phoneNum", mobile);
                editor.commit();
                Constant.loginType = 0;
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
                break;
            case 2:
                DialogHelper.showToast(RegisterSecondActivity.this, mPersonInfo.getErrorMsg());
                break;
            case -4:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case 44:
                StaticMethod.showToast(RegisterSecondActivity.this, "网络连接错误，请重试");
                break;
            }
        };
    };

}
