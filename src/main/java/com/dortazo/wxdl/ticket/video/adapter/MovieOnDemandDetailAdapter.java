/*
 * Lists the items of one on-demand channel and starts playback when a row is tapped, either
 * through the shared PlayerSingleton for audio or in PlayVideoActivity for video. Played items are
 * remembered in preferences under the content ID plus "isPlay", which getView reads to pick the
 * title colour. For audio rows, the icon reflects PlayerSingleton state by comparing its playTime
 * field with the row's video URL. setType, setChannelID and setMovieONDemandItemBean must be
 * called before rows are bound or tapped, since getView and the click handler read those fields at
 * that moment.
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

import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.bean.MovieONDemandItemBean;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.telvaria.PlayVideoActivity;
import com.telvaria.PlayerSingleton;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MovieOnDemandDetailAdapter extends BaseAdapter {
    private ArrayList<MovieONDemandItemBean.ListBean> listBeen = new ArrayList<MovieONDemandItemBean.ListBean>();
    /**
     * Empty by default, so unless setType passes "audio" the rows show no icon and only titles
     * containing the fixed substring take the audio path.
     */
    private String type="";
    private Context mContext;
    private FinalBitmap fb;
    private String oneTitle;
    private String twoTitle;
    private String channelID;
    private MovieONDemandItemBean movieONDemandItemBean;

    public MovieOnDemandDetailAdapter(ArrayList<MovieONDemandItemBean.ListBean> listBeen, Context mContext,
                                      String oneTitle, String twoTitle) {
        this.listBeen = listBeen;
        this.mContext = mContext;
        this.oneTitle = oneTitle;
        this.twoTitle = twoTitle;
        fb = FinalBitmap.create(mContext);
        fb.configLoadingImage(R.drawable.video_news_rec_img_bg);
        fb.configLoadfailImage(R.drawable.video_news_rec_img_bg);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setMovieONDemandItemBean(MovieONDemandItemBean movieONDemandItemBean) {
        this.movieONDemandItemBean = movieONDemandItemBean;
    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no stable id here, so the position itself is returned.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_movie_detail, null);
        }
        ImageView img_icon = CheckUtil.get(convertView, R.id.img_icon);
        TextView tv_title = CheckUtil.get(convertView, R.id.tv_title);
        TextView tv_time = CheckUtil.get(convertView, R.id.tv_time);
        final ImageView img_right = CheckUtil.get(convertView, R.id.img_right);
        CheckUtil.get(convertView, R.id.rl_bg);
        final MovieONDemandItemBean.ListBean listBean = listBeen.get(position);
        fb.display(img_icon, listBean.getPhoto());
        tv_title.setText(listBean.getTitle());
        tv_time.setText(listBean.getDate());
        // Reads the played flag that the click handler sets, so opened items get the text_03
        // colour and the rest get text_01.
        boolean isPlay = PreferenceUtil.getBoolean(mContext, "MovieOnDemand", listBean.getContentID()+"isPlay");
        if (isPlay) {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_03));
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_01));
        }
        if ("audio".equals(type)) {
          // Shows the pause icon only for the row whose video URL equals PlayerSingleton.playTime
          // while the player reports playing; every other audio row, and all rows when nothing
          // plays, shows the audio mark.
          if(PlayerSingleton.getInstance().isPlay){
                if(PlayerSingleton.playTime.equals(listBean.getVideoUrl())){
                    img_right.setImageResource(R.drawable.ic_pause);
                }else{
                    img_right.setImageResource(R.drawable.live_audiomark_image);
                }
            }else {
              img_right.setImageResource(R.drawable.live_audiomark_image);
            }
            img_right.setVisibility(View.VISIBLE);
        } else {
            img_right.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The played flag is stored before any playback attempt, so even a row with no URL
                // is recoloured by the refresh at the end.
                PreferenceUtil.putBoolean(mContext, "MovieOnDemand", listBean.getContentID() + "isPlay", true);
                // The audio path is taken when the title contains the fixed substring or the
                // adapter type is audio; everything else opens the video player.
                if (listBean.getTitle().contains("广播") || "audio".equals(type)) {
                   final String videoUrl = listBean.getVideoUrl();
                    if(TextUtils.isEmpty(videoUrl)){
                        StaticMethod.showToast(mContext,"暂无节目");
                    }else {
                        // Playback setup runs on a new thread: it records the URL in playTime,
                        // registers this adapter with the player, and passes the item as a JSON
                        // string with isLive set to true.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayerSingleton.playTime = listBean.getVideoUrl();
                                PlayerSingleton.getInstance().setAdapter(MovieOnDemandDetailAdapter.this);
                                JSONObject json = new JSONObject();
                                json.put("VIDEO_URL", listBean.getVideoUrl());
                                json.put("liveid", "");
                                json.put("voidTitle", listBean.getTitle());
                                json.put("oneTitle", oneTitle);
                                json.put("twoTitle", twoTitle);
                                json.put("isLive", true);
                                json.put("videoId", listBean.getContentID());
                                String jsonStr = json.toJSONString();
                                PlayerSingleton.getInstance().playUrl(jsonStr, mContext);
                            }
                        }).start();
                        // This check runs on the click thread as soon as the worker is started,
                        // without waiting for it to finish.
                        if (PlayerSingleton.getInstance().isPlay) {
                            PlayerSingleton.playTime="";
                        }
                    }

                } else {
                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                    intent.putExtra("VIDEO_URL", listBean.getVideoUrl());
                    // The channel ID, the ad flag and the content ID are added only after a
                    // non-null bean was given through setMovieONDemandItemBean.
                    if (movieONDemandItemBean != null) {
                        intent.putExtra("liveid", channelID);
                        intent.putExtra("playAd", true);
                        intent.putExtra("videoId", listBean.getContentID());
                    }
                    intent.putExtra("voidTitle", listBean.getTitle());
                    intent.putExtra("oneTitle", oneTitle);
                    intent.putExtra("twoTitle", twoTitle);
                    mContext.startActivity(intent);
                }
                // Redraws all rows so the new played colour and the audio icons take effect.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
