/*
 * Serializable record of one stored bus entry, with an int category plus keyword, title, start-end
 * station text and road strings.
 */
package com.dortazo.wxdl.bus.model;

import java.io.Serializable;

public class BusStoreModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Because categoty is a primitive int, it reads 0 until setCategoty is called, while the
	 * String fields read null.
	 */
	private int categoty;
	private String keyword;
	private String title;
	private String startEndStation;
	private String road;
	public String getRoad() {
		return road;
	}
	public void setRoad(String road) {
		this.road = road;
	}
	public int getCategoty() {
		return categoty;
	}
	public void setCategoty(int categoty) {
		this.categoty = categoty;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStartEndStation() {
		return startEndStation;
	}
	public void setStartEndStation(String startEndStation) {
		this.startEndStation = startEndStation;
	}
	
}
