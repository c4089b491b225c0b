/*
 * Binds LiveModel entries to live_channel rows in a compact form showing only the image, the title
 * and a favourites icon, with channel name, time and date hidden. Rows are recycled through a
 * ViewHolder kept in the view tag, and each row gets a fixed height of 70 scaled by
 * Constant.density. The backing list can be swapped with setList or shortened with removeItem;
 * neither calls notifyDataSetChanged, so the caller has to do that before the view reads getCount
 * again.
 */
package com.dortazo.wxdl.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.ImageDisplayer;
import com.dortazo.wxdl.util.Constant;

import java.util.ArrayList;

/**
 * 描述：控制频道
 */
public class FocusOnAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views so a recycled row is rebound through getTag without further
	 * lookups.
	 */
	class ViewHolder {
		public TextView time;
		public TextView date;
		public RelativeLayout numberLayout;
		public TextView number;
		public ImageView play;
		public TextView channelName;
		public TextView title;
		public ImageView img_icon;
	}

	private ArrayList<LiveModel> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageDisplayer imageDisplayer;

	public FocusOnAdapter(ArrayList<LiveModel> list, Context context,
			LiveImageThread.ImageCallback callback) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		imageDisplayer = new ImageDisplayer();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	/**
	 * Removes by index only when the list exists and the position is below its size; a position at
	 * or past the end is ignored.
	 */
	public void removeItem(int position) {

		if (list != null && position < list.size()) {

			list.remove(position);

		}
	}

	/**
	 * Replaces the list by reference; getCount and getItem use the new list from their next call.
	 */
	public void setList(ArrayList<LiveModel> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.channelName = (TextView) view
					.findViewById(R.id.live_channel_logo_text);
			holder.numberLayout = (RelativeLayout) view
					.findViewById(R.id.live_channel_number_layout);
			holder.number = (TextView) view
					.findViewById(R.id.live_channel_number);
			holder.play = (ImageView) view.findViewById(R.id.live_channel_arrow);
			holder.title = (TextView) view.findViewById(R.id.live_channel_title);
			holder.time = (TextView) view.findViewById(R.id.live_channel_time);
			holder.date = (TextView) view.findViewById(R.id.live_channel_date);
			holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LiveModel model = (LiveModel) this.getItem(position);
		// Width matches the parent and height is 70 density-scaled units: with Constant.density
		// 2.0 the row is (int)(70 * 2.0) = 140 pixels tall.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * Constant.density));
		view.setLayoutParams(param);
		imageDisplayer.listLoad(mContext, holder.img_icon, model.getSrc(),
				0, R.drawable.live_channel_default);
		// Name, time and date are hidden on every bind, so reused rows never show them.
		holder.channelName.setVisibility( View.GONE );
		// The arrow's existing RelativeLayout params are edited in place, pinning it to the
		// parent's top with a right margin of 10 scaled by density; the cast requires the arrow's
		// parent to be a RelativeLayout, and repeating the edits on a reused row gives the same
		// result.
		RelativeLayout.LayoutParams  playParam = (RelativeLayout.LayoutParams ) holder.play.getLayoutParams();
		playParam.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		playParam.setMargins(0, 0, (int)(10 * Constant.density),0);
		// The arrow view is reused to show the favourites icon.
		holder.play.setImageResource(R.drawable.live_icon_tv_favorites);
		holder.title.setText(model.getTitle());
		holder.time.setVisibility(View.GONE);
		holder.date.setVisibility(View.GONE);
		return view;
	}
}
