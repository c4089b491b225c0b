/*
 * Serializable news item bean holding only strings. Every field starts as "", so a getter returns
 * null only after its setter was given null. The title, content, duration and image source getters
 * return "" when TextUtil.isEmpty reports the field empty, and the date getter does the same
 * through TextUtils.
 */
package com.dortazo.wxdl.news.video;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 视频新闻数据对象
 */
public class VideoNewsModel extends BaseBean {
	/**
	 * Fixed so that an instance still deserializes after the class changes, for example when the
	 * search screen passes it as an intent extra.
	 */
	private static final long serialVersionUID = 4636051179216617059L;
	private String id = "";
	private String title = "";
	private String content = "";
	private String duration = "";
	private String imgSrc = "";
	private String recImgSrc = "";
	private String playUrl = "";
	private String src = "";
	private String date = "";
	private String videonews_id="";
	private String play_url_iphone="";
	private String play_url_android="";
	private String img_url="";
	private String imgurl_android="";
	private String imgurl_iphone="";
	/**
	 * When non-empty, the video adapter opens this address in a web view instead of playing
	 * play_url_android.
	 */
	private String link="";
	
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getVideonews_id() {
		return videonews_id;
	}
	public void setVideonews_id(String videonews_id) {
		this.videonews_id = videonews_id;
	}
	
	public String getPlay_url_iphone() {
		return play_url_iphone;
	}
	public void setPlay_url_iphone(String play_url_iphone) {
		this.play_url_iphone = play_url_iphone;
	}
	public String getPlay_url_android() {
		return play_url_android;
	}
	public void setPlay_url_android(String play_url_android) {
		this.play_url_android = play_url_android;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getImgurl_android() {
		return imgurl_android;
	}
	public void setImgurl_android(String imgurl_android) {
		this.imgurl_android = imgurl_android;
	}
	public String getImgurl_iphone() {
		return imgurl_iphone;
	}
	public void setImgurl_iphone(String imgurl_iphone) {
		this.imgurl_iphone = imgurl_iphone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Title, content, duration and image source are read through this empty check, so a field set
	 * to null comes back as "" and can be shown directly.
	 */
	public String getTitle() {
		return TextUtil.isEmpty(title) ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return TextUtil.isEmpty(content) ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDuration() {
		return TextUtil.isEmpty(duration) ? "" : duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImgSrc() {
		return TextUtil.isEmpty(imgSrc) ? "" : imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getRecImgSrc() {
		return recImgSrc;
	}

	public void setRecImgSrc(String imgSrc) {
		this.recImgSrc = imgSrc;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Android's TextUtils.isEmpty is true for null or length 0, so null comes back as "".
	 */
	public String getDate() {
		return TextUtils.isEmpty(date) ? "" : date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
}
