/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, types it
 * and accepts the terms, then the number and code are checked with the server through RestService.
 * A successful check starts RegisterSecondActivity for result, passing on the number, the code and
 * any login type and token from the launching intent. The result of that second screen decides how
 * this screen finishes, with an isRegist extra telling the caller whether registration completed.
 * A countdown held in a field keeps the get-code button busy between requests.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.mainPage.ShowAdvWebAcitivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.time.MyCountTime;
import com.tencent.stat.StatService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    private Button register;
    private Context mContext;
    private EditText verification;
    private EditText account;
    private CheckBox mCheckBox;
    private String accountStr;
    private String verificationCode;
    private TextView personal_regist_privacy;
    private TextView mGetCodeBtn;
    private TextView mSmsTips;
    private String loginType;
    private String loginToken;
    /**
     * Stays null until a code request succeeds; a valid register click cancels it and clears it
     * again.
     */
    private MyCountTime mMyCountTime = null;

    /** 注册协议链接 */
    private static final String URL = Constant.IP + "html/agreement.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.register);
        setTitle("注 册");
        Intent intent = getIntent();
        loginType = intent.getStringExtra("loginTpye");
        loginToken = intent.getStringExtra("loginToken");
        Log.e("type", "type" + loginType);
        mContext = this;
        personal_regist_privacy = (TextView) findViewById(R.id.personal_regist_privacy);
        account = (EditText) findViewById(R.id.register_account);
        verification = (EditText) findViewById(R.id.register_vercode);
        register = (Button) findViewById(R.id.register_button);
        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
        mGetCodeBtn = (TextView) findViewById(R.id.person_get_code_button);
        mSmsTips = (TextView) findViewById(R.id.bind_sms_tips);

        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });

        // Leaving with the back control reports RESULT_CANCELED and isRegist false, the same
        // outcome as a failed second step.
        setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isRegist", false);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountStr = account.getText().toString().trim();
                verificationCode = verification.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty number, number rejected
                // by checkCellPhone, empty code, terms unchecked; each shows a toast, and the
                // first three move focus to the field at fault.
                if (accountStr.equals("")) {
                    StaticMethod.showToast(RegisterActivity.this, "账号不能为空");
                    account.requestFocus();
                } else if (!checkCellPhone(accountStr)) {
                    StaticMethod.showToast(RegisterActivity.this, "账号必须为手机号码");
                    account.requestFocus();
                } else if (TextUtils.isEmpty(verificationCode)) {
                    StaticMethod.showToast(RegisterActivity.this, "请输入验证码");
                    verification.requestFocus();
                } else if (!mCheckBox.isChecked()) {
                    StaticMethod.showToast(RegisterActivity.this, "请先同意服务条款再进行注册");
                } else {
                    // cancel stops the running countdown, and onFinish is then called directly so
                    // its end-of-countdown handling runs now; nulling the field keeps a second
                    // click from repeating this.
                    if (mMyCountTime != null) {
                        mMyCountTime.cancel();
                        mMyCountTime.onFinish();
                        mMyCountTime = null;
                    }
                    requestServer();
                }
            }
        });

        personal_regist_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
        findViewById(R.id.register_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                account.setText("");
            }
        });
    }

    /**
     * Validates the number, greys out the get-code button and asks the server for a code in a
     * BaseTask; within this method the button is re-enabled only in doFail, while on success it is
     * handed to the countdown.
     */
    private void getCheckCode() {
        accountStr = account.getText().toString().trim();
        if (TextUtils.isEmpty(accountStr)) {
            DialogHelper.showToast(this, "手机号码不能为空");
            return;
        }
        // An invalid number also clears the field so the user starts over.
        if (!isMobileNO(accountStr)) {
            DialogHelper.showToast(this, "请填写正确的手机号码");
            account.setText("");
            return;
        }
        mGetCodeBtn.setBackgroundResource(R.drawable.bg_code);
        mGetCodeBtn.setEnabled(false);

        BaseTask task = new BaseTask(RegisterActivity.this) {

            @Override
            public void onStateError(String resString) {
            }

            @Override
            public String getData() throws Exception {
                BaseModel model = RestService.getMobileCode(accountStr);
                // null is returned only when the server answers with error code "0" and an empty
                // message; any other answer yields "1".
                if (model.getErrorCode().equals("0") && TextUtils.isEmpty(model.getErrorMessage()))
                    return null;
                else
                    return "1";
            }

            @Override
            public void doSucess() {
                // The countdown gets 180 * 1000 = 180000 and 1000 as its timing arguments, along
                // with the button and the 重新获取 and 重试 labels.
                mMyCountTime = new MyCountTime(mContext, 180 * 1000, 1000, mGetCodeBtn, "重新获取", "重试", null,
                        false);
                mMyCountTime.start();
                // Masks the number: for an 11-digit entry, characters 0–2 and 7–10 stay visible,
                // so 12345678901 is shown as 123****8901.
                mSmsTips.setText("请输入手机" + accountStr.substring(0, 3) + "****" + accountStr.substring(7) + "收到的短信验证码");
                mSmsTips.setVisibility(View.VISIBLE);
                mGetCodeBtn.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(mSmsTips.getWindowToken(), 0);
            }

            @Override
            public void doFail() {
                StaticMethod.showToast(RegisterActivity.this, "获取验证码失败");
                mGetCodeBtn.setEnabled(true);
                mGetCodeBtn.setBackgroundResource(R.drawable.bg_code);
            }
        };
        task.execute();
    }

    /**
     * 服务条款
     */
    private void bindUrlRules() {
        Intent intent = new Intent(this, ShowAdvWebAcitivity.class);
        intent.putExtra("URL", URL);
        startActivity(intent);
    }

    /**
     * StatService.onResume and StatService.onPause are paired so the analytics service sees each
     * period this screen is in the foreground.
     */
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 验证手机号码合法性
     */
    private boolean checkCellPhone(String cellPhoneNr) {
        // With matches() the whole input must be a 1 followed by exactly ten digits: 11 such
        // characters pass, while 12 digits or a leading 2 fail.
        String reg = "^[1][\\d]{10}";
        return startCheck(reg, cellPhoneNr);
    }

    /**
     * Compiles the pattern on every call and reports whether it matches the entire string, not
     * just part of it.
     */
    private boolean startCheck(String reg, String string) {
        boolean tem = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        tem = matcher.matches();
        return tem;
    }

    /**
     * Sends the number and code for verification behind a progress message. On success it records
     * a tracker event and opens the password step, forwarding loginType and loginToken only when a
     * login type was supplied.
     */
    private void requestServer() {
        BaseTask task = new BaseTask("正在为您注册，请稍候...", RegisterActivity.this) {

            @Override
            public void onStateError(String resString) {
                DialogHelper.showToast(mContext, resString);
            }

            @Override
            public String getData() throws Exception {
                BaseModel model = RestService.checkVerification(accountStr, verificationCode);
                // Success needs a non-null model with error code "0" and an empty error message;
                // otherwise the server's message is returned.
                if (model != null && model.getErrorCode().equals("0") && TextUtils.isEmpty(model.getErrorMsg()))
                    return null;
                else
                    return model.getErrorMsg();
            }

            @Override
            public void doSucess() {
                MobileAppTracker.trackEvent("注册", "", "注册", 100, RegisterActivity.this);
                Intent intent = new Intent(mContext, RegisterSecondActivity.class);
                if (!TextUtils.isEmpty(loginType)) {
                    intent.putExtra("loginType", loginType);
                    intent.putExtra("loginToken", loginToken);

                }

                intent.putExtra(RegisterSecondActivity.BUNDLE_MOBILE_KEY, accountStr);
                intent.putExtra(RegisterSecondActivity.BUNDLE_VERFIYCODE_KEY, verificationCode);
                // The second screen is started for result with request code 0, so its outcome
                // comes back through onActivityResult.
                startActivityForResult(intent, 0);
            }

            @Override
            public void doFail() {

            }
        };
        task.execute();
    }

    /**
     * Any result other than RESULT_OK, including the user backing out of the second screen, ends
     * this screen too with RESULT_CANCELED and isRegist false. RESULT_OK becomes isRegist true, so
     * the caller sees one outcome for the whole flow.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isRegist", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isRegist", false);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
