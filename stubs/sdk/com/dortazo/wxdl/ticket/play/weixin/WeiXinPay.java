/*
 * Stand-in for the app's WeChat Pay wrapper, which starts a payment with the WeChat SDK from the
 * server's pay parameters. That SDK (a payment service) can't be had here, so no payment is ever
 * made: the order stays unpaid and the user is told so.
 */
package com.dortazo.wxdl.ticket.play.weixin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.util.StaticMethod;

public class WeiXinPay {

	public WeiXinPay(Activity activity, JSONObject params) {
		StaticMethod.showToast(activity, "微信支付未完成");
	}
}
