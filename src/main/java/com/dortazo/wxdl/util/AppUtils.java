package com.dortazo.wxdl.util;

import android.os.Environment;
import android.os.StatFs;

public class AppUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on external storage. */
	public static long getSDCardRemainingSpace() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return sf.getAvailableBytes();
	}

	/** Body of a GET on url, or null when the request fails. */
	public static String getdisclose(String url) {
		return HttpConnUtil.getHttpContent(url);
	}
}
