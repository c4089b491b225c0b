/*
 * Endpoint strings for the shop pages: the store page under Constant.shopUrl, its login and
 * server-time service actions, and the key that getCode encrypts with.
 */
package com.dortazo.wxdl.ticket;

import com.dortazo.wxdl.util.Constant;

public class BusinessConstant {
	public static final String UC_CODE = "UC_AUTH_KEY_PLACEHOLDER";//uc_code
	
	public static final String STORE_URL = Constant.shopUrl + "mobile/index.php";
	
	public static final String LOGIN_URL = STORE_URL+"?m=default&c=serviceapi&a=app_login";//登录

	public static final String GET_TIME_URL = STORE_URL+"?m=default&c=serviceapi&a=get_time";//获取服务器时间
	

}
