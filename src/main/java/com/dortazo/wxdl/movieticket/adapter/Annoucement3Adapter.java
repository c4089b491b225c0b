/*
 * Feeds a list with the showtimes of one entry in an ActionDetail result, the entry being picked
 * by the index whichItem given at construction. getCount walks the chain result → schema list →
 * entry → showtime list and reports 0 rows if any link is missing. getView inflates the row layout
 * only when no recycled view is offered and keeps its four TextViews in a holder stored as the
 * view's tag. It then fills each row with the time, "type | hall", the sale price and the
 * struck-through cinema price.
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

public class Annoucement3Adapter extends BaseAdapter {

	private Context mContext;

	private ActionDetail.ResultDetail mResultDetail;
	private LayoutInflater mInflater;
	/**
	 * Index into getSchema() choosing whose showtimes are listed; it is fixed for the adapter's
	 * lifetime.
	 */
	private int whichItem;

	public Annoucement3Adapter(Context mContext, ActionDetail.ResultDetail mResultDetail, int whichItem) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mResultDetail = mResultDetail;
		this.whichItem = whichItem;
	}

	@Override
	public int getCount() {
		// Every link is null-checked so that a missing result, schema list, entry or showtime list
		// yields an empty list rather than an exception.
		if(mResultDetail != null && mResultDetail.getSchema() != null && mResultDetail.getSchema().get(whichItem) != null 
				&& mResultDetail.getSchema().get(whichItem).getShowtime()!= null && mResultDetail.getSchema().get(whichItem).getShowtime().size()>0) {
			return mResultDetail.getSchema().get(whichItem).getShowtime().size();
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
		Annoucement3Item mAnnoucement3Item;
		// A null convertView means there is nothing to recycle; otherwise the holder from the tag
		// saves repeating the findViewById lookups.
		if (convertView == null) {
			mAnnoucement3Item = new Annoucement3Item();
			convertView = mInflater
					.inflate(R.layout.movie_annoucement_subprimeitem, null);
			
			mAnnoucement3Item.subprimeitem_time = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_time);
			mAnnoucement3Item.subprimeitem_type = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_type);
			mAnnoucement3Item.subprimeitem_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_price);
			mAnnoucement3Item.subprimeitem_org_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_org_price);
			
			convertView.setTag(mAnnoucement3Item);
		} else
			mAnnoucement3Item = (Annoucement3Item) convertView.getTag();

		// Only the result is checked here, because the list asks for rows only below getCount,
		// which has already checked the rest of the chain.
		if (mResultDetail != null) {
			mAnnoucement3Item.subprimeitem_time.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position)
					.getShowTime());
			
			// For example, type "3D" and hall "Hall 2" show as "3D | Hall 2".
			mAnnoucement3Item.subprimeitem_type.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position)
					.getShowType() + " | " + mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position)
					.getHallName());
			
			mAnnoucement3Item.subprimeitem_price.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position)
					.getSalePrice());
			
			mAnnoucement3Item.subprimeitem_org_price.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position)
					.getCinemaPrice());
			
			// Draws the cinema price crossed out, so it reads as the old price beside the sale
			// price.
			mAnnoucement3Item.subprimeitem_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}

	/**
	 * Holder kept in the row's tag so recycled rows reach their TextViews directly.
	 */
	class Annoucement3Item {
		public TextView subprimeitem_time;
		public TextView subprimeitem_type;
		public TextView subprimeitem_price;
		public TextView subprimeitem_org_price;
	}

}
