package com.dortazo.wxdl.subway.entity;

/** One option of a poll and the votes it has. */
public class voteitemImp {
	private String voteitemid;
	private String title;
	private int count;

	public String getVoteitemid() {
		return voteitemid;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
