/*
 * Binds a list of ActionModel entries to rows showing a title, a summary, an optional picture and
 * a two-line start and end time. getView reuses rows through a ViewHolder in the view tag. When an
 * image URL is present, it checks a URL-keyed map of soft references, then asks the on-disk
 * ImageThreadLoader, and otherwise sets a default background. ImageLoadStartListener hands a late
 * image only to a view whose tag still holds its URL, and always adds the image to the shared map.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.ActionModel;
import com.dortazo.wxdl.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketActivityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ActionModel> mListData;
	private Context mContext;
	
	/**
	 * Soft references let the collector drop cached drawables under memory pressure, so a present
	 * key can still give null.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	
	public TicketActivityAdapter(Context context,ArrayList<ActionModel> list){
		mInflater=LayoutInflater.from(context);
		mContext=context;
		mListData=list;
		
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}
	
	@Override
	public int getCount() {
		return mListData==null?0:mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData==null?null:mListData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_activity_listitem,null);
			holder.mtitle = (TextView)convertView.findViewById(R.id.movie_activity_title);
			holder.mcontent = (TextView)convertView.findViewById(R.id.movie_activity_iteminfo);
			holder.mimage = (ImageView)convertView.findViewById(R.id.movie_activity_itemimg);
			holder.mTimeLine = (TextView)convertView.findViewById(R.id.movie_activity_timeline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String PageUrl = null;
		if(mListData!=null)
			PageUrl = mListData.get(position).getImage();
		// An empty image URL hides the image view and skips the image load.
		if(!PageUrl.equals("")){
			holder.mimage.setVisibility(View.VISIBLE);
			holder.mimage.setTag(PageUrl);

			ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
			Drawable image = null;			
			// The null check guards against a key stored with no reference; a cleared soft
			// reference still gives null from get().
			if (mImageViewReference.containsKey(PageUrl) && mImageViewReference.get(PageUrl)!=null ) {
				image = mImageViewReference.get(PageUrl).get();
			}
			if (image == null) {
				image = iamgeLoader.loadImage(PageUrl, new ImageLoadStartListener(PageUrl, holder.mimage));
			}
			if (image != null) {
				holder.mimage.setImageDrawable(image);
				mImageViewReference.put(PageUrl, new SoftReference<Drawable>(image));
			} else {
				// The default goes in as a background, not as the image drawable; the listener
				// sets the background to transparent once the real image arrives, so the two don't
				// show together.
				holder.mimage.setBackgroundResource(R.drawable.news_subject_default);
			}
		} else {
			holder.mimage.setVisibility(View.GONE);
		}
		ActionModel mAmodel = mListData.get(position);
		holder.mtitle.setText(mAmodel.getName());
		holder.mcontent.setText(mAmodel.getSummary());
		// Tags every row, including one with an empty URL: an empty tag matches no pending
		// listener's URL, so an earlier load cannot fill a view that should stay hidden.
		holder.mimage.setTag(mAmodel.getImage());
		
		// substring(0, 16) keeps the first 16 characters of each time, so both strings must be at
		// least that long or substring throws.
		holder.mTimeLine.setText("开始时间: "+mAmodel.getStartTime().substring(0, 16)+"\n"+
				"截止时间: "+mAmodel.getEndTime().substring(0, 16));
		
		return convertView;
	}
	public static class ViewHolder {
		
		private TextView mtitle;
		private TextView mcontent;
		private ImageView mimage;
		private TextView mTimeLine;
	}
	
/** 图片下载完成后负责加载的对象 */
private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

	private String url;
	private ImageView imageView;

	ImageLoadStartListener(String PageUrl, ImageView imagev) {
		this.imageView = imagev;
		url = PageUrl;

	}

	@Override
	public void imageLoaded(Drawable imageBitmap) {

		// A recycled view's tag may name another URL; only a match gets the drawable, so an old
		// load cannot land on a newer row.
		if (url.equals(imageView.getTag())) {
			imageView.setImageDrawable(imageBitmap);
			imageView.setBackgroundResource(R.color.transparent);
		}
		mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
	}

}
}
