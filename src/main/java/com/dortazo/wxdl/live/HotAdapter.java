/*
 * Binds LiveModel entries to live_channel rows as a ranked list: each row shows the entry's image,
 * its title and a rank equal to position + 1, while the channel name block, play arrow, time and
 * date are hidden. Rows are recycled through a ViewHolder kept in the view tag, and every bind
 * resets the visibility of each view it touches so a reused row carries no earlier state. The list
 * passed in is held by reference and read directly by getCount and getItem.
 */
package com.dortazo.wxdl.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.ImageDisplayer;

import java.util.ArrayList;

/**
 * 描述：控制热门
 */
public class HotAdapter extends BaseAdapter {

	/**
	 * Holds the row's child views, including the live_channel_logo_text_layout container so the
	 * whole name block can be hidden at once.
	 */
	class ViewHolder {
		public TextView time;
		public TextView date;
		public RelativeLayout numberLayout;
		public TextView number;
		public ImageView play;
		public TextView channelName;
		public RelativeLayout channelId;
		public TextView title;
		public ImageView img_icon;
	}

	private ArrayList<LiveModel> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageDisplayer imageDisplayer;

	public HotAdapter(ArrayList<LiveModel> list, Context context,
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			// Only a null convertView is inflated; the ids looked up below must all exist in
			// live_channel or the later setters throw.
			view = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.channelId = (RelativeLayout) view
					.findViewById(R.id.live_channel_logo_text_layout);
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
		imageDisplayer.listLoad(mContext, holder.img_icon, model.getSrc(),
				0, R.drawable.live_channel_default);
		// INVISIBLE rather than GONE keeps the name block's space in the layout while not drawing
		// it.
		holder.channelName.setVisibility(View.INVISIBLE);
		holder.channelId.setVisibility(View.INVISIBLE);
		// Addition runs before concatenation, so position 0 shows "1" and position 9 shows "10";
		// the rank follows the position, not the model.
		holder.number.setText(position + 1 + "");
		holder.numberLayout.setVisibility(View.VISIBLE);
		holder.number.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.GONE);
		holder.title.setText(model.getTitle());
		// Time and date text are still filled in but then hidden, so this list never shows them.
		holder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - " + LivesActivity.getTime(model.getEndTime()));
		holder.time.setVisibility(View.GONE);
		holder.date.setText(model.getStartDate());
		holder.date.setVisibility(View.GONE);
		return view;
	}
}
