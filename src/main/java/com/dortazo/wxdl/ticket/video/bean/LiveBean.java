/*
 * Wraps the channel list of one reply. Each ListBean is Serializable, so a channel can travel in
 * an intent extra, as the day-tab screen does with "listBean".
 */
package com.dortazo.wxdl.ticket.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The live channel list (video or audio) of the livePay call.
 */
public class LiveBean {
	/**
	 * Null until set; nothing here defaults it to an empty list.
	 */
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	/**
	 * One channel: its id, names, logo, daily hours and live stream.
	 */
	public static class ListBean implements Serializable {
		private String liveid;
		private String title;
		private String livename;
		private String photo;
		/**
		 * Start and end default to empty text, not null, unlike the other fields of a channel.
		 */
		private String startTime = "";
		private String endTime = "";
		/**
		 * Stream address of the channel, kept as text like every other field.
		 */
		private String live_url;

		public String getLiveid() {
			return liveid;
		}

		public void setLiveid(String liveid) {
			this.liveid = liveid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLivename() {
			return livename;
		}

		public void setLivename(String livename) {
			this.livename = livename;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getLive_url() {
			return live_url;
		}

		public void setLive_url(String live_url) {
			this.live_url = live_url;
		}
	}
}
