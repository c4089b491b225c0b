package com.telvaria;

import android.os.Build;

public class BaseTools {

	/** API level of the running system. */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
