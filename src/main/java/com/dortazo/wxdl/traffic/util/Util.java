package com.dortazo.wxdl.traffic.util;

public class Util {
	private static long lastClickTime;

	/** True when called again within half a second, so a double tap acts once. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
