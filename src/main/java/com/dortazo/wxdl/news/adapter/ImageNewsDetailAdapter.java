/*
 * Returns one ImageView per picture and fills it from a disk cache. A background thread downloads
 * the file if it is missing, then posts back to the UI thread to decode it. The view's tag records
 * which URL it waits for, so a view recycled for another position ignores the older result.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dortazo.wxdl.news.model.ImageNewsDetailModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;

import java.io.File;
import java.util.List;

/**
 * The pictures of a photo set, full size. Each is fetched into Constant.IMAGE_CACHE_DIR as
 * "<url hashCode>.png", the name the detail screen's "save picture" copies from.
 */
public class ImageNewsDetailAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ImageNewsDetailModel> mImages;

	public ImageNewsDetailAdapter(Context context, List<ImageNewsDetailModel> images) {
		mContext = context;
		mImages = images;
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
		final ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clears the old picture so a reused view shows nothing while the new file loads.
		image.setImageDrawable(null);
		final String url = mImages.get(position).getSrcString();
		image.setTag(url);
		new Thread() {
			@Override
			public void run() {
				// A URL whose hashCode is -123 maps to "-123.png". The same URL always maps to the
				// same file, so a later bind of that URL skips the download.
				final File file = new File(Constant.IMAGE_CACHE_DIR, url.hashCode() + ".png");
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					HttpConnUtil.saveFileFromWeb(url, file.getAbsolutePath());
				}
				image.post(new Runnable() {
					@Override
					public void run() {
						// Skips decoding when the view now waits for another URL or the file is
						// still absent.
						if (url.equals(image.getTag()) && file.exists()) {
							image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
						}
					}
				});
			}
		}.start();
		return image;
	}
}
