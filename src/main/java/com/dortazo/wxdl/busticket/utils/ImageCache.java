/*
 * A process-wide, in-memory map from URL to decoded Bitmap, reached through the single static
 * instance.
 */
package com.dortazo.wxdl.busticket.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class ImageCache {
	private static ImageCache instance = new ImageCache();
	/**
	 * A plain HashMap with no eviction, so each cached bitmap stays referenced until it is
	 * replaced under the same URL.
	 */
	private HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return instance;
	}

	public boolean isCached(String url) {
		return map.containsKey(url);
	}

	public Bitmap get(String url) {
		return map.get(url);
	}

	public void put(String url, Bitmap bmp) {
		map.put(url, bmp);
	}
}
