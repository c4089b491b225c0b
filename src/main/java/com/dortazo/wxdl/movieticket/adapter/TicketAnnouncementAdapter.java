/*
 * Adapts a LinkedList of activity comments to a list view, one row per comment showing the user
 * name, content and time. The list is held by reference, so its owner changes it and then notifies
 * the adapter.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.ActionComment;

import java.util.LinkedList;

/**
 * 活动评论列表：用户、内容、时间。
 */
public class TicketAnnouncementAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<ActionComment.Comment> mListData;

	public TicketAnnouncementAdapter(Context context, LinkedList<ActionComment.Comment> list) {
		mInflater = LayoutInflater.from(context);
		// Kept by reference. A null list is allowed and shows as zero rows.
		mListData = list;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. A recycled row has all three
		// fields overwritten, so no old text remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movie_annoucement_comment_item, null);
		}
		// LinkedList.get walks the list, so each lookup costs time in proportion to the position.
		ActionComment.Comment comment = mListData.get(position);
		((TextView) convertView.findViewById(R.id.movie_comment_item_user)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.movie_comment_item_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.movie_comment_item_time)).setText(comment.getTime());
		return convertView;
	}
}
