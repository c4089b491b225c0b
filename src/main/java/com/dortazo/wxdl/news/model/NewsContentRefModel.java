/*
 * Bean for one inline picture or video of an article body: the marker text it stands in for, alt
 * text, image and play URLs, and pixel size, with plain accessors and no checks.
 */
package com.dortazo.wxdl.news.model;

/**
 * An inline picture or video of an article body: ref is the marker text it replaces.
 */
public class NewsContentRefModel {
	private String ref;
	private String alt;
	private String imgurl;
	private String playurl;
	/**
	 * Width and height are primitives, so they stay 0 unless a value is set.
	 */
	private int width;
	private int height;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
