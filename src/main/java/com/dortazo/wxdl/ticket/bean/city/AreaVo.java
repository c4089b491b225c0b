package com.dortazo.wxdl.ticket.bean.city;

/** A county (district) of the asset city list. */
public class AreaVo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
