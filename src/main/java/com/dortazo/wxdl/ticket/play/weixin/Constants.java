/*
 * Holds the WeChat Pay merchant number and app ID as static constants.
 */
package com.dortazo.wxdl.ticket.play.weixin;

public class Constants {
	// 商户号
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
	// AppID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
}
