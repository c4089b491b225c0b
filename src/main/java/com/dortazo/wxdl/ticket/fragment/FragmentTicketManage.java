/*
 * Gives FragmentTabs three fixed titles and maps each tab index to its page; the base class
 * decides when page() runs.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.support.v4.app.Fragment;

/**
 * The boat-ticket home: search sailings, my orders, travel notes.
 */
public class FragmentTicketManage extends FragmentTabs {

	public static Fragment newInstance() {
		return new FragmentTicketManage();
	}

	@Override
	protected String[] titles() {
		return new String[] { "船票查询", "我的订单", "乘船须知" };
	}

	@Override
	protected Fragment page(int position) {
		if (position == 1) {
			return FragmentPlaneOrder.newInstance();
		} else if (position == 2) {
			return FragmentBoatNotes.newInstance();
		}
		// Index 0, and any index other than 1 or 2, falls through to the sailing search.
		return FragmentTicket.newInstance();
	}
}
