/*
 * Two-level catalogue data: a group with name, id, type and logo, whose sub list holds the channel
 * entries. The nested class carries the same group fields beside its own title and list address,
 * so one entry can stand on its own once filled.
 */
package com.dortazo.wxdl.ticket.video.bean;

import java.util.ArrayList;

/**
 * One group of the on-demand catalogue (a station) with its channels in sub.
 */
public class MovieONDemandBean {
	private String channelName;
	/**
	 * channelID is text here, while entries also have an int id.
	 */
	private String channelID;
	private String type;
	private String logo;
	/**
	 * sub has no initial list, so it is null until set rather than empty.
	 */
	private ArrayList<MovieONDemandChaildBean> sub;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public ArrayList<MovieONDemandChaildBean> getSub() {
		return sub;
	}

	public void setSub(ArrayList<MovieONDemandChaildBean> sub) {
		this.sub = sub;
	}

	/**
	 * One channel of a group. The grid copies the group's title, type, logo and id onto it; id is
	 * the group's header id.
	 */
	public static class MovieONDemandChaildBean {
		/**
		 * An int, unlike the text ids of these classes; entries from one group share it.
		 */
		private int id;
		private String title;
		private String channelName;
		private String channelID;
		private String type;
		private String logo;
		/**
		 * listUrl has no counterpart in the outer class.
		 */
		private String listUrl;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public String getChannelID() {
			return channelID;
		}

		public void setChannelID(String channelID) {
			this.channelID = channelID;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getListUrl() {
			return listUrl;
		}

		public void setListUrl(String listUrl) {
			this.listUrl = listUrl;
		}
	}
}
