package com.dortazo.wxdl.news.model;

import java.util.List;

/**
 * A page of comments (gson): data.isend is 1 on the last page.
 */
public class NewsCommentModel {
	private String errorCode;
	private String errorMsg;
	private NewsCommentList data;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public NewsCommentList getData() {
		return data;
	}

	public static class NewsCommentList {
		private int isend;
		private List<CommentFirstItem> list;

		public int getIsend() {
			return isend;
		}

		public List<CommentFirstItem> getList() {
			return list;
		}

		/** One comment; floor is what a reply names as its fid. */
		public static class CommentFirstItem {
			private String floor;
			private String uname;
			private String dateline;
			private String message;

			public String getFloor() {
				return floor;
			}

			public String getUname() {
				return uname;
			}

			public String getDateline() {
				return dateline;
			}

			public String getMessage() {
				return message;
			}
		}
	}
}
