/*
 * Puts the ticket-management fragment in a single-fragment screen, after setting the title and
 * hiding the activity's loading view.
 */
package com.dortazo.wxdl.ticket;

import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.FragmentTicketManage;

public class ActivityTicketFragmentManagen extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		setTitle("船票");
		hideLoading();
		return FragmentTicketManage.newInstance();
	}

}
