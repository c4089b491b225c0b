/*
 * Holds one forecast day as plain text fields, split into a day half and a night half that each
 * carry a condition, a wind direction and a wind force, plus the day's high and low temperature.
 * Nothing is turned into numbers, so temperatures stay the text the source gave, and unset fields
 * are null.
 */
package com.dortazo.wxdl.ticket.bean;

/**
 * One day of the airport weather forecast (juhe flight/wf).
 */
public class WeatherBean {
	private String date;
	private String daystatus;
	private String daydirection;
	private String daypower;
	/**
	 * High of the day, kept apart from lowtemp, which closes the night group; both stay text.
	 */
	private String heighttemp;
	private String nightstatus;
	private String nightdirection;
	private String nightpower;
	private String lowtemp;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDaystatus() {
		return daystatus;
	}

	public void setDaystatus(String daystatus) {
		this.daystatus = daystatus;
	}

	public String getDaydirection() {
		return daydirection;
	}

	public void setDaydirection(String daydirection) {
		this.daydirection = daydirection;
	}

	public String getDaypower() {
		return daypower;
	}

	public void setDaypower(String daypower) {
		this.daypower = daypower;
	}

	public String getHeighttemp() {
		return heighttemp;
	}

	public void setHeighttemp(String heighttemp) {
		this.heighttemp = heighttemp;
	}

	public String getNightstatus() {
		return nightstatus;
	}

	public void setNightstatus(String nightstatus) {
		this.nightstatus = nightstatus;
	}

	public String getNightdirection() {
		return nightdirection;
	}

	public void setNightdirection(String nightdirection) {
		this.nightdirection = nightdirection;
	}

	public String getNightpower() {
		return nightpower;
	}

	public void setNightpower(String nightpower) {
		this.nightpower = nightpower;
	}

	public String getLowtemp() {
		return lowtemp;
	}

	public void setLowtemp(String lowtemp) {
		this.lowtemp = lowtemp;
	}
}
