/*
 * A seat entry with an id and a status, both strings, read only through getters.
 */
package com.dortazo.wxdl.movieticket.model;

/**
 * 场次中的一个座位：seatId 形如 "a_5_7"（区_排_座）；status "0" 可选，"1" 已售或已锁定。
 */
public class MovieSeatModel {
	private String seatId;
	private String status;

	public String getSeatId() {
		return seatId;
	}

	public String getStatus() {
		return status;
	}
}
