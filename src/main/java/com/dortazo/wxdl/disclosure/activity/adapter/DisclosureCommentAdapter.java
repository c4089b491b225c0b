/*
 * Lists disclosure comments, each with its nested replies. getView ignores convertView and
 * inflates a fresh row each time, then fills in the name, time and message. It appends one view
 * per child comment built by initChildComment and sets the divider and "more" footer visibility.
 * Tapping a row's reply icon sends a Message with what 0 to the Handler supplied by the caller.
 * Its bundle carries the comment's user name, user id and the comment itself.
 */
package com.dortazo.wxdl.disclosure.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.model.DisclosureComment;

import java.util.ArrayList;

public class DisclosureCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<DisclosureComment.Comment> mListData;
	private boolean isNeedMore = true;
	/**
	 * Receives the reply-click messages; it must be non-null by the time a reply icon is tapped.
	 */
	private Handler mHandler;

	public DisclosureCommentAdapter(Context context,
			ArrayList<DisclosureComment.Comment> listData,Handler handle) {
		this.mInflater = LayoutInflater.from(context);
		mListData = listData;
		mHandler = handle;
	}

	public void setIsNeedMore(boolean isNeedMore) {
		this.isNeedMore = isNeedMore;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每次新建视图，子评论会动态添加到布局中
		final ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.disclosure_list_comment_item, null);
		holder.mCommentLayout = (LinearLayout) view.findViewById(R.id.disclosure_comment_layout);
		holder.mAuther = (TextView) view.findViewById(R.id.comment_item_name);
		holder.mTime = (TextView) view.findViewById(R.id.comment_item_time);
		holder.mComment = (TextView) view.findViewById(R.id.comment_item_comment);
		holder.mLine = view.findViewById(R.id.detail_item_line);
		holder.mMoreLayout = (LinearLayout) view.findViewById(R.id.detail_item_morelayout);
		holder.mReplayImageView = (ImageView) view.findViewById(R.id.comment_item_replay);
		holder.childCommentLayout=(LinearLayout) view.findViewById(R.id.childCommentLayout);

		/**
		 * 设置TextView显示的内容，即我们存放在动态数组中的数据
		 */
		final DisclosureComment.Comment comment = mListData.get(position);
		holder.mAuther.setText(comment.getUname());
		holder.mTime.setText(comment.getDateline());
		holder.mComment.setText(comment.getMessage());

		holder.mReplayImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("DisclosureCommentActivity_bundle_username",comment.getUname());
				// The uid is joined with an empty string, so the bundle always stores it as a
				// String whatever its type.
				bundle.putString("DisclosureCommentActivity_bundle_userid", comment.getUid()+"");
				// The whole comment is stored as a Serializable, so the receiver gets its own copy
				// through the bundle.
				bundle.putSerializable("DisclosureCommentActivity_bundle_comment",comment);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		
		int n;
		// n is assigned inside the condition; a null or empty child list adds no reply views.
		if(comment.getChild()!=null&&(n=comment.getChild().size())>0){
			for(int i=0;i<n;i++){
				// The child index is passed along so the first reply can get a different
				// background from the ones after it.
				holder.childCommentLayout.addView(initChildComment(comment.getChild(), i));
			}
		}

		// Only a list with a single comment hides the divider, using INVISIBLE so the space stays.
		// Every other position in every other case shows it. Example: count 1 hides it at position
		// 0, while count 3 shows it on all three rows.
		if (position == 0 && getCount() == 1) {
			holder.mLine.setVisibility(View.INVISIBLE);
		} else if (position == 0) {
			holder.mLine.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.mLine.setVisibility(View.VISIBLE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
		}

		// The footer shows on the last row only when the count is a positive multiple of 15 and
		// isNeedMore is true. Example: 15 items show it at position 14; 14 or 16 items show it
		// nowhere.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore
				&& getCount() >= 15) {
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Builds one reply row from child at index sum. It returns null only if child is null, which
	 * getView never passes. Index 0 gets the news_comment_second_item background and any later
	 * index gets news_comment_second_two_item.
	 */
	private View initChildComment(ArrayList<DisclosureComment.Comment> child, int sum) {
		View convertView= null;
		ViewHolder mHodlerChild = null;
		if(child!=null){
			mHodlerChild=new ViewHolder();
			convertView=mInflater.inflate(R.layout.news_comment_second_item, null);
			mHodlerChild.mAuther=(TextView) convertView.findViewById(R.id.news_comment_second_item_title);
			mHodlerChild.mTime=(TextView) convertView.findViewById(R.id.news_comment_second_item_time);
			mHodlerChild.mComment=(TextView) convertView.findViewById(R.id.news_comment_second_item_content);
			mHodlerChild.childCommentLayout=(LinearLayout) convertView.findViewById(R.id.news_comment_second_layout);
			if(sum>=1){
				mHodlerChild.childCommentLayout.setBackgroundResource(R.drawable.news_comment_second_two_item);
			}else{
				mHodlerChild.childCommentLayout.setBackgroundResource(R.drawable.news_comment_second_item);
			}
			mHodlerChild.mAuther.setText(child.get(sum).getUname());
			mHodlerChild.mTime.setText(child.get(sum).getDateline());
			mHodlerChild.mComment.setText(child.get(sum).getMessage());
		}
		
		return convertView;
	}

	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: 封装各个控件
	 *
	 */
	static class ViewHolder {
		/**
		 * Shared by top-level and reply rows. Reply rows fill in only mAuther, mTime, mComment and
		 * childCommentLayout.
		 */
		public LinearLayout mCommentLayout, childCommentLayout,mMoreLayout;
		public View mLine;
		public TextView mAuther,mTime,mComment;
		public ImageView mReplayImageView;
	}
}
