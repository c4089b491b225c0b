/*
 * Binds a list of LiveModel programme entries to rows of the live_channel layout, reusing each
 * inflated row through a ViewHolder kept in the row's tag. The list given to the constructor is
 * held by reference, so getCount and getItem read it directly and it must be non-null before the
 * view asks for rows. Each bind loads the entry's image through ImageDisplayer, shows the channel
 * name, joins title and title2, formats the start and end times with LivesActivity.getTime, shows
 * the start date and shows the play arrow only when LivesActivity.isPlay says so.
 */
package com.dortazo.wxdl.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.ImageDisplayer;

import java.util.ArrayList;

/**
 * 描述：控制频道
 */
public class ChannelAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views after one findViewById pass, so a recycled convertView only
	 * needs getTag.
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

	public ChannelAdapter(String begintime, String endtime) {
	}

	/**
	 * Keeps the given list itself rather than copying it, and takes the inflater from the
	 * context's system service.
	 */
	public ChannelAdapter(ArrayList<LiveModel> list, Context context,
			LiveImageThread.ImageCallback callback) {
		this.list = list;
		mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so ids move whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		ViewHolder holder;
		// Only a null convertView is inflated anew; otherwise the holder set by setTag on first
		// inflation is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.channelName = (TextView) view
					.findViewById(R.id.live_channel_logo_text);
			holder.numberLayout = (RelativeLayout) view
					.findViewById(R.id.live_channel_number_layout);
			holder.number = (TextView) view.findViewById(R.id.live_channel_number);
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
		// Params are replaced on every bind: full parent width and content height.
		Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		view.setFocusable(false);
		imageDisplayer.listLoad(mContext, holder.img_icon, model.getSrc(),
				0, R.drawable.live_channel_default);
		holder.channelName.setText(model.getChannelName());
		// Both branches set visibility because a recycled row may still carry the previous entry's
		// state.
		if (!LivesActivity.isPlay(model)) {
			holder.play.setVisibility(View.GONE);
		} else {
			holder.play.setVisibility(View.VISIBLE);
		}
		String title = model.getTitle();
		// title2 is appended after a space only when non-null and non-empty, e.g. "News" and
		// "Late" give "News Late", while a title2 of "" leaves "News".
		if(model.getTitle2() != null && !"".equals( model.getTitle2() )) {
			title += " " + model.getTitle2();
		}
		holder.title.setText(title);
		// Both times pass through LivesActivity.getTime and are joined by " - ".
		holder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - " + LivesActivity.getTime(model.getEndTime()));
		holder.date.setText(model.getStartDate());
		return view;
	}
}
