/*
 * Shows a ready-made list of showtimes as rows; it has the same row layout and holder pattern as
 * the schema-indexed variant but takes the list directly. getCount returns 0 for a null or empty
 * list. getView reuses a recycled row's holder when one is offered and fills in time, "type |
 * hall", sale price and a struck-through cinema price.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.ActionDetail;

import java.util.ArrayList;

public class Annoucement5Adapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Rows come straight from this list; position n shows showtimes.get(n).
	 */
	private ArrayList<ActionDetail.Showtime> showtimes;
	private LayoutInflater mInflater;
	private int whichItem;

	public Annoucement5Adapter(Context mContext, ArrayList<ActionDetail.Showtime> showtimes) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.showtimes = showtimes;
	}

	@Override
	public int getCount() {
		// Null and empty lists both give zero rows.
		if(showtimes != null && showtimes.size()>0) {
			return showtimes.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Annoucement5Item mAnnoucement5Item;
		// Inflate and look up the views only for a new row; recycled rows bring their holder in
		// the tag.
		if (convertView == null) {
			mAnnoucement5Item = new Annoucement5Item();
			convertView = mInflater
					.inflate(R.layout.movie_annoucement_subprimeitem, null);
			
			mAnnoucement5Item.subprimeitem_time = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_time);
			mAnnoucement5Item.subprimeitem_type = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_type);
			mAnnoucement5Item.subprimeitem_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_price);
			mAnnoucement5Item.subprimeitem_org_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_org_price);
			
			convertView.setTag(mAnnoucement5Item);
		} else
			mAnnoucement5Item = (Annoucement5Item) convertView.getTag();

		// getView is only asked for positions below getCount, so the guard here only needs to
		// cover a null list.
		if (showtimes != null) {
			mAnnoucement5Item.subprimeitem_time.setText(showtimes.get(position).getShowTime());
			
			// For example, type "IMAX" with hall "Hall 5" shows "IMAX | Hall 5".
			mAnnoucement5Item.subprimeitem_type.setText(showtimes.get(position).getShowType() 
					+ " | " + showtimes.get(position).getHallName());
			
			mAnnoucement5Item.subprimeitem_price.setText(showtimes.get(position).getSalePrice());
			
			mAnnoucement5Item.subprimeitem_org_price.setText(showtimes.get(position).getCinemaPrice());
			
			// The cinema price is struck through so it reads as the price before discount.
			mAnnoucement5Item.subprimeitem_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}

	/**
	 * Holder for one row's four TextViews.
	 */
	class Annoucement5Item {
		public TextView subprimeitem_time;
		public TextView subprimeitem_type;
		public TextView subprimeitem_price;
		public TextView subprimeitem_org_price;
	}

}
