/*
 * Adapts a list of LiveModel entries to channel rows for a list view, reusing recycled rows
 * through a ViewHolder kept in each view's tag. getView fills a row from the model at its
 * position: the icon through ImageDisplayer with a default drawable, the channel name, the program
 * title, the start and end times formatted by LivesActivity.getTime, and the start date. The play
 * arrow is shown only when LivesActivity.isPlay accepts the model.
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

public class SearchAdapter extends BaseAdapter {

	private ArrayList<LiveModel> list;
	private LayoutInflater inflater;
	private Context mContext;

	private ImageDisplayer imageDisplayer;

	public SearchAdapter(ArrayList<LiveModel> list, Context mContext,
			LiveImageThread.ImageCallback callback) {
		// Only the reference is stored, so later changes to the caller's list appear here once the
		// view refreshes.
		this.list = list;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = mContext;
		imageDisplayer = new ImageDisplayer();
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
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		ViewHolder holder;

		// A new row is inflated and its children are looked up once, while a recycled row reuses
		// the holder from its tag instead of calling findViewById again.
		if (view == null) {
			view = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.channelName = (TextView) view
					.findViewById(R.id.live_channel_logo_text);
			holder.numberLayout = (RelativeLayout) view
					.findViewById(R.id.live_channel_number_layout);
			holder.number = (TextView) view
					.findViewById(R.id.live_channel_number);
			holder.play = (ImageView) view
					.findViewById(R.id.live_channel_arrow);
			holder.title = (TextView) view.findViewById(R.id.live_channel_title);
			holder.time = (TextView) view.findViewById(R.id.live_channel_time);
			holder.date = (TextView) view.findViewById(R.id.live_channel_date);
			holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LiveModel model = (LiveModel) getItem(position);

		// Every row is forced to 70 density-scaled pixels high, whatever the inflated layout
		// specifies.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * Constant.density));
		view.setLayoutParams(param);

		imageDisplayer.listLoad(mContext, holder.img_icon, model.getSrc(), 0,
				R.drawable.live_channel_default);
		holder.channelName.setText(model.getChannelName());
		if (!LivesActivity.isPlay(model)) {
			holder.play.setVisibility(View.GONE);
		} else {
			// recycled rows may have hidden the arrow earlier
			holder.play.setVisibility(View.VISIBLE);
		}

		String title = model.getTitle();
		holder.title.setText(title);
		holder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - "
				+ LivesActivity.getTime(model.getEndTime()));
		holder.date.setText(model.getStartDate());

		return view;
	}

	/**
	 * Caches a row's child views; one instance lives in the tag of each inflated row.
	 */
	class ViewHolder {
		public TextView channelName, number, title, time, date;
		public ImageView play, img_icon;
		public RelativeLayout numberLayout;
	}

}
