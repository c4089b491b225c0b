/*
 * Bus query home screen: a SingleFragmentActivity whose single fragment is a FragmentTabs with
 * line, stop and transfer search pages. Tab titles and pages are matched by position.
 */
package com.dortazo.wxdl.ticket;

import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.BusLineFragment;
import com.dortazo.wxdl.ticket.fragment.BusSiteFragment;
import com.dortazo.wxdl.ticket.fragment.BusTransferFragment;
import com.dortazo.wxdl.ticket.fragment.FragmentTabs;

/**
 * The bus home: line search, stop search and transfer planning as three tabs.
 */
public class ActivityBusFragmentManage extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		setTitle("公交查询");
		// Hides the loading indicator SingleFragmentActivity shows, since nothing is loaded before
		// the tabs appear.
		hideLoading();
		return new BusTabs();
	}

	public static class BusTabs extends FragmentTabs {
		@Override
		protected String[] titles() {
			return new String[] { "线路查询", "站点查询", "换乘查询" };
		}

		@Override
		protected Fragment page(int position) {
			// Index 1 gives stop search and 2 gives transfers; 0 and any other index fall back to
			// line search.
			if (position == 1) {
				return new BusSiteFragment();
			} else if (position == 2) {
				return new BusTransferFragment();
			}
			return new BusLineFragment();
		}
	}
}
