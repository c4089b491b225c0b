/*
 * Recharges the account balance with two network calls inside one BaseTask, started when the
 * submit button is tapped. pay() first sends the trimmed amount to RestService to create a
 * recharge order. It then posts that order's number to the pay/wisepay/purchase endpoint to get a
 * transaction number, mTn. getData fills mOrder and mTn, and doSucess reads mTn and hands it to
 * TnDecoder. The outcome is read in onActivityResult from a "pay_result" extra, and only "success"
 * closes the screen.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.sjfy.pay.TnDecoder;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 余额充值：创建充值订单，取得银联交易号后交给银联支付。
 */
public class PersonalPayActivity extends BaseActivity {
    private EditText mMoney;
    /**
     * Null after the call means no reply arrived; otherwise its errorCode and data decide whether
     * the second call is made.
     */
    private BaseDataModel<CenterCreatedRechargeOrderModel> mOrder;
    /**
     * Stays null when the purchase reply's errorCode isn't 0; getData returns a message instead of
     * null whenever this is null or empty.
     */
    private String mTn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_pay);
        setTitle("充值");
        mMoney = (EditText) findViewById(R.id.personal_pay_money);
        findViewById(R.id.personal_pay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // Only emptiness is checked before sending, so "  " is rejected after trimming but any
        // other text goes to the server as typed.
        final String money = mMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            DialogHelper.showToast(this, "请输入充值金额");
            return;
        }
        // getData returns an error text on every failure path and null only once mTn holds a
        // non-empty value.
        new BaseTask("正在创建充值订单...", this) {
            @Override
            public String getData() throws Exception {
                mOrder = RestService.uCenterCreatedRechargeOrder(money);
                if (mOrder == null) {
                    return "网络连接错误，请重试";
                }
                // errorCode is compared as the string "0"; any other code, or a reply without
                // data, returns the server's errorMsg, or "创建充值订单失败" when that message is empty.
                if (!"0".equals(mOrder.getErrorCode()) || mOrder.getData() == null) {
                    return TextUtils.isEmpty(mOrder.getErrorMsg()) ? "创建充值订单失败" : mOrder.getErrorMsg();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ordersn", mOrder.getData().getOrder_sn());
                map.put("ordertitle", "余额充值");
                // A reply that isn't valid JSON makes the JSONObject constructor throw, which
                // getData lets propagate.
                JSONObject json = new JSONObject(HttpClientUtil.executePost(Constant.IP + "pay/wisepay/purchase", map));
                // A missing errorCode counts as -1, so it fails; a data object without "tn" gives
                // "" from optString, which the next line treats the same as null.
                mTn = json.optInt("errorCode", -1) == 0 ? json.getJSONObject("data").optString("tn") : null;
                return TextUtils.isEmpty(mTn) ? "支付暂不可用" : null;
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalPayActivity.this, errMessage);
            }

            @Override
            public void doSucess() {
                // The result of this step is read back in onActivityResult from the "pay_result"
                // extra.
                TnDecoder.decodeTn(mTn, PersonalPayActivity.this);
            }

            // Left empty: failures are already reported through onStateError.
            @Override
            public void doFail() {
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent or no "pay_result" extra are ignored. The match ignores case, so
        // "SUCCESS" also closes the screen, while any other value keeps it open for another try.
        if (data != null && data.hasExtra("pay_result")) {
            if ("success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
                DialogHelper.showToast(this, "充值成功");
                finish();
            } else {
                DialogHelper.showToast(this, "充值未完成");
            }
        }
    }
}
