package com.dortazo.wxdl.ticket.bean.city;

import java.util.ArrayList;

/** A city of the asset city list with its counties. */
public class CityVo {
	private String name;
	private ArrayList<AreaVo> county = new ArrayList<AreaVo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<AreaVo> getCounty() {
		return county;
	}

	public void setCounty(ArrayList<AreaVo> county) {
		this.county = county;
	}
}
