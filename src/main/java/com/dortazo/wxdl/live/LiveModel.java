/*
 * Holds one schedule row for the list adapters and isPlay, either as LivesActivity's ListTask
 * fills it from the server or as a followed column read from the local LIVE table.
 */
package com.dortazo.wxdl.live;

import java.util.Date;

/**
 * One scheduled programme of a channel, as the list screens and the detail screen show it. Dates
 * are "yyyy-MM-dd", times "HH:mm:ss".
 */
public class LiveModel {
	/**
	 * Id of the scheduled airing; the detail screen receives it for channel, hot and search rows.
	 */
	private String programScheduleId;
	/**
	 * Programme (column) id; followed-column rows carry only this, title and src, and for them it
	 * is sent in place of the schedule id.
	 */
	private String programId;
	private String channelName;
	private String title;
	/**
	 * Set with optString, so it is an empty string rather than null when the server omits it.
	 */
	private String title2;
	/**
	 * Image URL from the row's programImage.src; null when the server row has no programImage.
	 */
	private String src;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	/** "1" when the programme can be replayed after it has ended. */
	private String isTimeShift;
	/**
	 * Start and end parsed from the date and time strings; they stay null on followed-column rows,
	 * and isPlay returns false while either is null.
	 */
	private Date startDateAndTimeDate;
	private Date endDateAndTimeDate;

	public String getProgramScheduleId() {
		return programScheduleId;
	}

	public void setProgramScheduleId(String programScheduleId) {
		this.programScheduleId = programScheduleId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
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

	public String getIsTimeShift() {
		return isTimeShift;
	}

	public void setIsTimeShift(String isTimeShift) {
		this.isTimeShift = isTimeShift;
	}

	public Date getStartDateAndTimeDate() {
		return startDateAndTimeDate;
	}

	public void setStartDateAndTimeDate(Date startDateAndTimeDate) {
		this.startDateAndTimeDate = startDateAndTimeDate;
	}

	public Date getEndDateAndTimeDate() {
		return endDateAndTimeDate;
	}

	public void setEndDateAndTimeDate(Date endDateAndTimeDate) {
		this.endDateAndTimeDate = endDateAndTimeDate;
	}
}
