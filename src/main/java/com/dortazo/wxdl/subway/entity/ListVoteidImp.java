package com.dortazo.wxdl.subway.entity;

import java.util.List;

/** The polls (all of them, or the one asked for by voteid): {errorCode, errorMsg, data:[poll]}. */
public class ListVoteidImp {
	private int errorCode;
	private String errorMsg;
	private List<Vote> data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<Vote> getData() {
		return data;
	}

	public static class Vote {
		private String voteid;
		private String title;
		private List<voteitemImp> items;

		public String getVoteid() {
			return voteid;
		}

		public String getTitle() {
			return title;
		}

		public List<voteitemImp> getItems() {
			return items;
		}
	}
}
