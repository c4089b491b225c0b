package com.dortazo.wxdl.mainPage;

/** One skin of the getSkinList "program" array (Gson): id, name and image url. */
public class SkinImpl {
	private String pid;
	private String name;
	private String image;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
