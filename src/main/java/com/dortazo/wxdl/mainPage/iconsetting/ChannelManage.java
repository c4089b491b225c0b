/*
 * Holds the default channel list, built once in a static initializer from the parallel HttpAddress
 * item arrays and handed out by getUserChannel.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import com.dortazo.wxdl.ticket.util.HttpAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理类
 */
public class ChannelManage {
	public static ChannelManage channelManage;

	/**
	 * 默认的用户选择频道列表
	 */
	public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();

	/**
	 * 默认的其他频道列表
	 */
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	private boolean userExist = false;

	static {
		// The count comes from itemImage, so itemName needs at least as many entries. Every item
		// gets the fixed values 1, 1 and 1.
		for (int i = 0; i < HttpAddress.itemImage.length; i++) {
			defaultUserChannels.add(new ChannelItem(1,
					HttpAddress.itemName[i], 1, 1, HttpAddress.itemImage[i]));
		}
	}

	// 获取用户选择的频道
	public static List<ChannelItem> getUserChannel() {
		// Returns the static list itself, so changes made by one caller are seen by all.
		return defaultUserChannels;
	}

	public void saveUserChannel(List<ChannelItem> userList) {
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
	}

	private void initDefaultChannel() {
	}
}
