/*
 * Puts the ticket-list fragment in a single-fragment screen titled "start-end" from the starsite
 * and endsite intent extras; a missing extra appears as "null".
 */
package com.dortazo.wxdl.ticket;

import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.FragmentTicketListManage;

public class ActivityTicketList extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		hideLoading();
		setTitle(getIntent().getStringExtra("starsite") + "-"
				+ getIntent().getStringExtra("endsite"));
		return FragmentTicketListManage.newInstance();
	}

}
