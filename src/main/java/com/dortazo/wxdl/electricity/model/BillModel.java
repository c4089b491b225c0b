package com.dortazo.wxdl.electricity.model;

import java.io.Serializable;

/** One bill (current, month or quarter) as GetElectrictyBills lists it: peak, valley and total. */
public class BillModel implements Serializable {
	private String time;// 账期，如 2026-1
	private String peak_value;
	private String peak_price;
	private String valley_value;
	private String valley_price;
	private String sum_value;
	private String sum_price;

	public String getTime() {
		return time;
	}

	public String getPeak_value() {
		return peak_value;
	}

	public String getPeak_price() {
		return peak_price;
	}

	public String getValley_value() {
		return valley_value;
	}

	public String getValley_price() {
		return valley_price;
	}

	public String getSum_value() {
		return sum_value;
	}

	public String getSum_price() {
		return sum_price;
	}
}
