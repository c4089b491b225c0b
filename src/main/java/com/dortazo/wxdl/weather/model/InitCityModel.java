package com.dortazo.wxdl.weather.model;

import java.util.ArrayList;

/** All cities the weather service knows (the splash stores them in CityData on first start). */
public class InitCityModel {

	private ArrayList<City> list;

	public ArrayList<City> getList() {
		return list;
	}

	/** One city: its weather id and name. */
	public static class City {
		public String cityId;
		public String cityName;
	}
}
