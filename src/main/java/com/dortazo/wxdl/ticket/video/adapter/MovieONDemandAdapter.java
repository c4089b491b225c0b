/*
 * Flattens a list of channel groups into one row per sub-channel and feeds those rows to a
 * sticky-header grid, where each header shows the group's logo and name and each cell shows the
 * sub-channel name. initData builds the flat list, copying the group fields onto every child row
 * and storing the group's index as its id. The count, item, id, header and view methods all read
 * only that flat list. Tapping a cell opens the on-demand detail screen with that row's data as
 * extras.
 */
package com.dortazo.wxdl.ticket.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.ActivityMovieOnDemandDetail;
import com.dortazo.wxdl.ticket.video.bean.MovieONDemandBean;
import com.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MovieONDemandAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private ArrayList<MovieONDemandBean> movieONDemandBeens = new ArrayList<MovieONDemandBean>();
    private Context mContext;
    private FinalBitmap fb;
    /**
     * Flat rows built by initData, one per sub-channel, in group order then sub order; every grid
     * position indexes into this list.
     */
    private ArrayList<MovieONDemandBean.MovieONDemandChaildBean> movieOnDemands = new ArrayList<MovieONDemandBean.MovieONDemandChaildBean>();


    public MovieONDemandAdapter(Context mContext, ArrayList<MovieONDemandBean> movieONDemandBeens) {
        this.mContext = mContext;
        this.movieONDemandBeens = movieONDemandBeens;
        // Image loader for header logos; it shows the same placeholder drawable while loading and
        // when loading fails.
        fb = FinalBitmap.create(mContext);
        fb.configLoadingImage(R.drawable.video_news_rec_img_bg);
        fb.configLoadfailImage(R.drawable.video_news_rec_img_bg);
        initData(movieONDemandBeens);
    }

    /**
     * Rebuilds the flat rows and refreshes the grid. Each row is a new object: title, type, logo
     * and channel ID come from the group, channel name and list URL come from the sub-channel, and
     * id is the group index. For example, group A with two subs and group B with three give five
     * rows with ids 0,0,1,1,1, so the grid draws header A over two cells and header B over three.
     */
    public void initData(ArrayList<MovieONDemandBean> movieONDemandBeens) {
        // With an empty list the old rows are not cleared, so the grid keeps its previous data;
        // the refresh below still runs.
        if (movieONDemandBeens.size() > 0) {
            movieOnDemands.clear();
            int size = movieONDemandBeens.size();
            for (int i = 0; i < size; i++) {
                ArrayList<MovieONDemandBean.MovieONDemandChaildBean> sub = movieONDemandBeens.get(i).getSub();
                // Groups with a null or empty sub list add no rows and so get no header.
                if (sub != null && sub.size() > 0) {
                    int sizeTwo = sub.size();
                    for (int j = 0; j < sizeTwo; j++) {
                        MovieONDemandBean movieONDemandBean = movieONDemandBeens.get(i);
                        MovieONDemandBean.MovieONDemandChaildBean movieONDemandBeanTwo = sub.get(j);
                        MovieONDemandBean.MovieONDemandChaildBean movieONDemandChaildBeanTwo
                                = new MovieONDemandBean.MovieONDemandChaildBean();
                        movieONDemandChaildBeanTwo.setTitle(movieONDemandBean.getChannelName());
                        movieONDemandChaildBeanTwo.setId(i);
                        movieONDemandChaildBeanTwo.setType(movieONDemandBean.getType());
                        movieONDemandChaildBeanTwo.setLogo(movieONDemandBean.getLogo());
                        movieONDemandChaildBeanTwo.setChannelName(movieONDemandBeanTwo.getChannelName());
                        // The sub-channel's list URL is treated as a path and prefixed with a
                        // fixed host.
                        movieONDemandChaildBeanTwo.setListUrl("http://app.example" + movieONDemandBeanTwo.getListUrl());
                        movieONDemandChaildBeanTwo.setChannelID(movieONDemandBean.getChannelID());
                        movieOnDemands.add(movieONDemandChaildBeanTwo);
                    }
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing this value are drawn under one header, so rows of a group must be
        // contiguous, which the nested loops in initData ensure.
        return movieOnDemands.get(position).getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_head, null);
        }

        final MovieONDemandBean.MovieONDemandChaildBean movieONDemandChaildBean = movieOnDemands.get(position);
        ImageView img_head = CheckUtil.get(convertView,R.id.img_head);
        TextView tv_title = CheckUtil.get(convertView,R.id.tv_title);
        fb.display(img_head, movieONDemandChaildBean.getLogo());
        tv_title.setText(movieONDemandChaildBean.getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return movieOnDemands.size();
    }

    @Override
    public Object getItem(int position) {
        return movieOnDemands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return movieOnDemands.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content, null);
        }
        final MovieONDemandBean.MovieONDemandChaildBean movieONDemandChaildBean = movieOnDemands.get(position);

        TextView tv_content = CheckUtil.get(convertView,R.id.tv_content);
        tv_content.setText(movieONDemandChaildBean.getChannelName());
        // A new listener is set on each bind, so a recycled cell opens the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityMovieOnDemandDetail.class);
                intent.putExtra("url", movieONDemandChaildBean.getListUrl());
                intent.putExtra("title", movieONDemandChaildBean.getChannelName());
                intent.putExtra("channelID",movieONDemandChaildBean.getChannelID());
                intent.putExtra("VDname", movieONDemandChaildBean.getTitle());
                intent.putExtra("type", movieONDemandChaildBean.getType());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


}
