package com.dortazo.wxdl.ticket.base;

import java.io.Serializable;

/**
 * Base of the JSON beans. Own server: {errorCode, errorMsg, data}; juhe APIs: {resultcode,
 * reason, result, error_code}. data and result keep the raw JSON text of their part.
 */
public class BaseBean implements Serializable {

	private int errorCode = -1;
	private String errorMsg;
	private String data;
	private String error_code;
	private String resultcode;
	private String result;
	private String reason;

	public BaseBean() {
	}

	public boolean isOk() {
		return errorCode == 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
