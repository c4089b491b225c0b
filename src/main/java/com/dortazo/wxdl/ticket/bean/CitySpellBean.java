package com.dortazo.wxdl.ticket.bean;

/**
 * One flight city of the juhe plan/city list: its name and its code ("spell").
 */
public class CitySpellBean {
	private String city;
	private String spell;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
}
