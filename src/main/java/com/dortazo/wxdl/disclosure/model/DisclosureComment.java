package com.dortazo.wxdl.disclosure.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of top-level comments (isend 1 on the last page); replies sit in their root's child list.
 */
public class DisclosureComment {

	private int isend;
	private ArrayList<Comment> list;

	public int getIsend() {
		return isend;
	}

	public ArrayList<Comment> getList() {
		return list;
	}

	/** A comment; topid is "0" for a top-level one, else the cid of the comment its thread starts at. */
	public static class Comment implements Serializable {
		private String cid;
		private String uid;
		private String uname;
		private String message;
		private String dateline;
		private String topid;
		private ArrayList<Comment> child;

		public String getCid() {
			return cid;
		}

		public String getUid() {
			return uid;
		}

		public String getUname() {
			return uname;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}

		public String getTopid() {
			return topid;
		}

		public ArrayList<Comment> getChild() {
			return child;
		}
	}
}
