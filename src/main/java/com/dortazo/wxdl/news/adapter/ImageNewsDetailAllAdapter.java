/*
 * Fills one grid cell per picture with a center-cropped ImageView 90 dp high and hands its URL to
 * an ImageLoader that this adapter owns.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortazo.wxdl.news.model.ImageNewsDetailModel;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.ImageLoader;

import java.util.List;

/**
 * The thumbnail grid of a photo set (small picture when there is one).
 */
public class ImageNewsDetailAllAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ImageNewsDetailModel> mImages;
	private final ImageLoader mImageLoader;

	public ImageNewsDetailAllAdapter(Context context, List<ImageNewsDetailModel> images) {
		mContext = context;
		mImages = images;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Recycled views already carry their scale type and size, so only new ones are configured.
		if (image == null) {
			image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The cell height comes from 90 through DensityUtil.dip2px, and the width fills the
			// column.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(mContext, 90)));
		}
		ImageNewsDetailModel model = mImages.get(position);
		// isEmpty covers both null and "", so a picture without a small version falls back to the
		// full one.
		mImageLoader.displayImage(TextUtils.isEmpty(model.getSmallSrcString()) ? model.getSrcString()
				: model.getSmallSrcString(), image);
		return image;
	}
}
