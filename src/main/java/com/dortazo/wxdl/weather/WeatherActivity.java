/*
 * Shows today's weather for a list of cities. onCreate builds the city id string from two
 * preferences, and a BaseTask's getData fetches the weather into mWeather. doSucess then fills the
 * list with each WeatherModel's toString text. The error and fail callbacks do nothing, so the
 * list stays empty when the request fails.
 */
package com.dortazo.wxdl.weather;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.weather.http.RestService;
import com.dortazo.wxdl.weather.model.WeatherModel;

import java.util.ArrayList;

/** 天气查询: today's weather in the located city and in the cities of the "weather_city" setting. */
public class WeatherActivity extends BaseActivity {

	/**
	 * Set by getData and read by doSucess; it is null until a request has returned.
	 */
	private BaseDataModel<ArrayList<WeatherModel>> mWeather;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.weather_activity);
		setTitle("天气查询");
		final ListView list = (ListView) findViewById(R.id.weather_list);
		// The "weather_city" default is empty, so with nothing stored only the located city's id
		// is sent.
		final String cityIds = SharedprefUtil.get(this, "location_city", "101190401")
				+ SharedprefUtil.get(this, "weather_city", "");
		new BaseTask(this) {
			@Override
			public String getData() throws Exception {
				mWeather = RestService.getWeather(cityIds);
				// The result reaches doSucess through mWeather, not through this return value.
				return null;
			}

			@Override
			public void onStateError(String resString) {
			}

			@Override
			public void doSucess() {
				// An answer that parsed to null or carries no data leaves the list as it is.
				if (mWeather != null && mWeather.getData() != null) {
					list.setAdapter(new ArrayAdapter<WeatherModel>(WeatherActivity.this,
							android.R.layout.simple_list_item_1, mWeather.getData()));
				}
			}

			@Override
			public void doFail() {
			}
		}.execute();
	}
}
