package com.dortazo.wxdl.traffic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** A time in milliseconds (as text) shown as "yyyy-MM-dd HH:mm"; "" when it isn't a number. */
	public static String getFormatTime(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
