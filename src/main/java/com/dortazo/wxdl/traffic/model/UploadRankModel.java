/*
 * UploadRankAdapter shows getData() in list order, so the order the server sends is the rank
 * shown.
 */
package com.dortazo.wxdl.traffic.model;

import java.util.List;

/** Upload leaderboard: {errorCode, data:[{user_name, avatar, total}]}, most uploads first. */
public class UploadRankModel {
	/**
	 * A String here, unlike the int code in the push models.
	 */
	private String errorCode;
	private List<Item> data;

	public String getErrorCode() {
		return errorCode;
	}

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private String user_name;
		private String avatar;
		private int total;

		public String getUser_name() {
			return user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getTotal() {
			return total;
		}
	}
}
