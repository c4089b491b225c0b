/*
 * Plain holder for one activity entry with id, type, name, summary, image and start and end times,
 * all strings and read only through getters.
 */
package com.dortazo.wxdl.movieticket.model;

/**
 * 影院活动列表中的一项；aId 与 type（1..5）用于打开活动详情。
 */
public class ActionModel {
	private String aId;
	private String type;
	private String name;
	private String summary;
	private String image;
	private String startTime;
	private String endTime;

	public String getAId() {
		return aId;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getImage() {
		return image;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
