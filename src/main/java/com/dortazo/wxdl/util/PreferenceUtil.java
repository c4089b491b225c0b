/*
 * Stores and reads single values in a preferences file the caller names, opened in private mode on
 * each call. Each put commits synchronously, so the value is on disk when the method returns. A
 * boolean key that was never stored reads as false.
 */
package com.dortazo.wxdl.util;

import android.content.Context;

/** Values kept in named preferences files. */
public class PreferenceUtil {

	public static void putBoolean(Context ctx, String file, String key, boolean value) {
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String file, String key) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putString(Context ctx, String file, String key, String value) {
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The stored string, or null when none. */
	public static String getString(Context ctx, String file, String key) {
		// Returns null for a missing key, so callers must check for null before using the result.
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}
}
