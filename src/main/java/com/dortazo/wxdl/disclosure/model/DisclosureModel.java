/*
 * A report is Serializable so that it can travel whole in an Intent extra, as the main list sends
 * it to the detail screen. Every field is text behind a plain getter and setter.
 */
package com.dortazo.wxdl.disclosure.model;

import java.io.Serializable;

/**
 * One report as the server sends it: counts as decimal text, img1..img4 the first imgnum photo URLs,
 * video a URL or empty, status "0" unprocessed .. "4" adopted.
 */
public class DisclosureModel implements Serializable {

	/**
	 * The report's id, sent with the list's view statistics.
	 */
	private String disclose_id;
	private String uid;
	private String uname;
	/**
	 * Matches the id of the DisclosureTypeModel column the report belongs to.
	 */
	private String cateid;
	private String title;
	private String content;
	private String create_time;
	/**
	 * The comment count, as decimal text.
	 */
	private String commentnum;
	/**
	 * How many of img1 to img4 hold a photo URL.
	 */
	private String imgnum;
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String video;
	private String status;

	public String getDisclose_id() {
		return disclose_id;
	}

	public void setDisclose_id(String disclose_id) {
		this.disclose_id = disclose_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getImgnum() {
		return imgnum;
	}

	public void setImgnum(String imgnum) {
		this.imgnum = imgnum;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImg4() {
		return img4;
	}

	public void setImg4(String img4) {
		this.img4 = img4;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
