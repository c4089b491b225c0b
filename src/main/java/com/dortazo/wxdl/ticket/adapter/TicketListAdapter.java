/*
 * Binds ferry sailings to rows showing ship name, departure time, route alias and berth; a tap
 * opens ActivityTicketListDetail with the whole TicketListBean under "item" plus the start and end
 * sites. The sites come from setSE rather than the constructor, so setSE must be called before
 * rows are tapped. Until then both are null, and string concatenation turns the title extra into
 * "null-null".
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
import com.dortazo.wxdl.ticket.ActivityTicketListDetail;
import com.dortazo.wxdl.ticket.bean.TicketListBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

/**
 * 轮渡班次列表
 */
public class TicketListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TicketListBean> ticketListBeans;
    private String starsite;
    private String endsite;
    public TicketListAdapter(ArrayList<TicketListBean> ticketListBeans, Context mContext){
        this.ticketListBeans = ticketListBeans;
        this.mContext = mContext;
    }
    /**
     * Only stores the two names; the click listeners read these fields when a tap happens, so
     * calling this again changes what rows that are already shown send.
     */
    public void setSE(String starsite, String endsite){
        this.starsite = starsite;
        this.endsite = endsite;
    }
    @Override
    public int getCount() {
        return ticketListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_list,null);
        }
        // Declared final so the click listener can capture this row's bean; the cast matches the
        // list's element type.
        final TicketListBean item = (TicketListBean) getItem(position);
        // CheckUtil.get returns the TextView without an explicit cast here, unlike the casts used
        // in TicketAdapter.
        TextView tv_name = CheckUtil.get(convertView,R.id.tv_name);
        TextView tv_start_time = CheckUtil.get(convertView,R.id.tv_start_time);
        TextView tv_SEAROUTE_ALISE = CheckUtil.get(convertView,R.id.tv_SEAROUTE_ALISE);
        TextView tv_BERTH_NAME = CheckUtil.get(convertView,R.id.tv_BERTH_NAME);
        tv_name.setText(item.getSHIP_NAME());
        tv_start_time.setText(item.getDEPARTURE_TIME());
        tv_SEAROUTE_ALISE.setText(item.getSEAROUTE_ALISE());
        tv_BERTH_NAME.setText(item.getBERTH_NAME());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the bean in an extra compiles only because TicketListBean is
                // Serializable or Parcelable; the receiving screen also gets the "start-end" title
                // plus both site names separately.
                mContext.startActivity(new Intent(mContext,ActivityTicketListDetail.class).putExtra("item", item).putExtra("title",starsite+"-"+endsite)
                        .putExtra("starsite",starsite)
                        .putExtra("endsite",endsite)
                );
            }
        });
        return convertView;
    }
}
