/*
 * Lists the comments on a disclosure's detail screen, reusing inflated rows through ViewHolder
 * tags. Each row shows the commenter's name, time and message. The divider is hidden on the last
 * row unless that row is also the first. A "more" footer appears on the last row when the count is
 * a full multiple of 15 and setIsNeedMore has not turned it off.
 */
package com.dortazo.wxdl.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.model.DisclosureComment;

import java.util.ArrayList;

public class DisclosureDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<DisclosureComment.Comment> mListData;
	/**
	 * Starts true; the caller sets it false once no further page exists, so the footer stops
	 * showing.
	 */
	private boolean isNeedMore = true;
	private Context mContext;

	public DisclosureDetailAdapter(Context context,	ArrayList<DisclosureComment.Comment> listData) {
		this.mInflater = LayoutInflater.from(context);
		mListData = listData;
		mContext = context;
	}
	
	public void setIsNeedMore(boolean isNeedMore){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is none to reuse; otherwise its holder comes back
		// from the tag set below.
		if (convertView == null) {
			/**
			 * 得到各个控件的对象
			 */
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.disclosure_list_detail_item, null);
			holder.mAuther = (TextView) convertView
					.findViewById(R.id.detail_item_name);
			holder.mNum = (TextView) convertView
					.findViewById(R.id.detail_item_commentsize);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.detail_item_time);
			holder.mComment = (TextView) convertView
					.findViewById(R.id.detail_item_comment);
			holder.mLine = (View) convertView.findViewById(R.id.detail_item_line);
			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_morelayout);
			holder.mBtn = (Button) convertView.findViewById(R.id.disclosure_detail_replay);
			convertView.setTag(holder);// 绑定ViewHolder对象

		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		/**
		 * 设置TextView显示的内容，即我们存放在动态数组中的数据
		 */
		DisclosureComment.Comment comment = mListData.get(position);
		holder.mAuther.setText(comment.getUname());
		holder.mTime.setText(comment.getDateline());
		holder.mComment.setText(comment.getMessage());

		// Position 0 is tested first, so a single-comment list keeps its divider. Only a last row
		// past the first loses it. Example: with 3 items, positions 0 and 1 show the divider and
		// position 2 hides it.
		if (position == 0) {
			holder.mLine.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.mLine.setVisibility(View.GONE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
		}

		// Example: 15 items show the footer at position 14; 14 items show it on no row. The count
		// of at least 15 also rules out an empty list counting as a multiple of 15.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore && getCount() >= 15) {
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		public Button mBtn;
		public LinearLayout mMoreLayout;
		public View mLine;
		public TextView mAuther, mTime, mComment, mNum;
	}
}
