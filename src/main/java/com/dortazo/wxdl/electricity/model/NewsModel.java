package com.dortazo.wxdl.electricity.model;

/**
 * A power news row. It is the app's news model under the names the power screens use, so that a
 * list of them can go to the news reader.
 */
public class NewsModel extends com.dortazo.wxdl.news.model.NewsModel {
	private String snId;

	public String getNewsIdString() {
		return getNewsId();
	}

	public void setNewsIdString(String newsId) {
		setNewsId(newsId);
	}

	public void setSnIdString(String snId) {
		this.snId = snId;
	}

	public String getTitleString() {
		return getTitle();
	}

	public void setTitleString(String title) {
		setTitle(title);
	}

	public String getContentString() {
		return getDigest();
	}

	public void setContentString(String content) {
		setDigest(content);
	}

	public void setTimeString(String time) {
		setDate(time);
	}

	public void setVideoURLString(String url) {
		setVideourl(url);
	}

	public void setImgSrcString(String src) {
		setImgurl(src);
	}
}
