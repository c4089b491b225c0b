/*
 * Holds one fare-class entry, with its prices and remaining ticket count as strings. Only PRICE
 * and TICKET_LEFT have a default, "0" rather than "", so they can be parsed as numbers when unset;
 * the other getters return null when unset.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class GradelistBean extends BaseBean {

	private String PRICE;

	private String BUNK_GRADE_ID;

	private String BUNK_GRADE_NAME;

	private String ORI_PRICE;

	private String TICKET_LEFT;
	
	
	private String HALF_PRICE;

	private String CHILD_PRICE;

	
	
	public GradelistBean() {
		super();
	}
	
	
	public String getBUNK_GRADE_NAME() {
		return BUNK_GRADE_NAME;
	}

	public void setBUNK_GRADE_NAME(String bUNK_GRADE_NAME) {
		BUNK_GRADE_NAME = bUNK_GRADE_NAME;
	}

	public String getPRICE() {
		// For example, a null or "" PRICE gives "0", so Double.parseDouble(getPRICE()) returns 0.0
		// instead of throwing.
		return TextUtils.isEmpty(PRICE) ? "0" : PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getBUNK_GRADE_ID() {
		return BUNK_GRADE_ID;
	}

	public void setBUNK_GRADE_ID(String bUNK_GRADE_ID) {
		BUNK_GRADE_ID = bUNK_GRADE_ID;
	}

	/**
	 * ORI_PRICE, HALF_PRICE and CHILD_PRICE have no default and need a null check before parsing.
	 */
	public String getORI_PRICE() {
		return ORI_PRICE;
	}

	public void setORI_PRICE(String oRI_PRICE) {
		ORI_PRICE = oRI_PRICE;
	}

	public String getTICKET_LEFT() {
		return TextUtils.isEmpty(TICKET_LEFT) ? "0" : TICKET_LEFT;
	}

	public void setTICKET_LEFT(String tICKET_LEFT) {
		TICKET_LEFT = tICKET_LEFT;
	}

	public String getHALF_PRICE() {
		return HALF_PRICE;
	}

	public void setHALF_PRICE(String hALF_PRICE) {
		HALF_PRICE = hALF_PRICE;
	}

	public String getCHILD_PRICE() {
		return CHILD_PRICE;
	}

	public void setCHILD_PRICE(String cHILD_PRICE) {
		CHILD_PRICE = cHILD_PRICE;
	}

}
