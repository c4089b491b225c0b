/*
 * TrafficIgnoreActivity treats errorCode 0 as success; on any other code it shows errorMsg.
 */
package com.dortazo.wxdl.traffic.model;

/** Answer of set_push_close: {errorCode, errorMsg}. */
public class PushCloseModel {
	private int errorCode;
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
