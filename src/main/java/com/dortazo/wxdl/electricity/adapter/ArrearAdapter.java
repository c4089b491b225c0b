/*
 * Turns an ArrearModel list into two-column rows, with what was due on the left and the total owed
 * on the right.
 */
package com.dortazo.wxdl.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.model.ArrearModel;

import java.util.List;

/** Arrear rows: what was due and the total owed. */
public class ArrearAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is kept as given, so its changes show after notifyDataSetChanged.
	 */
	private final List<ArrearModel> list;

	public ArrearAdapter(Context context, List<ArrearModel> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.electricity_list_item, parent, false);
		}
		ArrearModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.electricity_list_item_left)).setText("应收 " + model.getFee_need());
		((TextView) convertView.findViewById(R.id.electricity_list_item_right)).setText(model.getOwe_sum());
		return convertView;
	}
}
