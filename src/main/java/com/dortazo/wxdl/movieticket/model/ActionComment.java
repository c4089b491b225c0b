/*
 * Wraps one page of comments under list: a Comments object holding the total count as a string and
 * an ArrayList of Comment entries, each with a user name, text and time.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 活动评论的一页：总条数和本页评论。
 */
public class ActionComment extends BaseModel {

	private Comments list;

	public Comments getList() {
		return list;
	}

	public static class Comments {
		private String total;
		private ArrayList<Comment> comment;

		public String getTotal() {
			return total;
		}

		public ArrayList<Comment> getComment() {
			return comment;
		}
	}

	public static class Comment {
		private String userName;
		private String content;
		private String time;

		public String getUserName() {
			return userName;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}
	}
}
