/*
 * Wraps a list of BusRouteDetailModel under result, which stays null until setResult is called.
 */
package com.dortazo.wxdl.bus.model;

import java.util.ArrayList;

public class BusRouteDetailModels {

	private ArrayList<BusRouteDetailModel> result = null;

	public ArrayList<BusRouteDetailModel> getResult() {
		return result;
	}

	public void setResult(ArrayList<BusRouteDetailModel> result) {
		this.result = result;
	}
	
}
