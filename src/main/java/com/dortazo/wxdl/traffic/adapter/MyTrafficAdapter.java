/*
 * Builds the rows of a traffic report list: a category icon, a head icon chosen by user level, the
 * name and time, up to three thumbnails that open a photo viewer, a voice bar whose width grows
 * with the recording length, and the text. The constructor measures the screen once to size
 * thumbnails and voice bars and caches two fixed head bitmaps, while FinalBitmap loads the remote
 * images. Playback state lives in each TrafficModel's play flag. Tapping a voice bar either clears
 * the flag and broadcasts a stop, or flags only that row, refreshes the list and sends the model
 * to PlayerService. getView reads the flag to start or reset the row's frame animation.
 */
package com.dortazo.wxdl.traffic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosurePhotoActivity;
import com.dortazo.wxdl.traffic.activity.PlayerService;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.traffic.util.TimeUtil;
import com.dortazo.wxdl.util.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyTrafficAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<TrafficModel> mTrafficModelList;
	/**
	 * Indexed by cate minus one, so cate 1 uses the first icon and cate 7 the last.
	 */
	private static final int[] TRAFFIC_ICONS = {
		R.drawable.traffic_list_icon_changtong,
		R.drawable.traffic_list_icon_shigu,
		R.drawable.traffic_list_icon_yongdu,
		R.drawable.traffic_list_icon_guanzhi,
		R.drawable.traffic_list_icon_shigong,
		R.drawable.traffic_list_icon_luzhang,
		R.drawable.traffic_list_icon_yujing
	};
	/**
	 * getView reads only entries 1 and 2, for the cached bitmaps and the icon tag; a user_level of
	 * 1 or less uses a remote avatar instead.
	 */
	private static final int[] HEAD_ICONS = {
		R.drawable.traffic_list_headicon_user,
		R.drawable.traffic_list_headicon_jiaojing,
		R.drawable.person_icon_0
	};

	private FinalBitmap fb;

	private float screenWidth = 0f;
	private float otherWidth = 0f;
	private float minWidth = 0f;
	private DisplayMetrics metric ;
	private Bitmap bjj,bwise;
	private int imgWidth;
	
	public MyTrafficAdapter(Context context,
			List<TrafficModel> mTrafficModelList) {
		this.context = context;

		// The context must be an Activity, since its window manager supplies the screen size.
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		screenWidth = metric.widthPixels;
		int dis = dip2px(context,100);
		// Three square thumbnails share the width left after 100dp. On a 1080 px wide screen with
		// density 3, 1080 minus 300 gives 780, so each thumbnail is 260 px.
		imgWidth = (int)((screenWidth - dis) / 3);
		otherWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
				metric) ; // for voice mode
		// minWidth is the voice bar width for a zero-second recording; otherWidth is reserved
		// width subtracted before the bar is sized.
		minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				metric) ; // for voice mode
		
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mTrafficModelList = mTrafficModelList;
		
		fb = FinalBitmap.create(context);
		// The user head drawable is shown while avatars load and when they fail.
		fb.configLoadingImage(R.drawable.traffic_list_headicon_user);
		fb.configLoadfailImage(R.drawable.traffic_list_headicon_user);

        Drawable d_jj = context.getResources().getDrawable(HEAD_ICONS[1]);  
        // These casts require both head drawables to be bitmaps; the Bitmaps are fetched once here
        // and reused by every row.
        BitmapDrawable bd_jj = (BitmapDrawable) d_jj;
        bjj= bd_jj.getBitmap();  
        
        Drawable d_wise = context.getResources().getDrawable(HEAD_ICONS[2]);  
        BitmapDrawable bd_wise = (BitmapDrawable) d_wise;
        bwise= bd_wise.getBitmap();  
	}

	private int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before truncating rounds to the nearest pixel: 33dp at density 1.5 gives
		// 49.5, plus 0.5 stored as 50.
		return (int) (dpValue * scale + 0.5f); 
		}
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return mTrafficModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTrafficModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// Declared final so the click listeners below capture this row's model rather than
		// whatever the recycled view shows later.
		final TrafficModel model = mTrafficModelList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.traffic_list_item, null);
			vh.img1 = (ImageView)convertView.findViewById(R.id.img1);
			vh.img2 = (ImageView)convertView.findViewById(R.id.img2);
			vh.img3 = (ImageView)convertView.findViewById(R.id.img3);
			vh.layout_img = (LinearLayout)convertView.findViewById(R.id.layout_img);
			vh.trafficView = (ImageView) convertView
					.findViewById(R.id.traffic_list_item_traffictype);
			vh.usericon = (CircularImage) convertView
					.findViewById(R.id.traffic_list_item_usericon);
			vh.trafficTimeView = (TextView) convertView
					.findViewById(R.id.traffic_list_item_time);
			vh.nameView = (TextView)convertView.findViewById(R.id.traffic_list_item_name);
			vh.vipView = (ImageView) convertView
					.findViewById(R.id.traffic_list_item_vip);
			vh.voiceLayout = (RelativeLayout) convertView
					.findViewById(R.id.traffic_list_item_voice_layout);
			vh.progress = (ImageView) convertView
					.findViewById(R.id.traffic_list_item_play_progress);
			// The progress view is also stored on the voice layout under the AUDIOINFO_TAG key, so
			// code holding only the layout can reach it.
			vh.voiceLayout.setTag(R.string.AUDIOINFO_TAG,vh.progress);
			vh.secondsView = (TextView) convertView
					.findViewById(R.id.traffic_list_item_time_seconds);
			vh.secondsViewLogo = (TextView) convertView
					.findViewById(R.id.traffic_list_item_seconds_logo);
			vh.contentView = (TextView) convertView.findViewById(R.id.traffic_list_item_content);
			vh.contentView2 = (TextView) convertView.findViewById(R.id.traffic_list_item_content2);
			vh.img_read = (ImageView)convertView.findViewById(R.id.img_read);
			
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}

		// Icon is replaced for cate 1..7; when index < 0 (cate 0 or below) the icon is
		// hidden further down.
		int index = model.getCate() - 1;
		if (index >= 0 && index < TRAFFIC_ICONS.length) {
			vh.trafficView.setBackgroundDrawable(context.getResources()
					.getDrawable(TRAFFIC_ICONS[index]));
		} 
		// A thumbnail shows only when its URL is non-empty. Each click handler gathers the
		// non-empty full-size URLs in slot order and opens DisclosurePhotoActivity with its own
		// slot number, 0, 1 or 2, as the start index.
		if(model.getImg1_thumb() != null && model.getImg1_thumb().length() > 0){
			vh.img1.setVisibility(View.VISIBLE);
			// Forces a square of imgWidth on each side.
			vh.img1.getLayoutParams().width = this.imgWidth;
			vh.img1.getLayoutParams().height = this.imgWidth;
			fb.display(vh.img1, model.getImg1_thumb());
			
			// Listeners are set again on every bind, so a recycled view never keeps the previous
			// row's handler.
			vh.img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ArrayList<String> urls = new ArrayList<String>();
					if(model.getImg1() != null && model.getImg1().length() > 0){
						urls.add(model.getImg1());
					}
					if(model.getImg2() != null && model.getImg2().length() > 0){
						urls.add(model.getImg2());
					}
					if(model.getImg3() != null && model.getImg3().length() > 0){
						urls.add(model.getImg3());
					}
					
					Intent intent = new Intent(context,
							DisclosurePhotoActivity.class);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_picture_key",
							urls);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_index_key",
							0);
					context.startActivity(intent);
				}
			});
			
		}else{
			vh.img1.setVisibility(View.GONE);
		}
		
		if(model.getImg2_thumb() != null && model.getImg2_thumb().length() > 0){
			vh.img2.setVisibility(View.VISIBLE);
			vh.img2.getLayoutParams().width = this.imgWidth;
			vh.img2.getLayoutParams().height = this.imgWidth;
			fb.display(vh.img2, model.getImg2_thumb());
			vh.img2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ArrayList<String> urls = new ArrayList<String>();
					if(model.getImg1() != null && model.getImg1().length() > 0){
						urls.add(model.getImg1());
					}
					if(model.getImg2() != null && model.getImg2().length() > 0){
						urls.add(model.getImg2());
					}
					if(model.getImg3() != null && model.getImg3().length() > 0){
						urls.add(model.getImg3());
					}
					
					Intent intent = new Intent(context,
							DisclosurePhotoActivity.class);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_picture_key",
							urls);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_index_key",
							1);
					context.startActivity(intent);
				}
			});
			
		}else{
			vh.img2.setVisibility(View.GONE);
		}
		
		if(model.getImg3_thumb() != null && model.getImg3_thumb().length() > 0){
			vh.img3.setVisibility(View.VISIBLE);
			vh.img3.getLayoutParams().width = this.imgWidth;
			vh.img3.getLayoutParams().height = this.imgWidth;
			fb.display(vh.img3, model.getImg3_thumb());
			vh.img3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ArrayList<String> urls = new ArrayList<String>();
					if(model.getImg1() != null && model.getImg1().length() > 0){
						urls.add(model.getImg1());
					}
					if(model.getImg2() != null && model.getImg2().length() > 0){
						urls.add(model.getImg2());
					}
					if(model.getImg3() != null && model.getImg3().length() > 0){
						urls.add(model.getImg3());
					}
					
					Intent intent = new Intent(context,
							DisclosurePhotoActivity.class);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_picture_key",
							urls);
					intent.putExtra(
							"DisclosurePhotoActivity.bundle_index_key",
							2);
					context.startActivity(intent);
				}
			});
			
		}else{
			vh.img3.setVisibility(View.GONE);
		}

		// level is user_level minus one. A user_level of 1 or lower loads the avatar URL, 2 shows
		// the first cached bitmap and 3 the second, while higher values leave whatever icon the
		// recycled view held.
		int level = model.getUser_level() - 1;
		if (level <= 0) {
			vh.usericon.setTag(model.getAvatar());
			fb.display(vh.usericon, model.getAvatar());
		} else if(level == 1){
			vh.usericon.setTag("" + HEAD_ICONS[level]);
			vh.usericon.setImageBitmap(bjj);
		}else if(level == 2){
			vh.usericon.setTag("" + HEAD_ICONS[level]);
			vh.usericon.setImageBitmap(bwise);
		}
		vh.nameView.setText(model.getUser_name());
		// The orange name and the vip icon go with user_level 2 and 3; every other level gets blue
		// and a hidden vip icon.
		if(level != 1 && level != 2){
			vh.nameView.setTextColor(context.getResources().getColor(R.color.blue));
			vh.vipView.setVisibility(View.INVISIBLE);
		}else{
			vh.nameView.setTextColor(context.getResources().getColor(R.color.light_orange));
			vh.vipView.setVisibility(View.VISIBLE);
		}
		
		// add_time holds seconds, and "000" makes milliseconds before TimeUtil formats it; empty
		// or literal "null" values leave the time blank.
		if (model.getAdd_time() == null || "".equals(model.getAdd_time()) || "null".equals(model.getAdd_time())) {
			vh.trafficTimeView.setText("");
		} else {
			vh.trafficTimeView.setText(TimeUtil.getFormatTime(model.getAdd_time()+"000"));
		}

		final ImageView p = vh.progress;
		// The progress background must be an AnimationDrawable. Starting only when it is not
		// running keeps a rebind from restarting the animation; stopping also selects frame 0, so
		// a recycled row shows the idle frame.
		final AnimationDrawable AniDraw = (AnimationDrawable) p.getBackground();
		if (model.isPlay()) {
			if(!AniDraw.isRunning()){
				AniDraw.start();
			}
		} else {
			AniDraw.stop();
			AniDraw.selectDrawable(0);
		}

		vh.voiceLayout.setVisibility(View.VISIBLE);
		
		
		// Every row shows the voice bar; zero seconds gives the minimum width and hides the
		// seconds logo.
		disposeVoiceLayoutSize(vh.voiceLayout, model.getAudio_second());
		if (model.getAudio_second() > 0) {
			vh.secondsView.setText(model.getAudio_second() + "");
			vh.secondsViewLogo.setVisibility(View.VISIBLE);
		}else {
			vh.secondsView.setText("");
			vh.secondsViewLogo.setVisibility(View.INVISIBLE);
		}
		// Hides the category icon for cate 0 or below; a cate above 7 stays visible with the
		// background it already had.
		if (index < 0) {
			vh.trafficView.setVisibility(View.INVISIBLE);
		}else {
			vh.trafficView.setVisibility(View.VISIBLE);
		}
		vh.voiceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the playing row clears its flag, resets the animation and broadcasts the
				// stop action.
				if (model.isPlay()) {
					model.setPlay(false);
					AniDraw.stop();
					AniDraw.selectDrawable(0);
					Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
					context.sendBroadcast(intent);
				} else {
					// Flags the tapped row and clears all others; notifyDataSetChanged then
					// rebinds the visible rows so their animations reset.
					for (int i = 0; i < mTrafficModelList.size(); i++) {
						TrafficModel model = mTrafficModelList.get(i);
						if (i == position) {
							model.setPlay(true);
						} else {
							model.setPlay(false);
						}
					}
					MyTrafficAdapter.this.notifyDataSetChanged();
					AniDraw.start();
					// The loop variable is out of scope here, so model is the tapped row's
					// captured model; it is sent alone in a list with PLAY_TYPE_NORMAL.
					ArrayList<TrafficModel> one = new ArrayList<TrafficModel>();
					one.add(model);
					context.sendBroadcast(new Intent(PlayerService.ACTION_UPDATE_DATA_LIST)
							.putExtra("PLAY_TYPE", PlayerService.PLAY_TYPE_NORMAL).putExtra("data", one));
				}
			}
		});
		
		
		// The read marker is hidden on every row.
		vh.img_read.setVisibility(View.INVISIBLE);
		// The image strip is shown when any one of the three thumbnails is present.
		if((model.getImg3_thumb() != null && model.getImg3_thumb().length() > 0)||
			(model.getImg1_thumb() != null && model.getImg1_thumb().length() > 0) ||
			(model.getImg2_thumb() != null && model.getImg2_thumb().length() > 0)){
			vh.layout_img.setVisibility(View.VISIBLE);
		}else{
			vh.layout_img.setVisibility(View.GONE);
		}
		
		
		if(model.getContent() != null && !"".equals(model.getContent())){
			vh.contentView.setVisibility(View.VISIBLE);
			vh.contentView.setText(model.getContent());
			vh.contentView2.setVisibility(View.VISIBLE);
			vh.contentView2.setText(model.getContent());
		}else{
			vh.contentView.setVisibility(View.GONE);
			vh.contentView.setText("");
			vh.contentView2.setVisibility(View.GONE);
		}
		// This overrides the visibility set above for contentView. With images it is hidden and
		// only contentView2 shows the text; without images it becomes visible even when its text
		// is empty.
		if(vh.layout_img.getVisibility() == View.VISIBLE){
			vh.contentView.setVisibility(View.GONE);
		}else{
			vh.contentView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private static class ViewHolder {

		private ImageView trafficView;
		private CircularImage usericon;
		private TextView trafficTimeView;
		private RelativeLayout voiceLayout;
		private TextView secondsView;
		private ImageView progress;
		private TextView secondsViewLogo;
		private ImageView vipView;
		private TextView nameView;
		private TextView contentView;
		private TextView contentView2;
		private ImageView img_read;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private LinearLayout layout_img;

	}

	// 语音条宽度随录音秒数增长，60秒时达到最大宽度
	private void disposeVoiceLayoutSize(RelativeLayout rl ,int time) {

		// The width between 80dp and the screen less 180dp is split into 60 steps. At 1080 px and
		// density 3, (1080 - 300 - 240) / 60 gives 9 px per second, so 10 s gives 240 + 90 = 330
		// px and 60 s gives 780 px.
		float singleSize = (screenWidth - otherWidth - minWidth )/ 60;
		float addSize = singleSize * time;
		rl.getLayoutParams().width = (int) (minWidth + addSize);
	}

	

}
