/*
 * Lists roads for the search screen, with section titles mixed into the same list. Each row's type
 * decides whether it shows as a title or as a tappable road name. A tap on a road starts
 * StreetTrafficActivity for a result, passing the road's id, name, favourite state and the whole
 * item.
 */
package com.dortazo.wxdl.traffic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.activity.StreetTrafficActivity;
import com.dortazo.wxdl.traffic.activity.TrafficSearchActivity;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel.RecommendStreetItem;

import java.util.List;

/** Road rows under section titles (type 3); a road opens its reports, which can follow it. */
public class SearchAdapter extends BaseAdapter {
	private final Context context;
	private final List<RecommendStreetItem> list;
	/**
	 * Caller-chosen row layout; it must contain both traffic_search_item_title and
	 * traffic_search_item_name, or getView fails.
	 */
	private final int layout;

	public SearchAdapter(Context context, List<RecommendStreetItem> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
		// Reused rows are safe because every call below sets both views' visibility, both texts
		// and the click listener again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		final RecommendStreetItem item = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.traffic_search_item_title);
		TextView name = (TextView) convertView.findViewById(R.id.traffic_search_item_name);
		boolean isTitle = item.getType() == 3;
		title.setVisibility(isTitle ? View.VISIBLE : View.GONE);
		name.setVisibility(isTitle ? View.GONE : View.VISIBLE);
		title.setText(item.getName());
		name.setText(item.getName());
		// Title rows get a null listener, which drops any road listener left on a reused row.
		convertView.setOnClickListener(isTitle ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity because of the cast below. The request code lets
				// the caller react when the road's favourite state comes back.
				Intent intent = new Intent(context, StreetTrafficActivity.class);
				intent.putExtra("roadId", item.getId());
				intent.putExtra("roadTitle", item.getName());
				// Only type 2 counts as a favourite; e.g. a type-1 search result opens with
				// isFavorite false.
				intent.putExtra("isFavorite", item.getType() == 2);
				intent.putExtra("RecommendStreetItem", item);
				((Activity) context).startActivityForResult(intent, TrafficSearchActivity.RESULT_TYPE_FAVORITE);
			}
		});
		return convertView;
	}
}
