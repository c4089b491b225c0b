package com.dortazo.wxdl.common.model;

/**
 * Envelope of the own server's answers: errorCode "0" means success.
 */
public class BaseModel {

	private String errorCode;
	private String errorMsg;
	private String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
