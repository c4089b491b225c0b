package com.dortazo.wxdl.common.model;

/**
 * Envelope with a payload: {errorCode, errorMsg/errorMessage, data}.
 */
public class BaseDataModel<T> extends BaseModel {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
