/*
 * Carries one search hit as string fields in three groups: station data (name, guid, canton, road,
 * sect, direction), line data (id, name, direction) and a switch entry with name, address and a
 * lat/lon string. Every field starts null and changes only through its setter. It implements
 * Serializable, so instances can be passed or stored through Java serialization.
 */
package com.dortazo.wxdl.bus.model;

import java.io.Serializable;

public class BusSearchModel implements Serializable{

	/**
	 * Fixed at 1 so serialized instances still load after compatible field changes; change it only
	 * when old serialized data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String StationName;
	private String StationNoteGuid;
	private String StationCanton;
	private String StationRoad;
	private String StationSect;
	private String StationDirect;
	private String LineLID;
	private String LineLName;
	private String LineLDirection;
	private String SwitchName;
	private String SwitchAddress;
	/**
	 * Latitude and longitude are kept together in one string, and this class does not split or
	 * parse it.
	 */
	private String SwitchStrlatlon;
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		StationName = stationName;
	}
	public String getStationNoteGuid() {
		return StationNoteGuid;
	}
	public void setStationNoteGuid(String stationNoteGuid) {
		StationNoteGuid = stationNoteGuid;
	}
	public String getStationCanton() {
		return StationCanton;
	}
	public void setStationCanton(String stationCanton) {
		StationCanton = stationCanton;
	}
	public String getStationRoad() {
		return StationRoad;
	}
	public void setStationRoad(String stationRoad) {
		StationRoad = stationRoad;
	}
	public String getStationSect() {
		return StationSect;
	}
	public void setStationSect(String stationSect) {
		StationSect = stationSect;
	}
	public String getStationDirect() {
		return StationDirect;
	}
	public void setStationDirect(String stationDirect) {
		StationDirect = stationDirect;
	}
	public String getLineLID() {
		return LineLID;
	}
	/**
	 * The parameter is named lineGuid, but the value is stored in LineLID and returned by
	 * getLineLID.
	 */
	public void setLineLID(String lineGuid) {
		LineLID = lineGuid;
	}
	public String getLineLName() {
		return LineLName;
	}
	public void setLineLName(String lineLName) {
		LineLName = lineLName;
	}
	public String getLineLDirection() {
		return LineLDirection;
	}
	public void setLineLDirection(String lineLDirection) {
		LineLDirection = lineLDirection;
	}
	public String getSwitchName() {
		return SwitchName;
	}
	public void setSwitchName(String switchName) {
		SwitchName = switchName;
	}
	public String getSwitchAddress() {
		return SwitchAddress;
	}
	public void setSwitchAddress(String switchAddress) {
		SwitchAddress = switchAddress;
	}
	public String getSwitchStrlatlon() {
		return SwitchStrlatlon;
	}
	public void setSwitchStrlatlon(String switchStrlatlon) {
		SwitchStrlatlon = switchStrlatlon;
	}
	
	
}
