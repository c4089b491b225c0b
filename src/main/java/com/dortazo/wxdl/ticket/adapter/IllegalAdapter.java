/*
 * Lists traffic-violation records (IllegalBean.IllegalMode) in the item_illegal layout, each row
 * having a summary header and an expandable detail bar. Whether the bar is open is stored on the
 * record through isOpen and setOpen, so the state survives view recycling and scrolling. Raw codes
 * from the record become display text: a "-1" points or money value becomes "未知" (unknown), and
 * the handled flag maps to handled or unhandled. The plate number given to setHphm is shown on
 * every row.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.IllegalBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class IllegalAdapter extends BaseAdapter {
    private List<IllegalBean.IllegalMode> avResult = new ArrayList<>();
    private Context mContext;
    /**
     * Shared by all rows and read at bind time, so rows bound before setHphm is called keep the
     * earlier value until they are bound again.
     */
    private String hphm;

    public IllegalAdapter(Context mContext, ArrayList<IllegalBean.IllegalMode> planebeans) {
        this.mContext = mContext;
        this.avResult = planebeans;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    @Override
    public int getCount() {
        return avResult.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_illegal, null);
        }
        final IllegalBean.IllegalMode outletsMode = avResult.get(position);
        TextView text_time = (TextView) CheckUtil.get(convertView, R.id.text_time);
        TextView text_mark = (TextView) CheckUtil.get(convertView, R.id.text_mark);
        TextView text_status = (TextView) CheckUtil.get(convertView, R.id.text_status);
        TextView tv_number = (TextView) CheckUtil.get(convertView, R.id.tv_number);
        TextView tv_time = (TextView) CheckUtil.get(convertView, R.id.tv_time);
        TextView tv_address = (TextView) CheckUtil.get(convertView, R.id.tv_address);
        TextView tv_content = (TextView) CheckUtil.get(convertView, R.id.tv_content);
        TextView tv_mark = (TextView) CheckUtil.get(convertView, R.id.tv_mark);
        TextView tv_money = (TextView) CheckUtil.get(convertView, R.id.tv_money);
        TextView tv_status = (TextView) CheckUtil.get(convertView, R.id.tv_status);

        View rl_status = CheckUtil.get(convertView, R.id.rl_status);
        final View bottombar = CheckUtil.get(convertView, R.id.bottombar);
        // Visibility is reapplied from the record on every bind so a recycled row does not keep
        // the previous record's expanded state.
        if (outletsMode.isOpen()) {
            bottombar.setVisibility(View.VISIBLE);
        } else {
            bottombar.setVisibility(View.GONE);
        }
        // Tapping the status header flips the flag on the record and updates only this row's bar,
        // without notifying the adapter.
        rl_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outletsMode.setOpen(!outletsMode.isOpen());
                if (outletsMode.isOpen()) {
                    bottombar.setVisibility(View.VISIBLE);
                } else {
                    bottombar.setVisibility(View.GONE);
                }
            }
        });
        text_time.setText(outletsMode.getDate());
        tv_time.setText(outletsMode.getDate());

        // A points value of "-1" becomes "未知" (unknown); the same text goes to both the header and
        // the detail view.
        String fen = outletsMode.getFen();
        if ("-1".equals(fen)) {
            fen = "未知";
        }
        text_mark.setText(fen);

        tv_mark.setText(fen);
        String handled = outletsMode.getHandled();
        // "0" means unhandled and "1" handled; null or any other value shows "未知".
        if ("0".equals(handled)) {
            handled = "未处理";
        } else if ("1".equals(handled)) {
            handled = "已处理";
        } else {
            handled = "未知";
        }
        text_status.setText(handled);

        tv_status.setText(handled);

        tv_number.setText(hphm);
        tv_address.setText(outletsMode.getArea());
        tv_content.setText(outletsMode.getAct());
        // Money uses the same "-1" sentinel as points.
        String money = outletsMode.getMoney();
        if ("-1".equals(money)) {
            money = "未知";
        }
        tv_money.setText(money);
        return convertView;
    }
}
