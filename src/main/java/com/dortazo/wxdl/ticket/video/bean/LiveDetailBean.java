package com.dortazo.wxdl.ticket.video.bean;

/**
 * One programme of a channel's day: name, "yyyy-MM-dd HH:mm:ss" start and end, channel id.
 */
public class LiveDetailBean {
	private String name;
	private String start_time;
	private String end_time;
	private String liveid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getLiveid() {
		return liveid;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
}
