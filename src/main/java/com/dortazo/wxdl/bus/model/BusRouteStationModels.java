/*
 * Wraps a list of BusRouteStationModel under result, which is null until set or parsed from a
 * response.
 */
package com.dortazo.wxdl.bus.model;

import java.util.List;

public class BusRouteStationModels {

	private List<BusRouteStationModel> result = null;

	public List<BusRouteStationModel> getResult() {
		return result;
	}

	public void setResult(List<BusRouteStationModel> result) {
		this.result = result;
	}
	
	
	
}
