// Stand-in for the UnionPay plugin's payment screen: returns UPPayAssistEx.payResult at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
