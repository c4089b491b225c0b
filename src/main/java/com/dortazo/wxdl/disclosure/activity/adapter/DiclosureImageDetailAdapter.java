/*
 * Backs an adapter view with a list of image URLs, one page per URL. Each position inflates the
 * matrix_gallery_image_item layout. Its URL, image view and progress bar go to the single
 * ImageLoader built in the constructor. The list is held by reference, so getCount and getItem
 * follow later changes to it.
 */
package com.dortazo.wxdl.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.ImageLoader;
import com.dortazo.wxdl.util.widget.MatrixImageView;

import java.util.List;

public class DiclosureImageDetailAdapter extends BaseAdapter{
	
	
	public static class ViewHolder{
    	public MatrixImageView matrixImageView;
    	public ProgressBar progress;
    }
	
	private LayoutInflater mInflater;
	/**
	 * Positions map straight to indices of this list, so getItem, getItemId and getView all share
	 * one index space.
	 */
	private List<String> mImageUrlList;
	private ImageLoader mImageLoader;
	
	public DiclosureImageDetailAdapter(Context context,List<String> urllist){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageUrlList = urllist;
		mImageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return mImageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.matrix_gallery_image_item, null);
			holder.matrixImageView = (MatrixImageView)convertView.findViewById(R.id.matrix_image);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.disclosure_pic_prograss);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			
		}
			
		String imageUrl = mImageUrlList.get(position);
	    convertView.setTag(holder.matrixImageView);
	    // The image view carries the URL it is currently bound to, set just before the loader is
	    // asked for that same URL.
	    holder.matrixImageView.setTag(imageUrl);
	    
	    // The progress bar from the same row goes with the image view, so the loader can drive
	    // both for this URL.
	    mImageLoader.displayImageWithPb(imageUrl, holder.matrixImageView, holder.progress);
			
		return convertView;
	}


}
