/*
 * Activity that hosts DayTabs: it reads the channel from the intent for its title, then returns
 * the tabs, whose pages are FragmentLive day lists for that channel. Each page gets the intent's
 * type and channel plus one day as yyyy-MM-dd.
 */
package com.dortazo.wxdl.ticket.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.FragmentTabs;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.bean.LiveBean;

import java.util.Calendar;

/**
 * One channel's programmes, a tab per day for the week ending today. Extras: "type" ("1" TV, "2"
 * radio), "listBean" (the channel) and "tab" (the day shown first, 6 = today).
 */
public class FragmentLiveDetailManagen extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		// With no listBean extra this throws on getTitle before any tab is built.
		LiveBean.ListBean listBean = (LiveBean.ListBean) getIntent().getSerializableExtra("listBean");
		setTitle(listBean.getTitle());
		hideLoading();
		return new DayTabs();
	}

	public static class DayTabs extends FragmentTabs {
		private static final int DAYS = 7;

		private Calendar day(int position) {
			Calendar calendar = Calendar.getInstance();
			// Tab 6 is today and each lower tab one day earlier: tab 0 is six days ago.
			calendar.add(Calendar.DAY_OF_MONTH, position - (DAYS - 1));
			return calendar;
		}

		@Override
		protected String[] titles() {
			String[] titles = new String[DAYS];
			for (int i = 0; i < DAYS; i++) {
				titles[i] = i == DAYS - 1 ? "今天" : CheckUtil.printCalendarMMDD(day(i));
			}
			return titles;
		}

		@Override
		protected int firstTab() {
			return getActivity().getIntent().getIntExtra("tab", DAYS - 1);
		}

		@Override
		protected Fragment page(int position) {
			Bundle args = new Bundle();
			args.putBoolean("isdetail", true);
			args.putString("type", getActivity().getIntent().getStringExtra("type"));
			args.putSerializable("listBean", getActivity().getIntent().getSerializableExtra("listBean"));
			// Each call builds a fresh Calendar from now, so a page opened after midnight counts
			// from the new day.
			args.putString("data", CheckUtil.printCalendar(day(position)));
			Fragment fragment = FragmentLive.newInstance();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
