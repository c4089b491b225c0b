// Stand-in for the sjfy pay library's TnDecoder: hands the order's transaction number to the
// UnionPay plugin stand-in (which pays nothing unless test code says so). No tn, no payment.
package com.sjfy.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class TnDecoder {
    public static void decodeTn(String tn, Activity activity) {
        if (!TextUtils.isEmpty(tn)) {
            UPPayAssistEx.startPay(activity, null, null, tn, "00");
        }
    }
}
