/*
 * Lists service outlets from OutletsBean in the item_outlets layout with name, address, phone and
 * two opening-hour ranges. The hours arrive as compact time strings and are formatted into a
 * single line per row.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.OutletsBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class OutletsAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so the adapter shows that list's current
     * contents.
     */
    private List<OutletsBean> avResult = new ArrayList<>();
    private Context mContext;
    private String[] title;

    public OutletsAdapter(Context mContext, ArrayList<OutletsBean> planebeans) {
        this.mContext = mContext;
        this.avResult = planebeans;
    }

    @Override
    public int getCount() {
        return avResult.size();
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    @Override
    public Object getItem(int position) {
        return avResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_outlets, null);
        }
        OutletsBean outletsBean = avResult.get(position);
        TextView tv_name = (TextView) CheckUtil.get(convertView, R.id.tv_name);
        TextView tv_address = (TextView) CheckUtil.get(convertView, R.id.tv_address);
        TextView tv_phone = (TextView) CheckUtil.get(convertView, R.id.tv_phone);
        TextView tv_time = (TextView) CheckUtil.get(convertView, R.id.tv_time);

        tv_name.setText(outletsBean.getAgency_name());
        tv_address.setText(outletsBean.getAddress());
        tv_phone.setText(outletsBean.getPhone_no());
        // Each time field is read as HHmm: characters 0-2 are the hours and 2-4 the minutes, so
        // every field needs at least four characters or substring throws
        // StringIndexOutOfBoundsException. Example: am "0830"/"1200" and pm "1400"/"1730" display
        // as "08:30-12:00,14:00-17:30".
        String str_time_am = outletsBean.getStart_time_am().substring(0, 2) + ":" + outletsBean.getStart_time_am().substring(2, 4);
        str_time_am = str_time_am + "-" + outletsBean.getStop_time_am().substring(0, 2) + ":" + outletsBean.getStop_time_am().substring(2, 4);
        String str_time_pm = outletsBean.getStart_time_pm().substring(0, 2) + ":" + outletsBean.getStart_time_pm().substring(2, 4);
        str_time_pm = str_time_pm + "-" + outletsBean.getStop_time_pm().substring(0, 2) + ":" + outletsBean.getStop_time_pm().substring(2, 4);
        // The morning range comes first, separated from the afternoon range by a comma.
        tv_time.setText(str_time_am + "," + str_time_pm);
        return convertView;
    }
}
