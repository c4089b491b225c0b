/*
 * Describes one line serving a station: id, name, direction, a distance value and two time
 * strings, all kept unparsed as strings. setLID stores the given guid in LID. Fields are declared
 * between the accessors, and every field starts null until it is set.
 */
package com.dortazo.wxdl.bus.model;

public class BusStationDetailModel {

	private String LFStdFTime;
	private String LFStdETime;
	public String getLFStdFTime() {
		return LFStdFTime;
	}
	public void setLFStdFTime(String lFStdFTime) {
		LFStdFTime = lFStdFTime;
	}
	public String getLFStdETime() {
		return LFStdETime;
	}
	public void setLFStdETime(String lFStdETime) {
		LFStdETime = lFStdETime;
	}
	private String LID;
	private String LName;
	private String LDirection;
	private String Distince;
	public String getLID() {
		return LID;
	}
	public void setLID(String guid) {
		LID = guid;
	}
	public String getLName() {
		return LName;
	}
	public void setLName(String lName) {
		LName = lName;
	}
	public String getLDirection() {
		return LDirection;
	}
	public void setLDirection(String lDirection) {
		LDirection = lDirection;
	}
	public String getDistince() {
		return Distince;
	}
	public void setDistince(String distince) {
		Distince = distince;
	}
	
	
}
