package com.dortazo.wxdl.mainPage.iconsetting;

/**
 * A home icon from getmymodule (com_app / other_app): opentype "1" opens openlink as a web page,
 * otherwise openlink is a module key for LinkUtil.iconClick. The spacers after com_app have no fields.
 */
public class IconModel {

	private String id;
	private String name;
	private String andor_ico;
	private String opentype;
	private String openlink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndor_ico() {
		return andor_ico;
	}

	public void setAndor_ico(String andor_ico) {
		this.andor_ico = andor_ico;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getOpenlink() {
		return openlink;
	}

	public void setOpenlink(String openlink) {
		this.openlink = openlink;
	}
}
