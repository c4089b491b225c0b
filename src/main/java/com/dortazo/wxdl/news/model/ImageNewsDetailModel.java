/*
 * Serializable holder for one picture in an image-news detail: a list id, a description, and two
 * image addresses, a full source and a small one. Fields are only set and read through plain
 * accessors, with no checks or defaults, so any of them may be null.
 */
package com.dortazo.wxdl.news.model;

import java.io.Serializable;

public class ImageNewsDetailModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String imageNewsListId;
	private String descriptionString;
	private String srcString;
	private String smallSrcString;
	public String getImageNewsListId() {
		return imageNewsListId;
	}
	public void setImageNewsListId(String imageNewsListId) {
		this.imageNewsListId = imageNewsListId;
	}
	public String getDescriptionString() {
		return descriptionString;
	}
	public void setDescriptionString(String descriptionString) {
		this.descriptionString = descriptionString;
	}
	public String getSrcString() {
		return srcString;
	}
	public void setSrcString(String srcString) {
		this.srcString = srcString;
	}
	/**
	 * Exposes the serialization version; changing serialVersionUID makes previously serialized
	 * instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getSmallSrcString() {
		return smallSrcString;
	}
	public void setSmallSrcString(String smallSrcString) {
		this.smallSrcString = smallSrcString;
	}
	
	
}
