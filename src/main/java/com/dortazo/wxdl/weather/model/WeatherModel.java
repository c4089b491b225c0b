package com.dortazo.wxdl.weather.model;

/** Today's weather in one city. */
public class WeatherModel {

	String cityName;
	String weather;
	String temperature;

	@Override
	public String toString() {
		return cityName + "  " + weather + "  " + temperature;
	}
}
