/*
 * Stores strings and lists of strings in the private "data" preferences file, writing each change
 * with a synchronous commit. A list is kept as a single string, with each item followed by "#".
 */
package com.dortazo.wxdl.busticket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SharedPreferencesUtil {

	/**
	 * Splits the stored string on "#" and drops empty pieces. For a stored value of "a#b#" this
	 * gives [a, b]. A missing key reads as "" and gives an empty list. A value saved with a "#"
	 * inside comes back as separate items.
	 */
	public static List<String> getStringArray(Context mContext, String key) {
		String regularEx = "#";
		SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String values = sp.getString(key, "");
		String[] str = values.split(regularEx);
		
		ArrayList<String> rel = new ArrayList<String>();
		String s;
		for (String val : str) {
			s = val;
			if (s.length() > 0) {
				rel.add(s);
			}
		}
		return rel;
	}
	
	/**
	 * For a set {a, "", b}, the stored value is "a#b#" (order follows the set's iteration). A null
	 * or empty set writes nothing, so the previous value stays in place.
	 */
	public static void setStringArray(Context mContext, String key, Set<String> values) {
		String regularEx = "#";
		SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String str = "";
		if (values != null && !values.isEmpty()) {
			for (String val : values) {
				if (val.length() > 0) {
					str += val;
					str += regularEx;
				}
			}
			SharedPreferences.Editor et = sp.edit();
			et.putString(key, str);  
			et.commit();
		}
	}
	
	public static String getString (Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String values = sp.getString(key, "");
		return values;
	}
	
	/**
	 * A null or empty value is not written, so the earlier value under the key is kept and cannot
	 * be cleared this way.
	 */
	public static void setString (Context mContext, String key, String values) {
		SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		if (values != null && values.length() > 0) {
			SharedPreferences.Editor et = sp.edit();
			et.putString(key, values);  
			et.commit();
		}
	}
}
