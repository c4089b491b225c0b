package com.dortazo.wxdl.disclosure.model;

import java.util.ArrayList;

/**
 * A page of reports: {errorCode, errorMsg, data:{isend, list}}; isend "1" marks the last page.
 */
public class DisclosureModels {

	private int errorCode = -1;
	private String errorMsg;
	private Page data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Page getData() {
		return data;
	}

	public static class Page {
		private String isend;
		private ArrayList<DisclosureModel> list;

		public String getIsend() {
			return isend;
		}

		public ArrayList<DisclosureModel> getList() {
			return list;
		}
	}
}
