package com.dortazo.wxdl.ticket.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.ticket.bean.CitySpellBean;
import com.dortazo.wxdl.util.ListViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the ticket screens: view-holder lookups, fastjson parsing and date handling.
 */
public class CheckUtil {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** Finds a child view once and keeps it in the parent's tag for the next call. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View parent, int id) {
		SparseArray<View> holder = (SparseArray<View>) parent.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			parent.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = parent.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	/** The bean, or null when the text is no JSON object of that shape. */
	public static <T> T strToBean(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The list, empty (never null) when the text is no JSON array of that shape. */
	public static <T> ArrayList<T> strToList(String json, Class<T> clazz) {
		ArrayList<T> result = new ArrayList<T>();
		try {
			List<T> list = JSON.parseArray(json, clazz);
			if (list != null) {
				result.addAll(list);
			}
		} catch (RuntimeException e) {
			// bad input gives the empty list
		}
		return result;
	}

	/** Top-level keys of a JSON object; nested objects stay fastjson objects (toString is JSON). */
	public static HashMap<String, Object> parseJSON2Map(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			map.putAll(object);
		}
		return map;
	}

	/** Weekday label ("周一") of a yyyy-MM-dd date; "" when it can't be read. */
	public static String getTime(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/** Calendar at the given day; month counts from 1. */
	public static Calendar setCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	public static String printCalendar(Calendar c) {
		return format(c, "yyyy-MM-dd");
	}

	public static String printCalendar2(Calendar c) {
		return format(c, "yyyy-MM-dd");
	}

	public static String printCalendarMMDD(Calendar c) {
		return format(c, "MM月dd日") + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Moves the calendar itself one day back and returns it. */
	public static Calendar getBeforeDay(Calendar c) {
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	/** Moves the calendar itself one day on and returns it. */
	public static Calendar getAfterDay(Calendar c) {
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	private static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListViewUtil.setListViewHeightBasedOnChildren(listView);
	}

	/** The flight-city code of cityName from the stored city list, or "" when the city is not in it. */
	public static String getSpells(String cityName, Context context) {
		ArrayList<CitySpellBean> cities = CacheUtils.getInstance(context).getCitySpellBeans();
		if (cities != null) {
			for (CitySpellBean city : cities) {
				if (city.getCity().equals(cityName)) {
					return city.getSpell();
				}
			}
		}
		return "";
	}
}
