/*
 * Binds one channel's programme schedule and starts playback of a programme that has begun. Each
 * row's start and end strings, in the form "yyyy-MM-dd HH:mm:ss", set the clock text, the dimmed
 * or normal colours, whether the status view or the icon shows, and the replay URL. That URL comes
 * from the channel URL, with "live.m3u8" replaced by the start and end millisecond values. Type
 * "1" opens PlayVideoActivity. Type "2" registers this adapter with PlayerSingleton and gives it a
 * JSON payload on a background thread; the singleton's isPlay and playTime then decide which row
 * shows the pause icon.
 */
package com.dortazo.wxdl.ticket.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.bean.LiveDetailBean;
import com.dortazo.wxdl.util.StaticMethod;
import com.telvaria.PlayVideoActivity;
import com.telvaria.PlayerSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveDetailAdapter extends BaseAdapter {

    private ArrayList<LiveDetailBean> liveDetailBeen = new ArrayList<>();
    private Context mContext;
    /**
     * url is the channel's live stream URL; the replace in onClick changes it only if it contains
     * "live.m3u8".
     */
    private String url, oneTitle, channelid;
    private String type;
    private static final String TAG = "LiveDetailAdapter";

    public LiveDetailAdapter(Context mContext,
                             ArrayList<LiveDetailBean> liveDetailBeen,
                             String url,
                             String title,
                             String type,
                             String channelid) {
        this.mContext = mContext;
        this.liveDetailBeen = liveDetailBeen;
        this.url = url;
        this.type = type;
        this.oneTitle = title;
        this.channelid = channelid;
    }

    @Override
    public int getCount() {
        return liveDetailBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return liveDetailBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_livedetail, null);
        }

        TextView tv_time = CheckUtil.get(convertView, R.id.tv_time);
        TextView tv_title = CheckUtil.get(convertView, R.id.tv_title);
        final ImageView img_right = CheckUtil.get(convertView, R.id.img_right);
        View tv_status = CheckUtil.get(convertView, R.id.tv_status);

        final LiveDetailBean liveDetailBean = liveDetailBeen.get(position);

        tv_title.setText(liveDetailBean.getName());

        final String start_time = liveDetailBean.getStart_time();
        final String end_time = liveDetailBean.getEnd_time();

        // In "yyyy-MM-dd HH:mm:ss", characters 11 to 16 are the HH:mm part. A missing start time,
        // or one shorter than 18 characters, is shown as "00:00".
        if (!TextUtils.isEmpty(start_time) && start_time.length() >= 18) {
            tv_time.setText(start_time.substring(11, 16));
        } else {
            tv_time.setText("00:00");
        }

        // When type is neither "1" nor "2", the icon keeps whatever image the recycled view last
        // had.
        if ("1".equals(type)) {
            img_right.setImageResource(R.drawable.ic_live_detail);
        } else if ("2".equals(type)) {

            if (PlayerSingleton.getInstance().isPlay) {
                // The key is the name, start and end strings joined together, built the same way
                // as the value the click handler stores in playTime.
                if (PlayerSingleton.playTime.equals(liveDetailBean.getName() + start_time + end_time)) {
                    img_right.setImageResource(R.drawable.ic_pause);
                } else {
                    img_right.setImageResource(R.drawable.live_audiomark_image);
                }
            } else {
                img_right.setImageResource(R.drawable.live_audiomark_image);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a programme whose start time has passed can play; a future programme shows
                // a toast instead.
                if (isPlay(start_time)) {
                    // If the start parses to S milliseconds and the end to E, "live.m3u8" becomes
                    // "S,E.m3u8". When a time cannot be parsed, strToLong uses the current time
                    // instead.
                    final String live_url = url.replace("live.m3u8", strToLong(start_time) + "," + strToLong(end_time) + ".m3u8");
                    Log.d(TAG, "onClick: live_url ---> " + live_url);
                    if ("1".equals(type)) {
                        MobileAppTracker.trackEvent(liveDetailBean.getName(), "", "电视直播", 100, mContext);
                        Intent it = new Intent(mContext, PlayVideoActivity.class);
                        it.putExtra("VIDEO_URL", live_url);
                        it.putExtra("playAd",true);
                        it.putExtra("liveid", "");
                        it.putExtra("voidTitle", oneTitle);
                        it.putExtra("oneTitle", oneTitle);
                        it.putExtra("twoTitle", liveDetailBean.getName());
                        it.putExtra("isLive", true);
                        it.putExtra("videoId", liveDetailBean.getLiveid());
                        mContext.startActivity(it);
                    } else if ("2".equals(type)) {
                        MobileAppTracker.trackEvent(liveDetailBean.getName(), "", "广播直播", 100, mContext);

                        // The singleton work runs on a new thread, and the UI-thread lines below
                        // run without waiting for it to finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayerSingleton.playTime = liveDetailBean.getName() + start_time + end_time;
                                PlayerSingleton.getInstance().setAdapter(LiveDetailAdapter.this);
                                JSONObject json = new JSONObject();
                                json.put("VIDEO_URL", live_url);
                                json.put("liveid", "");
                                json.put("voidTitle", oneTitle);
                                json.put("oneTitle", oneTitle);
                                json.put("twoTitle", liveDetailBean.getName());
                                json.put("isLive", true);
                                json.put("videoId", liveDetailBean.getLiveid());
                                String s = json.toJSONString();
                                PlayerSingleton.getInstance().playUrl(s, mContext);
                            }
                        }).start();
                        if (PlayerSingleton.getInstance().isPlay) {
                            PlayerSingleton.playTime = "";
                        }
                        // Redraws every row so that the pause and audio icons are worked out again
                        // from the singleton's state.
                        notifyDataSetChanged();
                    }
                } else {
                    StaticMethod.showToast(mContext, "还没开始呢~");
                }
            }
        });

        //播放中
        if (isPlay(start_time)) {
            // A programme that has started shows the status view only while the current time lies
            // strictly between its start and end; a finished one shows the icon instead.
            if (isIn(start_time, end_time)) {
                tv_status.setVisibility(View.VISIBLE);
                img_right.setVisibility(View.GONE);
            } else {
                img_right.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);
            }
            tv_time.setTextColor(mContext.getResources().getColor(R.color.text_01));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_01));
        } else {
            // A programme that has not started hides both indicators and uses the dimmed text
            // colour.
            tv_status.setVisibility(View.GONE);
            img_right.setVisibility(View.GONE);
            tv_time.setTextColor(mContext.getResources().getColor(R.color.text_03));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_03));
        }

        return convertView;
    }

    /**
     * The current time is formatted and parsed again, which drops milliseconds, so the comparison
     * works to whole seconds with both bounds excluded. Times are read in the device's default
     * time zone, and any parse failure returns false.
     */
    public boolean isIn(String start_time, String end_time) {
        boolean isInTime = false;
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //如果想要输入时间是12小时制的格式，则把HH换成hh即可
        Date start_date;
        Date end_date;
        try {
            String nowTime = formate.format(Calendar.getInstance().getTime());   //这句作用是取得当前系统时间
            Date datenow = formate.parse(nowTime);
            start_date = formate.parse(start_time);
            end_date = formate.parse(end_time);
            isInTime = datenow.getTime() > start_date.getTime() && datenow.getTime() < end_date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

    /**
     * Uses the same second-precision "now" as isIn and returns true only once the start has
     * strictly passed; an unparsable start returns false.
     */
    public boolean isPlay(String start_time) {
        boolean isInTime = false;
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //如果想要输入时间是12小时制的格式，则把HH换成hh即可
        Date start_date;
        try {
            String nowTime = formate.format(Calendar.getInstance().getTime());   //这句作用是取得当前系统时间
            Date datenow = formate.parse(nowTime);
            start_date = formate.parse(start_time);
            isInTime = datenow.getTime() > start_date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

    /**
     * Returns the date's epoch milliseconds. If the date cannot be parsed, it returns the current
     * time truncated to whole seconds, and if that also fails, a fixed constant.
     */
    public long strToLong(String date) {
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time;
        try {
            Date datenow = formate.parse(date);
            time = datenow.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                String nowTime = formate.format(Calendar.getInstance().getTime());
                Date datenow = formate.parse(nowTime);
                time = datenow.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
                time = 146416086L;
            }
        }
        return time;
    }
}
