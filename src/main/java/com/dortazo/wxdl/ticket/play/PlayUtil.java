/*
 * Routes a payment request to one payment channel chosen by a code string: "1" Alipay, "2" the
 * UnionPay plugin, "3" WeChat Pay, each given the caller's data string.
 */
package com.dortazo.wxdl.ticket.play;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.ticket.play.alipay.Alipay;
import com.dortazo.wxdl.ticket.play.plugin.PluginPay;
import com.dortazo.wxdl.ticket.play.weixin.WeiXinPay;
import com.dortazo.wxdl.util.StaticMethod;

public class PlayUtil {

	public static void toPay(Activity mContext, String data,String payCode){
		// Any other code, null included, matches no branch and starts no payment.
		if ("1".equals(payCode)) {
			toAlipay(mContext, data);
		}else if ("2".equals(payCode)) {
			toPlugin(mContext, data);
		}else if ("3".equals(payCode)) {
			toWxPay(mContext, data);
		}
		
	}
	private static void toAlipay(Activity mContext, String data){
		Alipay alipay = new Alipay(mContext, data);
		alipay.pay();
	}
	private static void toPlugin(Activity mContext, String data){
		PluginPay pluginPay = new PluginPay(mContext, data, "00");
		pluginPay.pay();
	}
	private static void toWxPay(Activity mContext, String data){
		
		// Only the WeChat path parses data as JSON; a parse failure or any exception from
		// constructing WeiXinPay ends in an error toast.
		try {
			final JSONObject json = JSON.parseObject(data);
			new WeiXinPay(mContext, json);
		} catch (Exception e) {
			StaticMethod.showToast(mContext, "支付秘钥错误");
		}
		
	}
}
