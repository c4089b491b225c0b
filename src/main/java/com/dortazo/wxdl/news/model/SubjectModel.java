/*
 * Serializable topic entry with an id, title, image address and link. A type value marks it as a
 * real subject (TYPE_SUBJECT) or a "more" entry (TYPE_MORE), so one list can hold both.
 */
package com.dortazo.wxdl.news.model;

import java.io.Serializable;

public class SubjectModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_SUBJECT = 0;
	public static final int TYPE_MORE = 1;
	/**
	 *  专题Id
	 */
	private String subjectIdString;
	/**
	 *  专题名称
	 */
	private String titleString;
	/**
	 *  专题对应图片地址
	 */
	private String imgSrcString;
	//0为专题，1为更多
	private int type;
	private String link;
	public String getSubjectIdString() {
		return subjectIdString;
	}
	public void setSubjectIdString(String subjectIdString) {
		this.subjectIdString = subjectIdString;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	public String getImgSrcString() {
		return imgSrcString;
	}
	public void setImgSrcString(String imgSrcString) {
		this.imgSrcString = imgSrcString;
	}
	public int getType() {
		return type;
	}
	/**
	 * Any int is stored unchecked; a new instance starts at 0, which is TYPE_SUBJECT.
	 */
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
