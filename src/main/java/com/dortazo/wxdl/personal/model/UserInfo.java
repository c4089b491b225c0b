/*
 * Read-only holder of a user's profile; with no setters, its fields are filled only by
 * deserialization. The birthday arrives split into year, month and day strings. gender and sex are
 * kept side by side, as are vocation and vocation_id. The balance (user_currency) and favourites
 * count are also strings, so callers must convert them before any arithmetic or comparison.
 */
package com.dortazo.wxdl.personal.model;

/** The "data" object of ucenter/user/getuserinfo (Gson; all fields strings). */
public class UserInfo {

	private String uid;
	private String uname;
	private String avatar;
	private String mobile;
	/**
	 * A status kept as text; nothing here checks which values it may take.
	 */
	private String mobilecheck;
	private String realname;
	private String idcard;
	private String byear;
	private String bmonth;
	private String bday;
	private String gender;
	private String sex;
	private String vocation;
	private String vocation_id;
	/**
	 * Balance as text; "10.5" must be parsed before any sum.
	 */
	private String user_currency;
	private String user_favorites_num;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobilecheck() {
		return mobilecheck;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getByear() {
		return byear;
	}

	public String getBmonth() {
		return bmonth;
	}

	public String getBday() {
		return bday;
	}

	public String getGender() {
		return gender;
	}

	public String getSex() {
		return sex;
	}

	public String getVocation() {
		return vocation;
	}

	public String getVocation_id() {
		return vocation_id;
	}

	public String getUser_currency() {
		return user_currency;
	}

	public String getUser_favorites_num() {
		return user_favorites_num;
	}
}
