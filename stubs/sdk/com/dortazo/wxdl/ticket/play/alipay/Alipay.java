/*
 * Stand-in for the app's Alipay wrapper, which hands the signed order to the Alipay SDK. That SDK
 * (a payment service) can't be had here, so no payment is ever made: the order stays unpaid and
 * the user is told so.
 */
package com.dortazo.wxdl.ticket.play.alipay;

import android.app.Activity;

import com.dortazo.wxdl.util.StaticMethod;

public class Alipay {
	private final Activity activity;

	public Alipay(Activity activity, String orderInfo) {
		this.activity = activity;
	}

	public void pay() {
		StaticMethod.showToast(activity, "支付宝支付未完成");
	}
}
