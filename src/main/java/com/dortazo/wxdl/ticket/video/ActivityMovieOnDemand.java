/*
 * Shows a grid of on-demand video items with sticky headers inside a single-fragment activity. The
 * activity sets its title, hides its own loading indicator and returns a new fragment. The
 * fragment inflates its layout, connects the grid to an adapter built over its own list, and then
 * fetches a JSON list over HTTP. Each fetch shows the progress view and hides the empty label. The
 * callback either refills the list and passes the parsed items to the adapter, or shows the empty
 * label, which the user can tap to retry.
 */
package com.dortazo.wxdl.ticket.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.adapter.MovieONDemandAdapter;
import com.dortazo.wxdl.ticket.video.bean.MovieONDemandBean;
import com.stickygridheaders.StickyGridHeadersGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class ActivityMovieOnDemand extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        setTitle("点播");
        hideLoading();

        // Each call builds a fresh fragment with no arguments, so every instance starts with an
        // empty list and runs its own fetch.
        return FragmentMovieOnDemand.getInstance();
    }

    public static class FragmentMovieOnDemand extends Fragment {
        private StickyGridHeadersGridView gridHeadersGridView;
        private MovieONDemandAdapter adapter;
        private TextView empty;
        private View pb_loading;
        /**
         * Backing list handed to the adapter at construction. It is cleared and refilled only when
         * a fetch parses at least one item, so an empty or failed fetch leaves earlier items in
         * place.
         */
        private ArrayList<MovieONDemandBean> movieONDemandBeens =new ArrayList<>();

        public static FragmentMovieOnDemand getInstance(){
            return new FragmentMovieOnDemand();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_muvieondemand,container,false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
            // initView must run first, because getData uses pb_loading and empty, which stay null
            // until initView assigns them.
            getData();
        }

        private void initView(View view){
            gridHeadersGridView= (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
            adapter=new MovieONDemandAdapter(getActivity(),movieONDemandBeens);
            gridHeadersGridView.setAdapter(adapter);

            empty = (TextView) view.findViewById(android.R.id.empty);
            pb_loading = view.findViewById(R.id.pb_loading);
            // Tapping the label runs the fetch again. getData hides the label at its start, and
            // only a failed or empty result shows it again.
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pb_loading.setVisibility(View.VISIBLE);
                    getData();
                }
            });
            empty.setText("暂无数据");
        }

        private void getData(){
            pb_loading.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            OkHttpUtils.get().url("http://app.media-portal.example/app/nrzx/vod/list.json").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    pb_loading.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("获取点播列表失败,点击重新加载");
                }

                @Override
                public void onResponse(String response) {
                    // A body of six characters or fewer is handled like an empty one. For example,
                    // a five-character reply skips parsing and shows the no-data text.
                    if (!TextUtil.isEmpty(response)&&response.length()>6) {
                        ArrayList<MovieONDemandBean> movieONDemandBeen = CheckUtil.strToList(response, MovieONDemandBean.class);
                        // A null or zero-size parse result counts as no data, and the backing list
                        // is left unchanged.
                        if(movieONDemandBeen!=null&&movieONDemandBeen.size()>0){
                            movieONDemandBeens.clear();
                            movieONDemandBeens.addAll(movieONDemandBeen);
                            adapter.initData(movieONDemandBeen);
                        }else{
                            empty.setText("暂无数据");
                            empty.setVisibility(View.VISIBLE);
                        }
                        pb_loading.setVisibility(View.GONE);
                    }else {
                        empty.setText("暂无数据");
                        empty.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
