/*
 * Lists saved route searches as "departure──────arrival" rows and, on tap, opens a results screen
 * chosen by the type string given at construction. The constructor keeps the caller's list by
 * reference, so changes the caller makes to it show up the next time rows are requested. getView
 * recycles rows through a ViewHolder stored in the view's tag, and each bind installs a new click
 * listener that captures that row's HistoryBean.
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
import com.dortazo.wxdl.ticket.ActivityPlanList;
import com.dortazo.wxdl.ticket.ActivityTicketList;
import com.dortazo.wxdl.ticket.ActivityTrainList;
import com.dortazo.wxdl.ticket.bean.HistoryBean;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HistoryBean> histroys = new ArrayList<HistoryBean>();
    /**
     * The constructor always overwrites this default, so a null or unknown type passed in matches
     * none of the three branches in the click handler and taps do nothing.
     */
    private String type = "plan";

    public SearchHistoryAdapter(ArrayList<HistoryBean> histroys, Context mContext, String type) {
        this.histroys = histroys;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public int getCount() {
        return histroys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer rather than the HistoryBean at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        ViewHolder viewHolder;
        // A null view means a fresh row that needs inflating and a holder attached; a recycled row
        // already carries its holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_searchhistory, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Declared final so the anonymous click listener below can capture this row's bean.
        final HistoryBean historyBean = histroys.get(position);

        viewHolder.tv_content.setText(historyBean.getmDepartrueCity() + "──────" + historyBean.getmArrivalCity());

        // The listener is replaced on every bind, so a recycled row opens the bean at its current
        // position rather than the one it first displayed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: departure "Beijing" and arrival "Shanghai" give the title
                // "Beijing-Shanghai"; the two codes come from getmDstCity and getmOrgCity, and the
                // date from getmFlightDate.
                if ("plan".equals(type)) {
                    mContext.startActivity(new Intent(mContext, ActivityPlanList.class)
                            .putExtra("title", historyBean.getmDepartrueCity() + "-" + historyBean.getmArrivalCity())
                            .putExtra("str_departrue_code", historyBean.getmDstCity())
                            .putExtra("str_arrival_code", historyBean.getmOrgCity())
                            .putExtra("departrueTime", historyBean.getmFlightDate())
                    );
                } else if ("train".equals(type)) {
                    // Unlike the plan branch, the city names themselves are sent under the code
                    // keys.
                    mContext.startActivity(new Intent(mContext, ActivityTrainList.class)
                            .putExtra("title", historyBean.getmDepartrueCity() + "-" + historyBean.getmArrivalCity())
                            .putExtra("str_departrue_code", historyBean.getmDepartrueCity())
                            .putExtra("str_arrival_code", historyBean.getmArrivalCity())
                            .putExtra("departrueTime", historyBean.getmFlightDate())
                    );
                } else if ("ticket".equals(type)) {
                    // Uses its own extra keys and also forwards the bean's tab value.
                    mContext.startActivity(new Intent(mContext, ActivityTicketList.class)
                            .putExtra("starsite", historyBean.getmDepartrueCity())
                            .putExtra("endsite", historyBean.getmArrivalCity())
                            .putExtra("departureDate", historyBean.getmFlightDate())
                            .putExtra("tab", historyBean.getTab()));
                }
            }
        });


        return view;
    }


    class ViewHolder {
        TextView tv_content;

        public ViewHolder(View view) {
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

}
