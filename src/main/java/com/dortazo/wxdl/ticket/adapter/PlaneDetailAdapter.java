/*
 * Lists the cabin fare options of one flight (IBECabinBean) in the item_plane_detail layout. Each
 * row reads the option's FD_Info and shows its policy code joined to the basic cabin type, the
 * discount rate as given, and the fare with a "￥" prefix. Rows have no click handling.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.PlaneBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

public class PlaneDetailAdapter extends BaseAdapter {
    private ArrayList<PlaneBean.IBEFlightsBean.IBEFlightBean.CabinBean.IBECabinBean> planeBeans = new ArrayList<>();
    private Context mContext;

    public PlaneDetailAdapter(ArrayList<PlaneBean.IBEFlightsBean.IBEFlightBean.CabinBean.IBECabinBean> planeBeans, Context mContext) {
        this.planeBeans = planeBeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return planeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return planeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plane_detail, null);
        }
        TextView tv_title = (TextView) CheckUtil.get(convertView, R.id.tv_title);
        TextView tv_discount = (TextView) CheckUtil.get(convertView, R.id.tv_discount);
        TextView tv_money = (TextView) CheckUtil.get(convertView, R.id.tv_money);
        // All three texts come from the nested FD_Info of the option at this position.
        PlaneBean.IBEFlightsBean.IBEFlightBean.CabinBean.IBECabinBean.FDInfoBean fd_info = planeBeans.get(position).getFD_Info();
        // Policy code and cabin type are concatenated with no separator, so "P1" and "Y" show as
        // "P1Y".
        tv_title.setText(fd_info.getPolicyCode() + fd_info.getBasicCabinType());
        tv_discount.setText(fd_info.getDiscountRate());
        tv_money.setText("￥" + fd_info.getFare());
        return convertView;
    }
}
