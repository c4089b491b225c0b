/*
 * Formats dates for the ticket pages, in the Chinese locale, and names weekdays.
 */
package com.dortazo.wxdl.busticket.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期文字：按格式输出日期，或输出星期几。
 */
public class CalendarUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDayString(Calendar calendar, String pattern) {
        // A new formatter is made on each call, so no instance is shared between calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public static String getWeekDay(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array.
        // Example: MONDAY is 2, giving index 1, 星期一.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
