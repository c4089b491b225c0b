/*
 * Keeps small String, boolean and int settings under keys in the single private file wxdl_shared.
 * Each save commits synchronously, so a read right after it sees the new value. Each getter
 * returns def when the key is absent. A key must be read with the same type it was saved with,
 * because SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.dortazo.wxdl.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small settings kept in one preferences file. */
public class SharedprefUtil {

	private static final String FILE = "wxdl_shared";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String get(Context ctx, String key, String def) {
		return prefs(ctx).getString(key, def);
	}

	public static boolean getBoolean(Context ctx, String key, boolean def) {
		return prefs(ctx).getBoolean(key, def);
	}

	public static int getInt(Context ctx, String key, int def) {
		return prefs(ctx).getInt(key, def);
	}

	public static void save(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void save(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	public static void save(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}
}
