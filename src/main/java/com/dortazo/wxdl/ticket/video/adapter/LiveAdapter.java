/*
 * Binds live-channel rows and opens the channel's detail screen when a row is tapped. Each row
 * shows a time range, a name, a thumbnail and a video or audio mark. The rows come from a list
 * owned by the caller, who refills it and calls notifyDataSetChanged. Thumbnails load through
 * FinalBitmap, which uses the same placeholder drawable while loading and after a failure.
 */
package com.dortazo.wxdl.ticket.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.FragmentLiveDetailManagen;
import com.dortazo.wxdl.ticket.video.bean.LiveBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class LiveAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so rows added by the caller
     * appear here without any copy.
     */
    private ArrayList<LiveBean.ListBean> beanArrayList = new ArrayList<>();
    private Context mContext;
    private FinalBitmap fb;
    private String type;
    /**
     * Null until setListId is called; getListId turns null or empty into "" before it is put in
     * the intent.
     */
    private String listId;

    public LiveAdapter(ArrayList<LiveBean.ListBean> beanArrayList, Context mContext, String type) {
        this.beanArrayList = beanArrayList;
        this.mContext = mContext;
        this.type = type;
        fb = FinalBitmap.create(mContext);
        fb.configLoadingImage(R.drawable.video_news_rec_img_bg);
        fb.configLoadfailImage(R.drawable.video_news_rec_img_bg);
    }

    public String getListId() {
        return TextUtils.isEmpty(listId) ? "" : listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; recycled views are reused, and their child views are
            // found through CheckUtil.get.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
        }

        final LiveBean.ListBean listBean = beanArrayList.get(position);

        ImageView img_icon = CheckUtil.get(convertView, R.id.img_icon);
        TextView tv_title = CheckUtil.get(convertView, R.id.tv_title);
        TextView tv_time = CheckUtil.get(convertView, R.id.tv_time);
        ImageView img_type = CheckUtil.get(convertView, R.id.img_type);

        // Both times must be non-null. A time of 7 or more characters is cut to its first five,
        // e.g. "08:30:00" becomes "08:30"; a shorter one is shown whole.
        String startTime = listBean.getStartTime();
        String endTime = listBean.getEndTime();

        if (startTime.length() >= 7) {
            startTime = startTime.substring(0, 5);
        }

        if (endTime.length() >= 7) {
            endTime = endTime.substring(0, 5);
        }

        tv_time.setText(startTime + "-" + endTime);
        tv_title.setText(listBean.getLivename());
        fb.display(img_icon, listBean.getPhoto());

        // Any type other than "1" gets the audio mark.
        if ("1".equals(type)) {
            img_type.setImageResource(R.drawable.live_videomark_image);
        } else {
            img_type.setImageResource(R.drawable.live_audiomark_image);
        }

        // The listener is set again on every bind, so a recycled view opens the bean at its
        // current position rather than the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentLiveDetailManagen.class);

                if ("1".equals(type)) {
                    intent.putExtra("type", "1");
                    MobileAppTracker.trackEvent(listBean.getTitle(), "", "电视直播", 100, mContext);
                } else {
                    intent.putExtra("type", "2");
                    MobileAppTracker.trackEvent(listBean.getTitle(), "", "广播直播", 100, mContext);
                }
                intent.putExtra("tab", 6);
                // The bean goes in as an extra; FragmentLive later reads it in detail mode with
                // getSerializable("listBean").
                intent.putExtra("listBean", listBean);
                intent.putExtra("listId",getListId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
