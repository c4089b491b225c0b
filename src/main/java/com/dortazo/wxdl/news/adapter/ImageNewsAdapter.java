/*
 * Shows each item's cover through an ImageLoader owned by this adapter, with its title, and starts
 * NewsImageNewsDetailActivity with the tapped item as an extra. Rows are recycled, so the picture
 * and the click target are rebound on every getView call.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.NewsImageNewsDetailActivity;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.util.ImageLoader;

import java.util.List;

/**
 * Photo-set rows (cover and title); a tap opens the set.
 */
public class ImageNewsAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ImageNewsListItemModel> mItems;
	private final ImageLoader mImageLoader;

	public ImageNewsAdapter(Context context, List<ImageNewsListItemModel> items) {
		mContext = context;
		mItems = items;
		// One loader per adapter, created with the adapter's context.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_picture_item, parent, false);
		}
		final ImageNewsListItemModel item = mItems.get(position);
		// Called on every bind so that a recycled row is pointed at the current item's cover.
		mImageLoader.displayImage(item.getImageSrcString(),
				(ImageView) convertView.findViewById(R.id.news_picture_item_image));
		((TextView) convertView.findViewById(R.id.news_picture_item_title)).setText(item.getNewsTitleString());
		// Rebound each time because the final item captured here must be the row's current one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen must read the item back under the key
				// "ImageNewsListItemModel".
				mContext.startActivity(new Intent(mContext, NewsImageNewsDetailActivity.class)
						.putExtra("ImageNewsListItemModel", item));
			}
		});
		return convertView;
	}
}
