package com.dortazo.wxdl.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/**
 * Airport weather, one tab per forecast day. The host's extra "data" is the forecast: a JSON
 * array of days, each a WeatherBean with its "date".
 */
public class FragmentWeatherManage extends FragmentTabs {

	public static Fragment newInstance() {
		return new FragmentWeatherManage();
	}

	private JSONArray days() {
		JSONArray days = JSON.parseArray(getActivity().getIntent().getStringExtra("data"));
		return days == null ? new JSONArray() : days;
	}

	@Override
	protected String[] titles() {
		JSONArray days = days();
		String[] titles = new String[days.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = days.getJSONObject(i).getString("date");
		}
		return titles;
	}

	@Override
	protected Fragment page(int position) {
		Bundle args = new Bundle();
		args.putString("wfdata", days().getJSONObject(position).toJSONString());
		Fragment fragment = FragmentWeather.newInstance();
		fragment.setArguments(args);
		return fragment;
	}
}
