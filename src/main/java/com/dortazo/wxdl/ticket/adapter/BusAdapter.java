/*
 * Binds a list of BusLineBean rows into the item_bus_line layout, showing line number, direction
 * and price, and opens ActivityBusLineDetail when a row is tapped. The list and Context come in
 * through the constructor, and setLineName supplies one name that every row forwards to the detail
 * screen, so it should be set before rows are tapped.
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
import com.dortazo.wxdl.ticket.ActivityBusLineDetail;
import com.dortazo.wxdl.ticket.bean.BusLineBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

public class BusAdapter extends BaseAdapter {
    private ArrayList<BusLineBean> busLineBeans;
    private Context mContext;
    /**
     * Starts as an empty string, so the "lineName" extra is never null unless setLineName is
     * passed null.
     */
    private String lineName = "";

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public BusAdapter(ArrayList<BusLineBean> busLineBeans, Context mContext) {
        this.busLineBeans = busLineBeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return busLineBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return busLineBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView keeps its old texts, so every field below is overwritten on
            // each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_line, null);
        }
        final BusLineBean busLineBean = busLineBeans.get(position);
        TextView tv_title = (TextView) CheckUtil.get(convertView, R.id.tv_title);
        TextView tv_desc = (TextView) CheckUtil.get(convertView, R.id.tv_desc);
        TextView tv_price = (TextView) CheckUtil.get(convertView, R.id.tv_price);

        tv_title.setText(busLineBean.getLinenumber());
        tv_desc.setText(busLineBean.getDirection());
        // The price is shown as given, with "元" appended as the currency unit.
        tv_price.setText(busLineBean.getPrice() + "元");

        // The listener is replaced on each bind so a recycled row opens the item now at this
        // position and not the one it showed before; the detail screen receives the bean, its line
        // number as "title" and the shared lineName.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityBusLineDetail.class).putExtra("busLineBean", busLineBean).putExtra("title", busLineBean.getLinenumber()).putExtra("lineName", lineName));
            }
        });
        return convertView;
    }

}
