/*
 * Shows as rows only the entries whose name is not empty, each with a chosen or unchosen marker
 * and an extra icon when the entry is checked. The constructor counts the named entries once into
 * SIZE. namedAt maps a row position to the matching named entry by skipping unnamed ones.
 * getCount, getItem and getView therefore agree only while the list and its names stay as they
 * were at construction.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.MoviePayOrderByActionModel;

import java.util.List;

public class TicketActivityListAdapter extends BaseAdapter {

	private List<MoviePayOrderByActionModel> activityList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int SIZE=0;

	public TicketActivityListAdapter(Context context, List<MoviePayOrderByActionModel> list) {
            this.mContext = context;
            this.activityList = list;
            mInflater = LayoutInflater.from(context);
            SIZE = list.size();
           
            for (int i = 0; i < list.size(); i++) {
				if (TextUtils.isEmpty(list.get(i).getName())) {
					// Example: names "A", "", "B" give 3 minus 1, so 2 rows.
					SIZE--;
				}
			}
	}

	@Override
	public int getCount() {
		return SIZE;
	}

	@Override
	public Object getItem(int position) {
		return namedAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_movie_activity_list_itemchoose, null);
			holder.mChooseIcon =(ImageView)convertView.findViewById(R.id.movie_activity_chooseactivityicon);
			
			holder.mChooseOk=(ImageView)convertView.findViewById(R.id.movie_activity_choose);
			holder.mActivityName=(TextView)convertView.findViewById(R.id.movie_activity_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checked state drives both the marker image and the icon visibility; each branch sets
		// both because the row view may be reused.
		if(namedAt(position).isCheck())
		{
			holder.mChooseOk.setImageResource(R.drawable.movie_choose);
			holder.mChooseIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mChooseOk.setImageResource(R.drawable.movie_unchoose);
			holder.mChooseIcon.setVisibility(View.GONE);
		}
		holder.mActivityName.setText(""+namedAt(position).getName());
		
		return convertView;
	}

	/** Returns the entry for a row, counting only entries whose name is not null or empty. */
	private MoviePayOrderByActionModel namedAt(int position) {
		for (MoviePayOrderByActionModel m : activityList) {
			// The decrement runs only for named entries, since && skips it for empty names: for
			// "A", "", "B" and position 1, "A" turns 1 into 0, "" is skipped, and "B" matches 0.
			if (!TextUtils.isEmpty(m.getName()) && position-- == 0) {
				return m;
			}
		}
		// Reached when the position is at or past the number of named entries.
		return null;
	}

	public static class ViewHolder {
		private ImageView mChooseIcon;
		private ImageView mChooseOk;
		private TextView mActivityName;
	}
}
