/*
 * Binds NewsModel rows whose layout depends on the model's type. The title appears only for type
 * 1, in grey once read. The summary is hidden only for type 2. An image loads whenever the model
 * has a non-empty URL.
 */
package com.dortazo.wxdl.electricity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.model.NewsModel;
import com.dortazo.wxdl.util.ImageLoader;

import java.util.ArrayList;

/** Power news rows by type: 1 news (title, summary, read in grey), 2 ad picture, 3 the "更多" row. */
public class NewsAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<NewsModel> list;
	/**
	 * One loader, shared by all rows of this adapter.
	 */
	private final ImageLoader imageLoader;

	public NewsAdapter(Context context, ArrayList<NewsModel> list) {
		this.context = context;
		this.list = list;
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.electricity_news_item, parent, false);
		}
		NewsModel model = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.electricity_news_item_title);
		TextView content = (TextView) convertView.findViewById(R.id.electricity_news_item_content);
		ImageView image = (ImageView) convertView.findViewById(R.id.electricity_news_item_image);
		title.setText(model.getTitleString());
		// Read news is grey and unread news black; the colour is set on every call because rows
		// are reused.
		title.setTextColor(model.isReaded() ? Color.GRAY : Color.BLACK);
		// Only type 1 shows a title.
		title.setVisibility(model.getType() == 1 ? View.VISIBLE : View.GONE);
		content.setText(model.getContentString());
		// Only type 2 hides the summary, so type 3 rows still show their content text.
		content.setVisibility(model.getType() == 2 ? View.GONE : View.VISIBLE);
		String img = model.getImgurl();
		// Visibility is set on both branches because a reused row may still show the previous
		// row's image.
		if (img != null && img.length() > 0) {
			image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(img, image);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
