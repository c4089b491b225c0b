/*
 * Holds a channel's id and title in two mutable fields. Each field has two pairs of accessors, so
 * a value set through one pair is read back through the other.
 */
package com.dortazo.wxdl.news.model;

public class ChannelImpl {
	
	private String channelIdString;
	private String titleString;
	public String getChannelIdString() {
		return channelIdString;
	}
	public void setChannelIdString(String channelIdString) {
		this.channelIdString = channelIdString;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	

	/**
	 * Same field as getChannelIdString; the title accessors below mirror getTitleString in the
	 * same way.
	 */
	public String getChannelId() {
		return channelIdString;
	}

	public void setChannelId(String channelId) {
		this.channelIdString = channelId;
	}

	public String getTitle() {
		return titleString;
	}

	public void setTitle(String title) {
		this.titleString = title;
	}
}
