/*
 * Bean for one banner entry, with six string fields read and written through plain getters and
 * setters, and no checks on any of them.
 */
package com.dortazo.wxdl.news.model;

/**
 * One banner entry of a channel (news/main/newsBannerList): type says which screen it opens.
 */
public class NewsAdModel {
	private String id;
	private String type;
	private String title;
	/**
	 * The field names, underscore included, are what gson matches against JSON keys by default, so
	 * renaming a field leaves it unfilled.
	 */
	private String img_url;
	private String link;
	private String showlink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShowlink() {
		return showlink;
	}

	public void setShowlink(String showlink) {
		this.showlink = showlink;
	}
}
