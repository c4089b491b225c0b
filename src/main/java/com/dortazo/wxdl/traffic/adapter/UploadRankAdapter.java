/*
 * Adapts leaderboard items into numbered rows. The list is null until setData supplies one, and
 * setData also refreshes the view.
 */
package com.dortazo.wxdl.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.model.UploadRankModel;

import java.util.List;

/** Leaderboard rows: place, user name and number of uploaded reports. */
public class UploadRankAdapter extends BaseAdapter {
	private final Context context;
	private List<UploadRankModel.Item> items;

	public UploadRankAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<UploadRankModel.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.traffic_rank_item, parent, false);
		}
		UploadRankModel.Item item = items.get(position);
		((TextView) convertView.findViewById(R.id.traffic_rank_place)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.traffic_rank_name)).setText(item.getUser_name());
		((TextView) convertView.findViewById(R.id.traffic_rank_total)).setText(item.getTotal() + "条");
		return convertView;
	}
}
