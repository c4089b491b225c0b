package com.dortazo.wxdl.mainPage.iconsetting;

/** A default channel of ChannelManage: id, name, order, selected flag and its icon. */
public class ChannelItem {

	public int id;
	public String name;
	public int orderId;
	public int selected;
	public int imageRes;

	public ChannelItem(int id, String name, int orderId, int selected, int imageRes) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.imageRes = imageRes;
	}
}
