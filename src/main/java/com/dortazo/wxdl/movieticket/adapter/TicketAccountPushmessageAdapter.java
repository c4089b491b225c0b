/*
 * Shows a list of strings as message rows, each with a check box, a delete button and a fixed
 * message text that does not depend on the entry. setEdit only stores a flag that getView applies
 * to every row's delete button, so the list has to be redrawn before the change shows. A delete
 * click removes the entry from the shared list and calls notifyDataSetChanged so the ListView
 * rebuilds its rows. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortazo.wxdl.R;

import java.util.ArrayList;

public class TicketAccountPushmessageAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private boolean isDelete;
    /**
     * This is the caller's list itself; a delete click removes entries from it, so its owner sees
     * each removal too.
     */
    private ArrayList<String> mListData;
	public TicketAccountPushmessageAdapter(Context context,ArrayList<String> mData) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
        mListData = mData;
	}
	public void setEdit(boolean isEdit)
	{
		isDelete = isEdit;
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_account_pushmessage_list_item, null);
			holder.mCheckBox =(CheckBox)convertView.findViewById(R.id.movie_account_pushmessage_item_check);
			holder.mPushMessageInfo = (TextView)convertView.findViewById(R.id.movie_account_pushmessage_info);
			holder.delete = (ImageButton) convertView.findViewById(R.id.btn_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 if(isDelete)
		 {
			 holder.delete.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 holder.delete.setVisibility(View.GONE);
		 }
		holder.mPushMessageInfo.setText("6.26日20:30《小时代》导演郭敬明来大连万达举行明星见面会！会员30元、非会员35元！6.27日17:00《不二神探》主演文章、柳岩、刘诗诗亦亲临万达举行明星见面会！会员40元，非会员45元！想抢票的赶紧把！现场官网都可购票哦！");

		// Every bind sets a new listener that replaces the one from the row's previous position,
		// so a click removes the entry this row view was last bound to.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListData.remove(position);
				TicketAccountPushmessageAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public static class ViewHolder {

		private CheckBox mCheckBox;
		private ImageButton delete;
		private TextView mPushMessageInfo;

	}
}
