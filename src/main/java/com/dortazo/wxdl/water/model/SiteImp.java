package com.dortazo.wxdl.water.model;

/**
 * A service point as the server lists it (gson): distance in metres, P_PiontNear "1" for the
 * nearest one.
 */
public class SiteImp {
	private String name;
	private String address;
	private String phone;
	private double distance;
	private String P_PiontNear;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public double getDistance() {
		return distance;
	}

	public String getP_PiontNear() {
		return P_PiontNear;
	}
}
