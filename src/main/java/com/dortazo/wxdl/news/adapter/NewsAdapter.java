/*
 * Binds a list of NewsModel rows into the single news_list_item layout and, for each row, chooses
 * which of its four views show from the model's type. A news row shows picture, title, digest and
 * date. An ad shows only its picture. A TYPE_MORE row shows only its digest. Any other type shows
 * only its title. Pictures go through this adapter's own ImageLoader, and the title colour follows
 * the model's read flag.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.util.ImageLoader;

import java.util.ArrayList;

/**
 * News rows by NewsModel type: a news row (picture, title, digest, date; read titles grey), an
 * ad (picture only), the "more" row (digest only) and title or other rows (title only).
 */
public class NewsAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The caller's list is used directly, so getCount and getView always read whatever the list
	 * holds at that moment.
	 */
	private final ArrayList<NewsModel> mNewsModels;
	private final ImageLoader mImageLoader;

	public NewsAdapter(Context context, ArrayList<NewsModel> newsModels) {
		mContext = context;
		mNewsModels = newsModels;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mNewsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place in the list, not the news
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; every visibility and text below is set on each call,
		// so a row never keeps the state of the row it last showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false);
		}
		NewsModel model = mNewsModels.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.news_item_image);
		TextView title = (TextView) convertView.findViewById(R.id.news_item_title);
		TextView digest = (TextView) convertView.findViewById(R.id.news_item_digest);
		TextView date = (TextView) convertView.findViewById(R.id.news_item_date);
		int type = model.getType();
		// A picture needs both a news or ad type and a non-empty URL; for example, a TYPE_NEWS row
		// with an empty imgurl hides the image and loads nothing.
		boolean withImage = (type == NewsModel.TYPE_NEWS || type == NewsModel.TYPE_AD)
				&& !TextUtils.isEmpty(model.getImgurl());
		image.setVisibility(withImage ? View.VISIBLE : View.GONE);
		if (withImage) {
			mImageLoader.displayImage(model.getImgurl(), image);
		}
		title.setVisibility(type == NewsModel.TYPE_AD || type == NewsModel.TYPE_MORE ? View.GONE : View.VISIBLE);
		// Text and colour are set even when the title is hidden, so no recycled row keeps an old
		// title.
		title.setText(model.getTitle());
		title.setTextColor(mContext.getResources().getColor(
				model.isReaded() ? R.color.news_readed : R.color.news_unread));
		digest.setVisibility(type == NewsModel.TYPE_NEWS || type == NewsModel.TYPE_MORE ? View.VISIBLE : View.GONE);
		digest.setText(model.getDigest());
		date.setVisibility(type == NewsModel.TYPE_NEWS ? View.VISIBLE : View.GONE);
		date.setText(model.getDate());
		return convertView;
	}
}
