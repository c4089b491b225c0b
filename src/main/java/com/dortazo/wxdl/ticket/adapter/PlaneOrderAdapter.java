/*
 * Lists submitted orders (OrderSubmitSuccessBean) in the item_plane_order layout with departure
 * time, route and berth, total, booking state and passenger count, and opens ActivityOrderDetail
 * for the tapped order. Route details come from the optional BILLSTATE sub-object, while the
 * amount, state and count come from the order itself.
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
import com.dortazo.wxdl.ticket.ActivityOrderDetail;
import com.dortazo.wxdl.ticket.bean.OrderSubmitSuccessBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

public class PlaneOrderAdapter extends BaseAdapter {
    private ArrayList<OrderSubmitSuccessBean> ordertbeans;
    private Context mContext;

    public PlaneOrderAdapter(ArrayList<OrderSubmitSuccessBean> ordertbeans, Context mContext) {
        this.ordertbeans = ordertbeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return ordertbeans.size();
    }

    @Override
    public Object getItem(int position) {
        return ordertbeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plane_order, null);
        }
        TextView tv_date = (TextView) CheckUtil.get(convertView, R.id.tv_date);
        TextView tv_money = (TextView) CheckUtil.get(convertView, R.id.tv_money);
        TextView tv_status = (TextView) CheckUtil.get(convertView, R.id.tv_status);
        TextView tv_count = (TextView) CheckUtil.get(convertView, R.id.tv_count);
        TextView tv_title = (TextView) CheckUtil.get(convertView, R.id.tv_title);
        final OrderSubmitSuccessBean orderBean = ordertbeans.get(position);
        OrderSubmitSuccessBean.BILLSTATEBean billstate = orderBean.getBILLSTATE();
        // Without BILLSTATE, the date and title are set to empty strings instead of being left
        // alone, because a recycled row would otherwise keep the previous order's values.
        if (null != billstate) {
            tv_date.setText(billstate.getDEPARTURE_TIME());
            // Route alias and berth name are joined with a drawn line, for example "A ──── B".
            tv_title.setText(billstate.getSEAROUTE_ALISE() + " ──── " + billstate.getBERTH_NAME());
        } else {
            tv_date.setText("");
            tv_title.setText("");
        }
        tv_money.setText("￥" + orderBean.getTOTAL());
        tv_status.setText(orderBean.getBOOK_STATE());
        // The count gets "位" appended as the unit for people.
        tv_count.setText(orderBean.getCOUNT() + "位");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking state is sent both inside the bean and separately as the "status"
                // extra.
                mContext.startActivity(new Intent(mContext, ActivityOrderDetail.class).putExtra("orderBean", orderBean).putExtra("status", orderBean.getBOOK_STATE()));
            }
        });

        return convertView;
    }

}
