/*
 * Holds one stop's entry in a line detail as plain string fields with getters and setters. getLID
 * and setLID read and write the SID field, so the value stored through setLID is the one getLID
 * returns; no field named LID exists in this class.
 */
package com.dortazo.wxdl.bus.model;

public class BusLineDetailModel {

	private String is_vicinity;
	private String SID;

	public String getIs_vicinity() {
		return is_vicinity;
	}

	public void setIs_vicinity(String is_vicinity) {
		this.is_vicinity = is_vicinity;
	}

	private String s_num;

	public String getS_num() {
		return s_num;
	}

	public void setS_num(String s_num) {
		this.s_num = s_num;
	}

	public String getLID() {
		return SID;
	}

	public void setLID(String sGuid) {
		this.SID = sGuid;
	}

	private String SName;
	private String BusInfo;
	private String InTime;

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public String getBusInfo() {
		return BusInfo;
	}

	public void setBusInfo(String busInfo) {
		BusInfo = busInfo;
	}

	public String getInTime() {
		return InTime;
	}

	public void setInTime(String inTime) {
		InTime = inTime;
	}

}
