/*
 * Holds one page of a channel's on-demand programme as plain properties. The outer bean carries
 * the programme's id and name and a list of ListBean items. Every getter returns the stored
 * reference and every setter stores the given one without checks, so a caller that edits the
 * returned list edits the bean's own list.
 */
package com.dortazo.wxdl.ticket.video.bean;

import java.util.List;

/**
 * One page of a channel's on-demand items; list_id and list_name name the programme.
 */
public class MovieONDemandItemBean {
	private String list_id;
	private String list_name;
	/**
	 * Null until setList is called, and getList then returns null, so callers must check before
	 * iterating.
	 */
	private List<ListBean> list;

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getList_name() {
		return list_name;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	/** One item: id, title, picture, date and media URL. */
	public static class ListBean {
		private String contentID;
		private String title;
		private String photo;
		private String date;
		private String videoUrl;

		public String getContentID() {
			return contentID;
		}

		public void setContentID(String contentID) {
			this.contentID = contentID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}
	}
}
