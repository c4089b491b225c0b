/*
 * Manages the balance payment password through one form with three modes. loadState asks the
 * server for the password state: isopen 1 selects update mode, and any other value selects set
 * mode. The forget link switches to reset mode and fills in the stored security question. showMode
 * shows only the fields the current mode uses. run either requests an SMS code (pwd null) or sends
 * the form through the call that mMode selects; a successful submission closes the screen.
 */
package com.dortazo.wxdl.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.PayPasswordModel;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;

/**
 * 余额支付密码：未设置时设置（含密保问题），已设置时凭短信验证码修改，或凭密保答案和验证码找回。
 */
public class PersonalPasswordPay extends BaseActivity implements View.OnClickListener {
    /**
     * Set mode shows an editable question and an answer. Update mode shows the old password and an
     * SMS code. Reset mode shows the question read-only, an answer and an SMS code.
     */
    private static final int MODE_SET = 0;
    private static final int MODE_UPDATE = 1;
    private static final int MODE_RESET = 2;

    /**
     * Until loadState succeeds, mMode stays MODE_SET, so a submit made before then takes the set
     * path.
     */
    private int mMode = MODE_SET;
    private EditText mOld, mNew, mNewAgain, mQuestion, mAnswer, mCode;
    private TextView mForget;
    /**
     * Kept after loading because reset mode reads its question.
     */
    private BaseDataModel<PayPasswordModel> mState;
    private BaseModel mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_password_pay);
        setTitle("余额支付密码");
        mOld = (EditText) findViewById(R.id.pay_password_old);
        mNew = (EditText) findViewById(R.id.pay_password_new);
        mNewAgain = (EditText) findViewById(R.id.pay_password_new_again);
        mQuestion = (EditText) findViewById(R.id.pay_password_question);
        mAnswer = (EditText) findViewById(R.id.pay_password_answer);
        mCode = (EditText) findViewById(R.id.pay_password_code);
        mForget = (TextView) findViewById(R.id.pay_password_forget);
        mForget.setOnClickListener(this);
        findViewById(R.id.pay_password_get_code).setOnClickListener(this);
        findViewById(R.id.pay_password_submit).setOnClickListener(this);
        loadState();
    }

    private void loadState() {
        new BaseTask(this) {
            @Override
            public String getData() throws Exception {
                mState = RestService.getPayPasswordState();
                // Both the result and its data must be present; either one missing is reported as
                // a connection error.
                return mState != null && mState.getData() != null ? null : "网络连接错误，请重试";
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalPasswordPay.this, errMessage);
            }

            @Override
            public void doSucess() {
                // Only isopen exactly 1 means a password already exists.
                showMode(mState.getData().getIsopen() == 1 ? MODE_UPDATE : MODE_SET);
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }

    /**
     * Example: in MODE_RESET the old-password field and the forget link are hidden, the question
     * shows filled in but disabled, and the answer, code field and get-code button all show.
     */
    private void showMode(int mode) {
        mMode = mode;
        mOld.setVisibility(mode == MODE_UPDATE ? View.VISIBLE : View.GONE);
        mQuestion.setVisibility(mode == MODE_UPDATE ? View.GONE : View.VISIBLE);
        // The question can be edited only when it is first being set; in update and reset mode it
        // is fixed.
        mQuestion.setEnabled(mode == MODE_SET);
        if (mode == MODE_RESET) {
            // mState is loaded here, because the forget link that leads to reset shows only in
            // update mode, and only a successful loadState selects update mode.
            mQuestion.setText(mState.getData().getQuestion());
        }
        mAnswer.setVisibility(mode == MODE_UPDATE ? View.GONE : View.VISIBLE);
        int codeVisible = mode == MODE_SET ? View.GONE : View.VISIBLE;
        mCode.setVisibility(codeVisible);
        findViewById(R.id.pay_password_get_code).setVisibility(codeVisible);
        mForget.setVisibility(mode == MODE_UPDATE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pay_password_forget:
            showMode(MODE_RESET);
            break;
        case R.id.pay_password_get_code:
            // A null password tells run to request an SMS code instead of submitting.
            run(null);
            break;
        case R.id.pay_password_submit:
            submit();
            break;
        default:
            break;
        }
    }

    private void submit() {
        final String pwd = mNew.getText().toString().trim();
        final String again = mNewAgain.getText().toString().trim();
        // An empty new password also gets the mismatch message.
        if (TextUtils.isEmpty(pwd) || !pwd.equals(again)) {
            DialogHelper.showToast(this, "两次输入的支付密码不一致");
            return;
        }
        // Set and reset both need a security answer; update does not.
        if (mMode != MODE_UPDATE && TextUtils.isEmpty(mAnswer.getText().toString().trim())) {
            DialogHelper.showToast(this, "请填写密保答案");
            return;
        }
        run(pwd);
    }

    /** pwd 为 null 时获取短信验证码，否则按当前模式提交。 */
    private void run(final String pwd) {
        // Every field is read on the UI thread before the task starts, hidden ones included; the
        // mode decides which values are sent.
        final String old = mOld.getText().toString().trim();
        final String question = mQuestion.getText().toString().trim();
        final String answer = mAnswer.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        new BaseTask("请稍候...", this) {
            @Override
            public String getData() throws Exception {
                if (pwd == null) {
                    // The code goes to Constant.userPhoneNum, the number stored at login.
                    mModel = RestService.getMobileCode(Constant.userPhoneNum);
                } else if (mMode == MODE_SET) {
                    // pwd is passed as both password and confirmation, since submit has already
                    // checked that the two match.
                    mModel = RestService.setPayPassword(pwd, pwd, question, answer);
                } else if (mMode == MODE_UPDATE) {
                    mModel = RestService.updatePayPassword(old, pwd, pwd, code);
                } else {
                    // Reset sends answer before question, then the password twice and the SMS
                    // code.
                    mModel = RestService.findPayPassword(answer, question, pwd, pwd, code);
                }
                if (mModel == null) {
                    return "网络连接错误，请重试";
                }
                if ("0".equals(mModel.getErrorCode())) {
                    return null;
                }
                return TextUtils.isEmpty(mModel.getErrorMsg()) ? "操作失败" : mModel.getErrorMsg();
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalPasswordPay.this, errMessage);
            }

            @Override
            public void doSucess() {
                if (pwd == null) {
                    DialogHelper.showToast(PersonalPasswordPay.this, "验证码已发送");
                } else {
                    // The same success toast follows all three modes, and the screen then closes.
                    DialogHelper.showToast(PersonalPasswordPay.this, "支付密码设置成功");
                    finish();
                }
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }
}
