/*
 * Shows a list of plain strings, binding each to the text view R.id.tv_item of a recycled or
 * freshly inflated row.
 */
package com.dortazo.wxdl.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;

import java.util.ArrayList;

/**
 * The quick-input tags of the chosen column, one text cell (R.id.tv_item) each.
 */
public class DisclosureFastinputAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mListData;

	public DisclosureFastinputAdapter(Context context, ArrayList<String> listData) {
		mInflater = LayoutInflater.from(context);
		mListData = listData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still expect a real list.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without attaching, because the list view adds the row itself; later calls
			// reuse the row and only reset its text.
			convertView = mInflater.inflate(R.layout.disclosure_fastinput_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_item)).setText(mListData.get(position));
		return convertView;
	}
}
