/*
 * Wraps three GET endpoints under one base path and turns each JSON answer into a BaseDataModel
 * through gson TypeTokens. The TypeTokens keep the generic element type, which a plain class
 * literal would lose. Every call blocks until the answer is read and passes any exception on to
 * its caller.
 */
package com.dortazo.wxdl.weather.http;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.weather.model.CityBigDataModel;
import com.dortazo.wxdl.weather.model.InitCityModel;
import com.dortazo.wxdl.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.HashMap;

/** The weather service: its cities, the default cities and the weather of given cities. */
public class RestService {

	/**
	 * Each endpoint is this base plus its own path, for example BASE + "now" for the weather.
	 */
	private static final String BASE = Constant.NEWIP + "weather/";

	public static BaseDataModel<InitCityModel> getCity() throws Exception {
		return JSONUtils.fromJson(HttpClientUtil.executeGet(BASE + "city/all", null),
				new TypeToken<BaseDataModel<InitCityModel>>() {
				});
	}

	public static BaseDataModel<ArrayList<CityBigDataModel>> getCities() throws Exception {
		return JSONUtils.fromJson(HttpClientUtil.executeGet(BASE + "city/default", null),
				new TypeToken<BaseDataModel<ArrayList<CityBigDataModel>>>() {
				});
	}

	/** cityIds: ids separated by commas (as the "weather_city" setting holds them). */
	public static BaseDataModel<ArrayList<WeatherModel>> getWeather(String cityIds) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// All ids go as one query parameter, in the string exactly as the caller passed it.
		params.put("cityIds", cityIds);
		return JSONUtils.fromJson(HttpClientUtil.executeGet(BASE + "now", params),
				new TypeToken<BaseDataModel<ArrayList<WeatherModel>>>() {
				});
	}
}
