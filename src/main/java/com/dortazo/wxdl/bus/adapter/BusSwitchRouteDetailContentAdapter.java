/*
 * Builds swipeable pages for a view pager from transfer plans, one page per list entry, each
 * inflated fresh from the route row layout. The page view itself is the key object the pager
 * tracks: instantiateItem adds and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it again.
 */
package com.dortazo.wxdl.bus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;

import java.util.ArrayList;

/** One page per transfer plan: start → target, the lines and the summary. */
public class BusSwitchRouteDetailContentAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<BusRouteDetailModel> list;
	/**
	 * Start and target names are the same for every page and are put in front of each plan's
	 * detail.
	 */
	private final String start;
	private final String target;

	public BusSwitchRouteDetailContentAdapter(Context context, ArrayList<BusRouteDetailModel> list, String start,
			String target) {
		this.context = context;
		this.list = list;
		this.start = start;
		this.target = target;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.bus_switch_route_item, container, false);
		// With start 'A' and target 'B', the detail text reads 'A → B', a line break, then the
		// plan's own summary.
		BusRouteDetailModel model = list.get(position);
		((TextView) page.findViewById(R.id.bus_switch_route_content)).setText(model.getRouteContent());
		((TextView) page.findViewById(R.id.bus_switch_route_detail)).setText(start + " → " + target + "\n"
				+ model.getDetail());
		// The pager only receives the returned object, so the page has to be attached to the
		// container here.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
