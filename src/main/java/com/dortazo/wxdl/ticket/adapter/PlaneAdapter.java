/*
 * Lists flight search results in the item_plane layout and opens ActivityPlaneDetail for the
 * tapped flight. Each PlaneBean is unwrapped to its single IBEFlightBean through
 * getIBE_Flights().getIBE_Flight(). The title array from setTitle supplies the origin and
 * destination names used in every row and is passed on to the detail screen. It must therefore
 * hold at least two entries before the first getView, otherwise indexing title throws.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.ActivityPlaneDetail;
import com.dortazo.wxdl.ticket.bean.PlaneBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaneAdapter extends BaseAdapter {
    private List<PlaneBean> avResult = new ArrayList<>();
    private Context mContext;
    private String[] title;

    public PlaneAdapter(Context mContext, ArrayList<PlaneBean> planebeans) {
        this.mContext = mContext;
        this.avResult = planebeans;
    }

    /**
     * Returns the live backing list, so changes made through it show up after
     * notifyDataSetChanged.
     */
    public List<PlaneBean> getAvResult() {
        return avResult;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plane, null);
        }
        final PlaneBean.IBEFlightsBean.IBEFlightBean ibe_Flight = avResult.get(position).getIBE_Flights().getIBE_Flight();
        TextView tv_start_time = (TextView) CheckUtil.get(convertView, R.id.tv_start_time);
        TextView tv_end_time = (TextView) CheckUtil.get(convertView, R.id.tv_end_time);
        TextView tv_start_palne = (TextView) CheckUtil.get(convertView, R.id.tv_start_palne);
        TextView tv_end_palne = (TextView) CheckUtil.get(convertView, R.id.tv_end_palne);
        TextView tv_plane_type = (TextView) CheckUtil.get(convertView, R.id.tv_plane_type);
        TextView tv_price = (TextView) CheckUtil.get(convertView, R.id.tv_price);
        TextView tv_desc = (TextView) CheckUtil.get(convertView, R.id.tv_desc);
        tv_start_time.setText(ibe_Flight.getDepTime());
        tv_end_time.setText(ibe_Flight.getArrtime());
        // Each airport label is name, "机场" (airport) and terminal; for example a title[0] of "A"
        // with terminal "T2" gives "A机场T2".
        tv_start_palne.setText(title[0] + "机场" + ibe_Flight.getOrgAirportTerminal());
        tv_end_palne.setText(title[1] + "机场" + ibe_Flight.getDstAirportTerminal());
        tv_plane_type.setText(ibe_Flight.getFlightNO());
        // The fare is shown as given, prefixed with "￥".
        tv_price.setText("￥" + ibe_Flight.getPriceFare());
        // tv_desc is cleared on every bind so a recycled row shows no old description.
        tv_desc.setText("");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flight bean is passed as an extra alongside the whole title array.
                mContext.startActivity(new Intent(mContext, ActivityPlaneDetail.class).putExtra("ibe_Flight", ibe_Flight).putExtra("title", title));
            }
        });
        return convertView;
    }
}
