/*
 * Binds a list of MainNewsModel items to news rows, each showing a title, a secondary title and an
 * optional image. getView reuses rows through a ViewHolder stored in the row's tag. Images load
 * through one FinalBitmap instance created with the adapter, with a bitmap decoded once from
 * resources as the fallback.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MainNewsAdapter extends BaseAdapter {

	private final String TAG = "NewsAdapter";

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MainNewsModel> newsModelArrayList;
	private FinalBitmap fb;
	/**
	 * Decoded once in the constructor so that every row shares the same placeholder instead of
	 * decoding it on each bind.
	 */
	private final Bitmap defaultBitmap;

	public MainNewsAdapter(Context context,
			ArrayList<MainNewsModel> newsModelArrayList) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		this.fb = FinalBitmap.create(context);
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_default5);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows rather than failing.
		return newsModelArrayList == null ? 0 : newsModelArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On first use of a row, inflate it and cache its child views in a holder set as the row's
		// tag; recycled rows skip the lookups by reading that tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_news_list_item, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_title);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_content);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MainNewsModel newsModel = newsModelArrayList.get(position);
		viewHolder.titleTextView.setText(newsModel.getTitle());
		viewHolder.contentTextView.setText(newsModel.getFtitle());
		// 有图片时才显示并加载图片
		if (!newsModel.getImg().equals("")) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			String urlString = newsModel.getImg();
			viewHolder.imageView.setTag(urlString);
			// The default bitmap is passed for both bitmap arguments, so it shows while the image
			// loads and stays if loading fails.
			fb.display(viewHolder.imageView, urlString, defaultBitmap,
					defaultBitmap);
		} else {
			// A recycled row may still show the previous item's image, so rows without an image
			// must be hidden explicitly here.
			viewHolder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView titleTextView;
		TextView textView;
		TextView contentTextView;
		TextView timeTextView;
		ImageView playImageView;
		RelativeLayout newsLayout;
		RelativeLayout moreLayout;
		RelativeLayout adLayout;
		ImageView adImageView;
		}
}
