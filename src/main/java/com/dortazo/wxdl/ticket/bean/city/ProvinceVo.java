package com.dortazo.wxdl.ticket.bean.city;

import java.util.ArrayList;

/** A province of the asset city list with its cities. */
public class ProvinceVo {
	private String name;
	private ArrayList<CityVo> city = new ArrayList<CityVo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CityVo> getCity() {
		return city;
	}

	public void setCity(ArrayList<CityVo> city) {
		this.city = city;
	}
}
