/*
 * Turns a BillModel list into two-column rows: the period on the left and sum_value on the right.
 * In mode 3 a period of the form year-quarter is rewritten in Chinese.
 */
package com.dortazo.wxdl.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.model.BillModel;

import java.util.List;

/** Bill rows: the bill's period and its total consumption (mode 3: quarters). */
public class BillAdapter extends BaseAdapter {
	private final Context context;
	private final List<BillModel> list;
	/**
	 * 3 selects the quarter format for the period; any other value shows time as sent.
	 */
	private final int mode;

	public BillAdapter(Context context, List<BillModel> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
		BillModel model = list.get(position);
		String time = model.getTime();
		// The text must be four digits, a dash and one digit. The four digits become the year and
		// the last digit the quarter, giving "yyyy年第q季度". A two-digit part after the dash, or a
		// null time, is shown unchanged.
		if (mode == 3 && time != null && time.matches("\\d{4}-\\d")) {
			time = time.substring(0, 4) + "年第" + time.substring(5) + "季度";
		}
		((TextView) convertView.findViewById(R.id.electricity_list_item_left)).setText(time);
		((TextView) convertView.findViewById(R.id.electricity_list_item_right)).setText(model.getSum_value());
		return convertView;
	}
}
