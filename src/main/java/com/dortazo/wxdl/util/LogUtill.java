package com.dortazo.wxdl.util;

import android.util.Log;

/** Logging under one app tag. */
public class LogUtill {

	private static final String TAG = "wxdl";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
