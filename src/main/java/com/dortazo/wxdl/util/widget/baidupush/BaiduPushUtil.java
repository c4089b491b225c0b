package com.dortazo.wxdl.util.widget.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

public class BaiduPushUtil {

	/** Binds this device to Baidu Push with the manifest's api_key. */
	public static void startWork(Context context) {
		PushManager.startWork(context.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(context, "api_key"));
	}
}
