// Stand-in for Alipay's PayTask (payment SDK), used by util.MoneyPay. Payment is not rebuilt:
// every order answers resultStatus 6001 (cancelled by the user) unless test code sets
// resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The answer of every payment; only test code may change it. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }
}
