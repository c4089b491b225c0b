/*
 * Maps quick-payment result codes to their messages in sError, filled once when the class loads,
 * and exposes a status string through getResult.
 */
package com.dortazo.wxdl.movieticket.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝快捷支付的结果码及其说明；"9000" 为支付成功。
 */
public class Result {

	/**
	 * Public and mutable. Looking up a code that is not listed returns null.
	 */
	public static final Map<String, String> sError = new HashMap<String, String>();

	static {
		sError.put("9000", "操作成功");
		sError.put("4000", "系统异常");
		sError.put("4001", "数据格式不正确");
		sError.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sError.put("4004", "该用户已解除绑定");
		sError.put("4005", "绑定失败或没有绑定");
		sError.put("4006", "订单支付失败");
		sError.put("4010", "重新绑定账户");
		sError.put("6000", "支付服务正在进行升级操作");
		sError.put("6001", "用户中途取消支付操作");
		sError.put("6002", "网络连接异常");
	}

	private static String resultStatus = "6001";

	public static String getResult() {
		return resultStatus;
	}
}
