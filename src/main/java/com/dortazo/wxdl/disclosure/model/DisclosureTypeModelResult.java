/*
 * errorCode starts at -1, so a response that leaves it unset counts as a failure, like a missing
 * data list.
 */
package com.dortazo.wxdl.disclosure.model;

import java.util.List;

/**
 * The report columns: {errorCode, data:[column]}.
 */
public class DisclosureTypeModelResult {

	private int errorCode = -1;
	private List<DisclosureTypeModel> data;

	public int getErrorCode() {
		return errorCode;
	}

	public List<DisclosureTypeModel> getData() {
		return data;
	}
}
