/*
 * Serializable entry in an image-news list, with an id, a title, an image address and a link. A
 * type value separates ordinary picture-news entries (TYPE_NEWS) from a "more" entry (TYPE_MORE),
 * so one list can hold both kinds.
 */
package com.dortazo.wxdl.news.model;

import java.io.Serializable;

public class ImageNewsListItemModel implements Serializable{
	private static final long serialVersionUID = 1L;
	//图片新闻
	public static final int TYPE_NEWS = 0;
	//更多图片新闻
	public static final int TYPE_MORE = 1;
	
	private String link;
	/**
	 * Holds TYPE_NEWS or TYPE_MORE, but setType accepts any int unchecked; a new instance starts
	 * at 0, which is TYPE_NEWS.
	 */
	private int type;
	/**
	 *  图片新闻Id
	 */
	private String newsIdString;
	/**
	 *  图片新闻标题
	 */
	private String newsTitleString;
	/**
	 *  图片新闻中的图片URL
	 */
	private String imageSrcString;
	public String getNewsIdString() {
		return newsIdString;
	}
	public void setNewsIdString(String newsId) {
		this.newsIdString = newsId;
	}
	public String getNewsTitleString() {
		return newsTitleString;
	}
	public void setNewsTitleString(String newsTitleString) {
		this.newsTitleString = newsTitleString;
	}
	public String getImageSrcString() {
		return imageSrcString;
	}
	public void setImageSrcString(String imageSrcString) {
		this.imageSrcString = imageSrcString;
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
	
	
}
