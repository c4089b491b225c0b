// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx). Payment is not rebuilt:
// the plugin screen answers at once through onActivityResult with extra "pay_result", which is
// "cancel" unless test code sets payResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PAY_REQUEST_CODE = 10;
    /** The answer of every payment; only test code may change it. */
    public static String payResult = "cancel";

    /** Returns 0 when the plugin screen was started, -1 when it cannot be (no Activity to answer). */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, PAY_REQUEST_CODE);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
