package com.dortazo.wxdl.ticket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortazo.wxdl.util.widget.MyApplication;

/** The kind of network the app is on, for the video statistics: "WIFI", "MOBILE" or "NONE". */
public class NetWorkUtil {

	public static String getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
