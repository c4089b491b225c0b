package com.dortazo.wxdl.ticket.play.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dortazo.wxdl.util.StaticMethod;

/**
 * Hands a signed order to the Alipay SDK off the main thread and tells the user its answer
 * (resultStatus 9000 paid, 6001 cancelled, anything else failed).
 */
public class Alipay {
	private final Activity activity;
	private final String orderInfo;

	public Alipay(Activity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	public void pay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				final String status = result.replaceAll("(?s).*resultStatus=\\{(\\d*)\\}.*", "$1");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StaticMethod.showToast(activity, "9000".equals(status) ? "支付成功"
								: "6001".equals(status) ? "支付已取消" : "支付失败");
					}
				});
			}
		}).start();
	}
}
