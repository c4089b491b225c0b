/*
 * Changes the login password. submit requires the old and new passwords and checks that the new
 * one was typed the same way twice, then calls updateLoginPassword in a BaseTask. On errorCode
 * "0", the MD5 hash of the new password replaces Constant.password and the stored preference, a
 * toast confirms, and the screen closes.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;

/**
 * 修改登录密码：原密码由用户中心核对，成功后保存新密码。
 */
public class PersonalPasswordLogin extends BaseActivity {
    private EditText mOld;
    private EditText mNew;
    private EditText mNewAgain;
    /**
     * Holds the server's answer from the background step until doSucess or the error path runs.
     */
    private BaseModel mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_password_login);
        setTitle("修改登录密码");
        mOld = (EditText) findViewById(R.id.password_login_old);
        mNew = (EditText) findViewById(R.id.password_login_new);
        mNewAgain = (EditText) findViewById(R.id.password_login_new_again);
        findViewById(R.id.password_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String old = mOld.getText().toString().trim();
        final String pwd = mNew.getText().toString().trim();
        final String again = mNewAgain.getText().toString().trim();
        // The repeat field needs no separate empty check: pwd is known non-empty here, so an empty
        // repeat fails the equality test below.
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(pwd)) {
            DialogHelper.showToast(this, "请输入原密码和新密码");
            return;
        }
        // Example: pwd "abc" with again "abd" stops here and makes no request.
        if (!pwd.equals(again)) {
            DialogHelper.showToast(this, "两次输入的新密码不一致");
            return;
        }
        new BaseTask("正在修改密码，请稍候...", this) {
            @Override
            public String getData() throws Exception {
                // All three values go to the server, even though again is already known to equal
                // pwd.
                mModel = RestService.updateLoginPassword(old, pwd, again);
                if (mModel == null) {
                    return "网络连接错误，请重试";
                }
                if ("0".equals(mModel.getErrorCode())) {
                    return null;
                }
                // A non-zero code shows the server's message, or "密码修改失败" when that message is
                // empty.
                return TextUtils.isEmpty(mModel.getErrorMsg()) ? "密码修改失败" : mModel.getErrorMsg();
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalPasswordLogin.this, errMessage);
            }

            @Override
            public void doSucess() {
                // Stored as an MD5 hash, the same form LoginActivity.saveUser writes, so both
                // paths leave Constant.password in one format.
                Constant.password = MD5HashUtil.hashCode(pwd);
                SharedPreferences.Editor editor = StaticMethod.getSharedPreferences(PersonalPasswordLogin.this).edit();
                editor.putString("password", Constant.password);
                // commit writes synchronously, so the new hash is stored before the activity
                // finishes.
                editor.commit();
                DialogHelper.showToast(PersonalPasswordLogin.this, "密码修改成功");
                finish();
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }
}
