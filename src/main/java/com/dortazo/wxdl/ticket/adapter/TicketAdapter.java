/*
 * Fills company rows (name, price or description, contact, address) from a TicketBean list kept by
 * reference, with the type string picking the row variant. Type "2" hides the second and third
 * blocks, labels the first as electricity price and shows getMiaosu in the price slot. Type "3"
 * hides only the third block and relabels the first and second as gas price and service hotline.
 * Any other type leaves the labels and blocks as inflated and shows getPrice.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.TicketBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TicketBean> gasBeans;
    private String type;

    public TicketAdapter(Context mContext, ArrayList<TicketBean> gasBeans, String type) {
        this.mContext = mContext;
        this.gasBeans = gasBeans;
        this.type = type;
    }

    @Override
    public int getCount() {
        return gasBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return gasBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating against the parent with attachToRoot false lets the parent's layout params
            // apply while the list attaches the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_water, viewGroup, false);
        }
        // The type is fixed per adapter, so every row receives the same label and visibility
        // changes on each bind.
        if ("2".equals(type)) {
            view.findViewById(R.id.lly_three).setVisibility(View.GONE);
            view.findViewById(R.id.line_three).setVisibility(View.GONE);
            view.findViewById(R.id.lly_two).setVisibility(View.GONE);
            view.findViewById(R.id.line_two).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_one)).setText("电力价格:");
        } else if ("3".equals(type)) {
            view.findViewById(R.id.lly_three).setVisibility(View.GONE);
            view.findViewById(R.id.line_three).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_one)).setText("燃气价格:");
            ((TextView) view.findViewById(R.id.title_two)).setText("服务热线:");
        }
        TicketBean ticketBean = gasBeans.get(position);

        // All four fields are looked up on each bind through CheckUtil.get, with the result cast
        // to TextView.
        TextView tv_title = (TextView) CheckUtil.get(view, R.id.tv_title);
        TextView tv_price = (TextView) CheckUtil.get(view, R.id.tv_price);
        TextView tv_phone = (TextView) CheckUtil.get(view, R.id.tv_phone);
        TextView tv_address = (TextView) CheckUtil.get(view, R.id.tv_address);

        tv_title.setText(ticketBean.getCompany());
        // Example: with type "2" the price slot shows the description text beside the electricity
        // price label; types "3" and others show getPrice.
        if ("2".equals(type)) {
            tv_price.setText(ticketBean.getMiaosu());
        } else {
            tv_price.setText(ticketBean.getPrice());
        }


        tv_phone.setText(ticketBean.getContact());
        tv_address.setText(ticketBean.getAddress());
        return view;
    }
}
