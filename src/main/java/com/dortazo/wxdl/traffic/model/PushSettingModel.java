package com.dortazo.wxdl.traffic.model;

/** The user's push setting: {errorCode, data:{is_close}}; is_close 1 means no traffic pushes. */
public class PushSettingModel {
	private int errorCode;
	private Data data;

	public int getErrorCode() {
		return errorCode;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int is_close;

		public int getIs_close() {
			return is_close;
		}
	}
}
