/*
 * Renders accident history rows showing the accident number, a status label with its color and a
 * formatted time. setData swaps in the caller's list and refreshes, and getCount treats a list
 * that was never set as empty. The status picks which timestamp is shown: the add time for status
 * 1 and unknown codes, the deal time for 2 and 3.
 */
package com.dortazo.wxdl.traffic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.model.AccidentHistoryModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccidentHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<AccidentHistoryModel.AccidentHistoryItem> items;

	private LayoutInflater mInflater;

	public AccidentHistoryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<AccidentHistoryModel.AccidentHistoryItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Recycled rows reuse the holder stored in the view tag, skipping the findViewById
		// lookups.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.traffic_history_item, null);
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id_2);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_2);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_id.setText(items.get(position).getAccident_no());
		
		String time;
		// equals is called on status, so each item needs a non-null status.
		String status = items.get(position).getStatus();
		if(status.equals("1")){
			
			// Appending "000" turns seconds into milliseconds as text, e.g. 1400000000 becomes
			// 1400000000000.
			time = items.get(position).getAdd_time()+"000";
			holder.tv_status.setText("处理中");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.status_1));
			
		}else if(status.equals("2")){
			
			time = items.get(position).getDeal_time()+"000";
			holder.tv_status.setText("已处理");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.status_2));
			
		}else if(status.equals("3")){
			
			time = items.get(position).getDeal_time()+"000";
			holder.tv_status.setText("转110");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.status_3));
			
		}else{
			
			// Unknown status codes reuse the color of status 1.
			time = items.get(position).getAdd_time()+"000";
			holder.tv_status.setText("状态异常");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.status_1));
		}
		
		
		// String concatenation turns an empty time into "000" and a null one into "null000"; both
		// cases, and an empty result, show the unknown label instead of being parsed.
		if(!TextUtils.isEmpty(time) && !time.equals("000") && !time.equals("null000"))
		{
			Date date = new Date(Long.valueOf(time));  		//这里必须是乘以1000的数据类型否则时间不对
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tv_date.setText(sdf.format(date));
		}else {
			holder.tv_date.setText("未知");
		}
		return convertView;
	}


	class ViewHolder {
		TextView tv_id;
		TextView tv_date;
		TextView tv_status;
	}
}
