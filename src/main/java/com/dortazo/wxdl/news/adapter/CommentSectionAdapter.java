/*
 * Binds a LinkedList of comments to news_comment_item rows and turns a reply tap into a Handler
 * message, so the screen that owns the handler decides what to do with the floor. The list is kept
 * by reference, so changes to it show after notifyDataSetChanged.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsCommentModel.NewsCommentList.CommentFirstItem;

import java.util.LinkedList;

/**
 * Comment rows (name, time, text); the reply button sends what 0 with the comment's floor under
 * "NewsCommentActivity_BUNDLE_KEY" (NewsCommentActivity.BUNDLE_KEY) to the handler.
 */
public class CommentSectionAdapter extends BaseAdapter {
	private final Context mContext;
	private final LinkedList<CommentFirstItem> mComments;
	private final Handler mHandler;

	public CommentSectionAdapter(Context context, LinkedList<CommentFirstItem> comments, Handler handler) {
		mContext = context;
		mComments = comments;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and a row is inflated only when none is given. attachToRoot is
		// false so the row gets the parent's layout params without being added twice.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_comment_item, parent, false);
		}
		final CommentFirstItem item = mComments.get(position);
		((TextView) convertView.findViewById(R.id.news_comment_item_name)).setText(item.getUname());
		((TextView) convertView.findViewById(R.id.news_comment_item_time)).setText(item.getDateline());
		((TextView) convertView.findViewById(R.id.news_comment_item_content)).setText(item.getMessage());
		// A new listener is set on every bind; otherwise a recycled row would send the floor of
		// the comment it showed before.
		convertView.findViewById(R.id.news_comment_item_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message already aimed at this handler, so
				// sendMessage delivers it on the handler's thread.
				Message msg = mHandler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putString("NewsCommentActivity_BUNDLE_KEY", item.getFloor());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
