package com.dortazo.wxdl.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.Calendar;

/**
 * Sailings of a route for today, tomorrow and the day after. The host's extras give the route
 * ("starsite", "endsite"), the chosen day ("departureDate", yyyy-MM-dd) and which of the three
 * days it is ("tab").
 */
public class FragmentTicketListManage extends FragmentTabs {

	public static Fragment newInstance() {
		return new FragmentTicketListManage();
	}

	@Override
	protected String[] titles() {
		return new String[] { "今天", "明天", "后天" };
	}

	@Override
	protected int firstTab() {
		return getActivity().getIntent().getIntExtra("tab", 0);
	}

	@Override
	protected Fragment page(int position) {
		String[] day = getActivity().getIntent().getStringExtra("departureDate").split("-");
		Calendar calendar = CheckUtil.setCalendar(Integer.parseInt(day[0]), Integer.parseInt(day[1]),
				Integer.parseInt(day[2]));
		calendar.add(Calendar.DAY_OF_MONTH, position - firstTab());
		Bundle args = new Bundle();
		args.putString("time", CheckUtil.printCalendar(calendar));
		args.putString("starsite", getActivity().getIntent().getStringExtra("starsite"));
		args.putString("endsite", getActivity().getIntent().getStringExtra("endsite"));
		Fragment fragment = new FragmenTicketList();
		fragment.setArguments(args);
		return fragment;
	}
}
