package com.dortazo.wxdl.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * The movie ticket screen's front to Alipay and CCB. Quick pay goes through the Alipay SDK;
 * only its answer "9000" (paid) confirms the order. The Alipay and CCB web cashiers are those
 * companies' pages, which are not rebuilt here: they report that they cannot be opened.
 */
public abstract class MoneyPay {

	public abstract void confirmAlipayOrder();

	public abstract void movieHandleRealseOrder();

	public void payByAlipayWebView(Context context, String orderNo) {
		Toast.makeText(context, "支付宝网页支付暂不可用", Toast.LENGTH_SHORT).show();
	}

	public void payByCCBWebView(Context context, String orderNo) {
		Toast.makeText(context, "建设银行网页支付暂不可用", Toast.LENGTH_SHORT).show();
	}

	public void payByAlipayQuick(final Context context, String orderNo, String subject, String body,
			String price, final boolean showLoading) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask((Activity) context).pay(orderInfo, showLoading);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result.startsWith("resultStatus={9000}")) {
							confirmAlipayOrder();
						} else if (result.startsWith("resultStatus={6001}")) {
							Toast.makeText(context, "你已取消了本次订单的支付!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
