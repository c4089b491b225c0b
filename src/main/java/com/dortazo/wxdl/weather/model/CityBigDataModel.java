package com.dortazo.wxdl.weather.model;

/** A city the weather screen shows by default (its id goes into the "weather_city" setting). */
public class CityBigDataModel {

	private String cityIdString;

	public String getCityIdString() {
		return cityIdString;
	}
}
