/*
 * Adapts a list of BusSearchModel rows for a list view, using one row layout for every entry. The
 * searchType given at construction decides which model fields fill the row: a line search shows
 * the line name, and a station search shows the station name. Any other type shows the place name
 * with its address underneath. Rows are recycled through convertView.
 */
package com.dortazo.wxdl.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.BusSearchActivity;
import com.dortazo.wxdl.bus.model.BusSearchModel;

import java.util.ArrayList;

/** Rows of a bus search: a line name, a station name, or a place with its address. */
public class BusSearchAdapter extends BaseAdapter {
	/**
	 * Held by reference and read on every getCount and getView call, so changes to it appear only
	 * after the list is told to refresh.
	 */
	private final ArrayList<BusSearchModel> list;
	private final int searchType;
	private final Context context;

	public BusSearchAdapter(ArrayList<BusSearchModel> list, int searchType, Context context) {
		this.list = list;
		this.searchType = searchType;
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
		// The position doubles as the id, so an id follows the slot, not the item, if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_search_item, parent, false);
		}
		BusSearchModel model = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.bus_search_item_name);
		TextView address = (TextView) convertView.findViewById(R.id.bus_search_item_address);
		// Hidden first, so that only the place branch below makes the address visible.
		address.setVisibility(View.GONE);
		if (searchType == BusSearchActivity.STARTACTIVITY_TYPE_SEARCH_LINE) {
			name.setText(model.getLineLName());
		} else if (searchType == BusSearchActivity.STARTACTIVITY_TYPE_SEARCH_STATION) {
			name.setText(model.getStationName());
		} else {
			name.setText(model.getSwitchName());
			address.setText(model.getSwitchAddress());
			address.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
