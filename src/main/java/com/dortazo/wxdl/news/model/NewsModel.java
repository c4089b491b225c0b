/*
 * Serializable news item holding ids, links, title, digest, date, image and video addresses, and a
 * read flag. Picture news also carries a list of nested picsBean entries, each with a title,
 * summary and three image addresses. The type field picks a row kind (title, news, ad, more or
 * other) from the TYPE_ constants. Apart from getDigest, which turns a null or empty digest into
 * an empty string, every accessor just reads or writes its field.
 */
package com.dortazo.wxdl.news.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_AD = 2;
	public static final int TYPE_MORE = 3;
	public static final int TYPE_OTHER = 4;
	
	/**
	 * Meant to be one of TYPE_TITLE to TYPE_OTHER (0 to 4); it is not checked, and a fresh
	 * instance starts at 0, TYPE_TITLE.
	 */
	private int type;
	/**
	 *  新闻的ID
	 */
	private String newsId;
	private String link;
	private String showlink;
	/**
	 *  新闻的分享链接
	 */
	private String sharelink;
	/**
	 * 新闻内容概要
	 */
	private String digest;
	/**
	 *  新闻内容标题
	 */
	private String title;
	/**
	 *  发布时间
	 */
	private String date;
	/**
	 *  是否是图片新闻
	 */
	private String isImgeNews;
	/**
	 * 非图片新闻的图片地址
	 */
	private String imgurl;

	/**图片新闻 数组
	 *
	 */
	private ArrayList<picsBean> pics;

	/**
	 *  该新闻是否已读
	 */
	private boolean isReaded;
	/**viedo新闻视频地址
	 *
	 */
	private String videourl;

	/**
	 * Returns the flag as the raw string it was set to, null until set.
	 */
	public String getIsImgeNews() {
		return isImgeNews;
	}

	public void setIsImgeNews(String isImgeNews) {
		this.isImgeNews = isImgeNews;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
	 * this model; null until setPics is called.
	 */
	public ArrayList<picsBean> getPics() {
		return pics;
	}

	public void setPics(ArrayList<picsBean> pics) {
		this.pics = pics;
	}

	public String getSharelink() {
		return sharelink;
	}

	public void setSharelink(String sharelink) {
		this.sharelink = sharelink;
	}

	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsIdString) {
		this.newsId = newsIdString;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String titleString) {
		this.title = titleString;
	}
	public String getDigest() {
		// TextUtils.isEmpty is true for both null and length 0, so a missing digest reads as ""
		// and needs no null check; the other getters can return null.
		if (TextUtils.isEmpty(digest)){
			return "";
		}
		return digest;
	}
	public void setDigest(String contentString) {
		this.digest = contentString;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String timeString) {
		this.date = timeString;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgSrcString) {
		this.imgurl = imgSrcString;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videoURLString) {
		this.videourl = videoURLString;
	}
	public boolean isReaded() {
		return isReaded;
	}
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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

	/**
	 * Static, so it can be built and serialized without an enclosing NewsModel; it declares no
	 * serialVersionUID, so the JVM derives one from the class shape and any field change breaks
	 * older serialized data.
	 */
	public static class picsBean implements Serializable{
		private String  picstitle;
		private String  picssummary;
		private String  picbsurl;
		private String  picmsurl;
		private String  picssurl;

		public String getPicstitle() {
			return picstitle;
		}

		public void setPicstitle(String picstitle) {
			this.picstitle = picstitle;
		}

		public String getPicssummary() {
			return picssummary;
		}

		public void setPicssummary(String picssummary) {
			this.picssummary = picssummary;
		}

		public String getPicbsurl() {
			return picbsurl;
		}

		public void setPicbsurl(String picbsurl) {
			this.picbsurl = picbsurl;
		}

		public String getPicmsurl() {
			return picmsurl;
		}

		public void setPicmsurl(String picmsurl) {
			this.picmsurl = picmsurl;
		}

		public String getPicssurl() {
			return picssurl;
		}

		public void setPicssurl(String picssurl) {
			this.picssurl = picssurl;
		}
	}
}
