/*
 * Lists MetroBean.MetroMode stations in the item_metro layout with each one's order number and
 * name. It hides view1 on the station whose order is "1" and view2 on the station whose order
 * equals the list size. Endpoints are found from the order string, not the list position, so
 * orders are expected to run from 1 to the list size as decimal strings.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.MetroBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MetroAdapter extends BaseAdapter {
    private List<MetroBean.MetroMode> avResult = new ArrayList<>();
    private Context mContext;
    private String[] title;

    public MetroAdapter(Context mContext, ArrayList<MetroBean.MetroMode> planebeans) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_metro, null);
        }
        MetroBean.MetroMode outletsBean = avResult.get(position);
        TextView tv_position = (TextView) CheckUtil.get(convertView, R.id.tv_position);
        View view1 = CheckUtil.get(convertView, R.id.view1);
        View view2 = CheckUtil.get(convertView, R.id.view2);
        TextView tv_name = (TextView) CheckUtil.get(convertView, R.id.tv_name);
        tv_position.setText(outletsBean.getOrders());
        // Both views are reset to visible first because a recycled row may have hidden them for an
        // earlier endpoint.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        if ("1".equals(outletsBean.getOrders())) {
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
        // Example with 3 stations: order "1" hides view1, order "3" hides view2, and order "2"
        // keeps both; with a single station, order "1" matches both checks and both views end up
        // hidden.
        if ((avResult.size() + "").equals(outletsBean.getOrders())) {
            view2.setVisibility(View.INVISIBLE);
            view1.setVisibility("1".equals(outletsBean.getOrders()) ? View.INVISIBLE : View.VISIBLE);
        }

        tv_name.setText(outletsBean.getName());
        return convertView;
    }
}
