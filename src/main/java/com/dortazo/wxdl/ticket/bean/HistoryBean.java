/*
 * Holds one search-history entry: a tab number, two pairs of city strings and a flight date, with
 * plain accessors and no defaults.
 */
package com.dortazo.wxdl.ticket.bean;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class HistoryBean extends BaseBean {

	
	
	/**
	 * An entry made with the empty constructor has tab 0 until it is set.
	 */
	private int tab;
	
	/**
	 * mDepartrueCity/mArrivalCity and mOrgCity/mDstCity are separate pairs, and nothing here keeps
	 * them in step.
	 */
	private String mDepartrueCity;
	
	private String mArrivalCity;

	private String mOrgCity;

	private String mDstCity;

	private String mFlightDate;

	public HistoryBean() {

	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public String getmDepartrueCity() {
		return mDepartrueCity;
	}

	public void setmDepartrueCity(String mDepartrueCity) {
		this.mDepartrueCity = mDepartrueCity;
	}

	public String getmArrivalCity() {
		return mArrivalCity;
	}

	public void setmArrivalCity(String mArrivalCity) {
		this.mArrivalCity = mArrivalCity;
	}

	public String getmOrgCity() {
		return mOrgCity;
	}

	public void setmOrgCity(String mOrgCity) {
		this.mOrgCity = mOrgCity;
	}

	public String getmDstCity() {
		return mDstCity;
	}

	public void setmDstCity(String mDstCity) {
		this.mDstCity = mDstCity;
	}

	public String getmFlightDate() {
		return mFlightDate;
	}

	public void setmFlightDate(String mFlightDate) {
		this.mFlightDate = mFlightDate;
	}

	@Override
	public String toString() {
		// Every field except tab is printed, so two entries that differ only in tab give the same
		// text.
		return "HistoryBean [mDepartrueCity=" + mDepartrueCity + ", mArrivalCity=" + mArrivalCity + ", mOrgCity=" + mOrgCity + ", mDstCity=" + mDstCity + ", mFlightDate="
				+ mFlightDate + "]";
	}
}
