/*
 * Adds two things to the rows drawn by MyTrafficAdapter: the read mark, and a play/stop toggle on
 * each row's voice bar. Starting one report clears the play flag on every other report, resets the
 * activity's navigation state and play flag, and broadcasts a one-item list to PlayerService.
 * Stopping broadcasts a stop and clears the flag.
 */
package com.dortazo.wxdl.traffic.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.activity.PlayerService;
import com.dortazo.wxdl.traffic.activity.TrafficVoiceActivity;
import com.dortazo.wxdl.traffic.model.TrafficModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports near me: the rows of MyTrafficAdapter, plus the mark of a report already heard, and
 * a voice bar that stops the drive-along reading and plays just this report.
 */
public class TrafficAdapter extends MyTrafficAdapter {
	private final TrafficVoiceActivity activity;
	/**
	 * The same list object handed to the superclass, so play flags set here show up in rows drawn
	 * by either class.
	 */
	private final List<TrafficModel> list;

	public TrafficAdapter(TrafficVoiceActivity activity, List<TrafficModel> list) {
		super(activity, list);
		this.activity = activity;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final TrafficModel model = list.get(position);
		// INVISIBLE rather than GONE keeps the mark's space, so unread rows line up with read
		// ones.
		row.findViewById(R.id.img_read).setVisibility(model.isRead() ? View.VISIBLE : View.INVISIBLE);
		row.findViewById(R.id.traffic_list_item_voice_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the voice bar carrying, under AUDIOINFO_TAG, a view whose background
				// is an AnimationDrawable; otherwise this cast throws.
				AnimationDrawable anim = (AnimationDrawable) ((View) v.getTag(R.string.AUDIOINFO_TAG)).getBackground();
				if (model.isPlay()) {
					model.setPlay(false);
					anim.stop();
					// Shows frame 0 again, so the icon returns to its idle look instead of
					// freezing mid-animation.
					anim.selectDrawable(0);
					activity.sendBroadcast(new Intent(PlayerService.ACTION_UPDATE_STOP_PLAY));
					activity.setPlayItemFlag(false);
				} else {
					// Leaves exactly one report marked as playing, the tapped one.
					for (TrafficModel m : list) {
						m.setPlay(m == model);
					}
					activity.stopPollingService();
					activity.resetNavigationBG();
					activity.setPlayItemFlag(true);
					// A one-item list, so the player is handed just this report.
					ArrayList<TrafficModel> one = new ArrayList<TrafficModel>();
					one.add(model);
					activity.sendBroadcast(new Intent(PlayerService.ACTION_UPDATE_DATA_LIST)
							.putExtra("PLAY_TYPE", PlayerService.PLAY_TYPE_NORMAL).putExtra("data", one));
					// Redraws every row, so the row that was playing before loses its playing
					// state.
					notifyDataSetChanged();
				}
			}
		});
		return row;
	}
}
