/*
 * Feeds a list view with transfer plans, one recycled row per BusRouteDetailModel, showing the
 * plan's route text above its detail summary; BusSwitchRouteDetailContentAdapter builds pages from
 * the same row layout.
 */
package com.dortazo.wxdl.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;

import java.util.ArrayList;

/** Transfer plans: the lines ridden and the summary (transfers, stops, walking, minutes). */
public class BusSwitchRouteAdapter extends BaseAdapter {
	/**
	 * Read directly on each call; its size is the row count.
	 */
	private final ArrayList<BusRouteDetailModel> list;
	private final Context context;

	public BusSwitchRouteAdapter(ArrayList<BusRouteDetailModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle; a recycled row keeps its views
		// and just gets new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_switch_route_item, parent, false);
		}
		BusRouteDetailModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.bus_switch_route_content)).setText(model.getRouteContent());
		((TextView) convertView.findViewById(R.id.bus_switch_route_detail)).setText(model.getDetail());
		return convertView;
	}
}
