/*
 * Holds a list of string maps and binds each map to one water_site_item row. setItems replaces the
 * list and notifies the view. getView fills the title, distance, address and phone text and shows
 * the near marker per row. The item id is simply the position.
 */
package com.dortazo.wxdl.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dortazo.wxdl.R;

/**
 * Service-point rows from maps with the keys sitetitle, distance, siteaddress, sitetel and isNear
 * ("1" marks the nearest).
 */
public class WaterSiteadapter extends BaseAdapter {
	private final Context mContext;
	private List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();

	public WaterSiteadapter(Context context) {
		mContext = context;
	}

	public void setItems(List<Map<String, String>> items) {
		// A null list becomes an empty one, so getCount returns 0 rather than failing. A non-null
		// list is kept by reference, not copied.
		mItems = items == null ? new ArrayList<Map<String, String>>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when there is none to reuse. Every field is then set on each
			// call, so a reused row keeps no values from its previous item.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.water_site_item, parent, false);
		}
		Map<String, String> item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.water_site_title)).setText(item.get("sitetitle"));
		((TextView) convertView.findViewById(R.id.water_site_distance)).setText(item.get("distance"));
		((TextView) convertView.findViewById(R.id.water_site_address)).setText(item.get("siteaddress"));
		((TextView) convertView.findViewById(R.id.water_site_tel)).setText(item.get("sitetel"));
		// The marker shows only when isNear is exactly "1"; any other value or a missing key hides
		// it with GONE.
		convertView.findViewById(R.id.water_site_near).setVisibility(
				"1".equals(item.get("isNear")) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
