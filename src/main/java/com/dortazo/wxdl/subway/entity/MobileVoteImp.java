package com.dortazo.wxdl.subway.entity;

import java.util.List;

/** Answer to a vote: {errorCode, errorMsg, data:[options with their new counts]}. */
public class MobileVoteImp {
	private int errorCode;
	private String errorMsg;
	private List<voteitemImp> data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<voteitemImp> getData() {
		return data;
	}
}
