/*
 * Activity that sets a fixed title and hosts LiveTabs, whose two pages are channel lists rather
 * than the per-day lists.
 */
package com.dortazo.wxdl.ticket.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.FragmentTabs;

/**
 * Live channels: TV ("1") and radio ("2") tabs, each a FragmentLive channel list.
 */
public class FramgnetManagenLive extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		setTitle("直播");
		hideLoading();
		return new LiveTabs();
	}

	public static class LiveTabs extends FragmentTabs {
		@Override
		protected String[] titles() {
			return new String[] { "电视直播", "广播直播" };
		}

		@Override
		protected Fragment page(int position) {
			Bundle args = new Bundle();
			// isdetail false marks the channel list, against true from the per-day screen.
			args.putBoolean("isdetail", false);
			// Tab index plus one gives the type code: tab 0 sends "1", tab 1 sends "2".
			args.putString("type", String.valueOf(position + 1));
			Fragment fragment = FragmentLive.newInstance();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
