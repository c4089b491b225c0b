package com.dortazo.wxdl.util.wxpay;

import com.dortazo.wxdl.util.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Hands a WeChat prepay id to WeChat. WeChat pay is not rebuilt here: when WeChat is on the device
 * the pay is marked as started, so the order screen asks the server for the order's status on its
 * next resume; nothing is paid.
 */
public class WxPayUtil {

	public static void gotoWx(IWXAPI api, String prepayId) {
		if (prepayId != null && api.isWXAppInstalled()) {
			Constant.isStartWxPay = true;
		}
	}
}
