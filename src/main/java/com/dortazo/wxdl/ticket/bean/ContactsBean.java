/*
 * Holds one contact or passenger record as strings, and every getter returns "" instead of null or
 * an empty value. The four passenger getters fall back to a matching booking field when their own
 * field is empty, so a record filled only with booking data still yields passenger values.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class ContactsBean extends BaseBean{
	
	private String BOOKING_NAME;
	
	private String BOOKING_PHONE;
	
	/**
	 * BOOKING_ID and BOOKINGID are separate fields, each with its own JSON name. getPERSON_CARD_ID
	 * falls back to the first and getPASSENGERID to the second.
	 */
	@JSONField(name = "BOOKING_ID")
	private String BOOKING_ID;
	
	@JSONField(name = "BOOKINGID")
	private String BOOKINGID;
	
	
	private String PASSENGER_NAME;
	private String PERSON_CARD_ID;
	private String PASSENGER_MOBILE;
	private String PASSENGERID;
	public ContactsBean() {
		super();
	}
	public String getBOOKING_NAME() {
		return TextUtils.isEmpty(BOOKING_NAME)?"":BOOKING_NAME;
	}
	public void setBOOKING_NAME(String bOOKING_NAME) {
		BOOKING_NAME = bOOKING_NAME;
	}
	public String getBOOKING_PHONE() {
		return TextUtils.isEmpty(BOOKING_PHONE)?"":BOOKING_PHONE;
	}
	public void setBOOKING_PHONE(String bOOKING_PHONE) {
		BOOKING_PHONE = bOOKING_PHONE;
	}
	public String getBOOKING_ID() {
		return TextUtils.isEmpty(BOOKING_ID)?"":BOOKING_ID;
	}
	public void setBOOKING_ID(String bOOKING_ID) {
		BOOKING_ID = bOOKING_ID;
	}
	
	public String getBOOKINGID() {
		return TextUtils.isEmpty(BOOKINGID)?"":BOOKINGID;
	}
	public void setBOOKINGID(String bOOKINGID) {
		BOOKINGID = bOOKINGID;
	}
	public String getPASSENGER_NAME() {
		// For example, a null PASSENGER_NAME with BOOKING_NAME set gives the booking name, and if
		// both are empty the result is "".
		return TextUtils.isEmpty(PASSENGER_NAME)?(TextUtils.isEmpty(BOOKING_NAME)?"":BOOKING_NAME):PASSENGER_NAME;
	}
	public void setPASSENGER_NAME(String pASSENGER_NAME) {
		PASSENGER_NAME = pASSENGER_NAME;
	}
	public String getPERSON_CARD_ID() {
		return TextUtils.isEmpty(PERSON_CARD_ID)?(TextUtils.isEmpty(BOOKING_ID)?"":BOOKING_ID):PERSON_CARD_ID;
	}
	public void setPERSON_CARD_ID(String pERSON_CARD_ID) {
		PERSON_CARD_ID = pERSON_CARD_ID;
	}
	public String getPASSENGER_MOBILE() {
		return TextUtils.isEmpty(PASSENGER_MOBILE)?(TextUtils.isEmpty(BOOKING_PHONE)?"":BOOKING_PHONE):PASSENGER_MOBILE;
	}
	public void setPASSENGER_MOBILE(String pASSENGER_MOBILE) {
		PASSENGER_MOBILE = pASSENGER_MOBILE;
	}
	public String getPASSENGERID() {
		return TextUtils.isEmpty(PASSENGERID)?(TextUtils.isEmpty(BOOKINGID)?"":BOOKINGID):PASSENGERID;
	}
	public void setPASSENGERID(String pASSENGERID) {
		PASSENGERID = pASSENGERID;
	}
}
