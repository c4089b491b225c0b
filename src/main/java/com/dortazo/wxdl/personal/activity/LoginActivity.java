/*
 * Signs a user in by phone number and password. login checks that both fields are non-empty, then
 * calls RestService.login in a BaseTask. Success needs errorCode "0" and non-null data; saveUser
 * then writes the user into Constant's static fields and the shared preferences, and the activity
 * finishes with RESULT_OK. The register button opens RegisterActivity for a result, and an
 * isRegist extra coming back also finishes with RESULT_OK. The Weibo button starts an Oauth
 * access-token request.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.PersonalInfo;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.sina.Oauth;

/**
 * 登录：手机号和密码交给用户中心核对；成功后把用户保存到 Constant 和本地设置，并以 RESULT_OK 返回。
 * 没有账号时进入注册，注册成功（extra isRegist）也算登录成功。也可用新浪微博授权登录。
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to know the result came from registration.
     */
    private static final int REQUEST_REGIST = 1;

    private EditText mAccount;
    private EditText mPassword;
    /**
     * Filled in the task's background step and read later in doSucess.
     */
    private BaseDataModel<PersonalInfo> mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_login);
        setTitle("登 录");
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGIST);
            }
        });
        findViewById(R.id.login_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新浪微博授权（授权页由新浪提供）
                new Oauth("", Constant.sinaKey, Constant.sinaSecret, 2, 0).RequestAccessToken(LoginActivity.this);
            }
        });
    }

    private void login() {
        // Both values are trimmed, so input of only spaces counts as empty. The trimmed password
        // is what goes to the server, and only its hash is kept.
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            DialogHelper.showToast(this, "请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogHelper.showToast(this, "请输入密码");
            return;
        }
        new BaseTask("正在登录，请稍候...", this) {
            @Override
            public String getData() throws Exception {
                mResult = RestService.login(account, password);
                if (mResult == null) {
                    return "网络连接错误，请重试";
                }
                // The code is compared as the string "0". Any other code, or missing data, fails
                // with the server's message, or "登录失败" when that message is empty.
                if (!"0".equals(mResult.getErrorCode()) || mResult.getData() == null) {
                    return TextUtils.isEmpty(mResult.getErrorMsg()) ? "登录失败" : mResult.getErrorMsg();
                }
                return null;
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(LoginActivity.this, errMessage);
            }

            @Override
            public void doSucess() {
                saveUser(mResult.getData(), account, password);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }

    private void saveUser(PersonalInfo info, String account, String password) {
        // Integer.parseInt needs uid to be decimal integer text; any other text throws
        // NumberFormatException here, before anything is saved.
        Constant.userId = Integer.parseInt(info.getUid());
        // A static flag on ChannelActivity, set on every successful phone login.
        com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity.iconRefresh = true;
        Constant.userName = info.getUname();
        Constant.nickname = info.getUname();
        Constant.loginType = 0;
        // Only the MD5 hash of the password is kept, in Constant and in the preferences.
        Constant.password = MD5HashUtil.hashCode(password);
        Constant.userPhoneNum = account;
        SharedPreferences.Editor editor = StaticMethod.getSharedPreferences(this).edit();
        editor.putInt("userId", Constant.userId);
        editor.putString("userName", Constant.userName);
        editor.putString("nickname", Constant.nickname);
        editor.putInt("login_type", Constant.loginType);
        editor.putString("password", Constant.password);
        editor.putString("phoneNum", account);
        // commit writes synchronously, so the preferences are stored before finish runs.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功即已登录（RegisterSecondActivity 已保存用户）
        if (requestCode == REQUEST_REGIST && data != null && data.getBooleanExtra("isRegist", false)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
