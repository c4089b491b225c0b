package com.dortazo.wxdl.disclosure.model;

/**
 * A page of a report's comments: {errorCode, errorMsg, data}; data is null on failure.
 */
public class DisclosureComments {

	private int errorCode = -1;
	private String errorMsg;
	private DisclosureComment data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public DisclosureComment getData() {
		return data;
	}
}
