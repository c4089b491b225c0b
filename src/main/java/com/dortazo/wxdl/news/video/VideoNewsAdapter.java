/*
 * Lays a flat list of video news models out as list rows of three cells each (left, middle, right)
 * and opens the matching screen when a cell is tapped. getCount turns the model count into a row
 * count, and getView maps row n to models 3n, 3n+1 and 3n+2, hiding the middle or right cell when
 * the list runs out. Each cell's click goes through toDetail, which picks a web page or the video
 * player for that model. The adapter reads the list it was given, so whoever owns that list must
 * call notifyDataSetChanged after changing it.
 */
package com.dortazo.wxdl.news.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.util.ImageLoader;
import com.telvaria.PlayVideoActivity;

import java.util.ArrayList;

public class VideoNewsAdapter extends BaseAdapter{
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so the search screen can clear and refill it and the
	 * rows regroup on the next notifyDataSetChanged.
	 */
	private final ArrayList<VideoNewsModel> mModels;
	private final ImageLoader mImageLoader;
	private boolean isRightVisible = true;

	public VideoNewsAdapter(Context context, ArrayList<VideoNewsModel> models) {
		mContext = context;
		mModels = models;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(mContext);
	}
	@Override
	public int getCount() {
		int num = mModels.size();
		isRightVisible = num % 3 == 0;
		// Rounds the model count up to whole rows: 6 models give 6/3 = 2 rows, 7 give 7/3+1 = 3
		// rows, and 0 gives 0 rows.
		return isRightVisible? num/3 : num/3+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its eighteen child views in a ViewHolder stored as the tag, so a
		// recycled row skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_news_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.video_news_list_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.video_news_list_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.video_news_list_item_content);
			holder.length = (TextView) convertView.findViewById(R.id.video_news_list_item_length);
			holder.time = (TextView) convertView.findViewById(R.id.video_news_list_item_time);
			holder.rl_left=(View)convertView.findViewById(R.id.rl_left);
			
			holder.img_middle=(ImageView)convertView.findViewById(R.id.video_news_list_item_image_middle);
			holder.title_middle=(TextView)convertView.findViewById(R.id.video_news_list_item_title_middle);
			holder.content_middle = (TextView) convertView.findViewById(R.id.video_news_list_item_content_middle);
			holder.length_middle = (TextView) convertView.findViewById(R.id.video_news_list_item_length_middle);
			holder.time_middle = (TextView) convertView.findViewById(R.id.video_news_list_item_time_middle);
			holder.rl_middle=(View)convertView.findViewById(R.id.rl_middle);
			
			holder.img_right=(ImageView)convertView.findViewById(R.id.video_news_list_item_image_right);
			holder.title_right=(TextView)convertView.findViewById(R.id.video_news_list_item_title_right);
			holder.content_right = (TextView) convertView.findViewById(R.id.video_news_list_item_content_right);
			holder.length_right = (TextView) convertView.findViewById(R.id.video_news_list_item_length_right);
			holder.time_right = (TextView) convertView.findViewById(R.id.video_news_list_item_time_right);
			holder.rl_right=(View)convertView.findViewById(R.id.rl_right);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每行显示三个视频
		int index = position * 3;
		// Row 2 of a 7-model list starts at index 6; index 7 is past the end, so that row shows
		// only its left cell.
		final VideoNewsModel model=mModels.get(index);
		String url = model.getImgurl_android();
		holder.img.setTag(url);
		mImageLoader.displayImage(url, holder.img);
		holder.title.setText(model.getTitle());
		
		// Listeners are set again on every bind so that a recycled row opens the model it now
		// shows, not the one it showed before.
		holder.rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetail(model);
			}
		});
		
		if(index+1<mModels.size()){
			final VideoNewsModel model2=mModels.get(index+1);
			String url2 = model2.getImgurl_android();
			holder.img_middle.setTag(url2);
			mImageLoader.displayImage(url2, holder.img_middle);
			holder.title_middle.setText(model2.getTitle());
			// The middle and right cells are made visible again here because a recycled row may
			// have had them hidden by an earlier short final row.
			holder.rl_middle.setVisibility(View.VISIBLE);
			holder.rl_middle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toDetail(model2);
				}
			});
			
			if(index+2<mModels.size()){
				final VideoNewsModel model3=mModels.get(index+2);
				String url3 = model3.getImgurl_android();
				holder.img_right.setTag(url3);
				mImageLoader.displayImage(url3, holder.img_right);
				holder.title_right.setText(model3.getTitle());
				holder.rl_right.setVisibility(View.VISIBLE);
				holder.rl_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDetail(model3);
					}
				});
			}else{
				holder.rl_right.setVisibility(View.GONE);
			}
			
		}else{
			holder.rl_middle.setVisibility(View.GONE);
			holder.rl_right.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void toDetail(VideoNewsModel model){
		// A non-null, non-empty link opens the web view with the title and link. Otherwise a click
		// statistic is sent with type "2" and videonews_id, then the player starts with the
		// Android play URL, the title and the id. The statistic is sent only on the player path.
		if(model.getLink()!=null&&!"".equals(model.getLink())){
			Intent intent = new Intent(mContext, WebviewActivity.class);
			intent.putExtra("title", model.getTitle());
			intent.putExtra("url", model.getLink());
			mContext.startActivity(intent);
		}else{
		//发送播放统计
		NewsRestService.clickStat("2", model.getVideonews_id());	
		//跳转播放页面
		Intent intent_play = new Intent(mContext,PlayVideoActivity.class);
		intent_play.putExtra("VIDEO_URL", model.getPlay_url_android());
		intent_play.putExtra("voidTitle", model.getTitle());
		intent_play.putExtra("VIDEO_ID", model.getId());
		mContext.startActivity(intent_play);
	}
	}
	
	/**
	 * Holds one image, four text views and one clickable container per cell. The container
	 * (rl_left, rl_middle, rl_right) is what gets the click listener and the visibility change.
	 */
	static class ViewHolder {

		ImageView img;
		TextView title;
		TextView content;
		TextView length;
		TextView time;
		View rl_left;
		
		ImageView img_middle;
		TextView title_middle;
		TextView content_middle;
		TextView length_middle;
		TextView time_middle;
		View rl_middle;

		ImageView img_right;
		TextView title_right;
		TextView content_right;
		TextView length_right;
		TextView time_right;
		View rl_right;
	}
}
