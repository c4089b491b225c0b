/*
 * Shows film names from one of two lists, picked by which reference is non-null: the hot list when
 * it is given, otherwise the showing list. getCount, getItem and getView all apply the same test,
 * so a position always indexes the same list.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.MovieHotFilms;
import com.dortazo.wxdl.movieticket.model.MovieShowingFilms;

import java.util.ArrayList;

/**
 * 热播或正在上映的影片名列表：两者中非空的一个（都给出时取热播）。
 */
public class TicketMovieSwitchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MovieHotFilms> mHotFilms;
	private ArrayList<MovieShowingFilms> mShowingFilms;

	public TicketMovieSwitchListAdapter(Context context, ArrayList<MovieHotFilms> hotFilms,
			ArrayList<MovieShowingFilms> showingFilms) {
		mInflater = LayoutInflater.from(context);
		mHotFilms = hotFilms;
		mShowingFilms = showingFilms;
	}

	@Override
	public int getCount() {
		// Only null decides which list is used. An empty hot list still wins and gives zero rows,
		// even when the showing list has items.
		if (mHotFilms != null) {
			return mHotFilms.size();
		}
		return mShowingFilms == null ? 0 : mShowingFilms.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotFilms != null ? mHotFilms.get(position) : mShowingFilms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no view to reuse; the name is set on every
			// call.
			convertView = mInflater.inflate(R.layout.movie_movie_switchlist_item, null);
		}
		String name = mHotFilms != null ? mHotFilms.get(position).getFilmName()
				: mShowingFilms.get(position).getFilmName();
		((TextView) convertView.findViewById(R.id.movie_switchlist_item_name)).setText(name);
		return convertView;
	}
}
