/*
 * Shows the ship-ticket list for one route and date taken from the fragment arguments. initView
 * reads "time", "starsite" and "endsite", gives the two sites to the adapter and loads data;
 * pull-to-refresh and a tap on the empty view reload it. getData posts the three values to the
 * ship-list address, parses the reply into a BaseBean and then its data into TicketListBean items.
 * Those items replace the contents of the list the adapter holds.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.TicketListAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.TicketListBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 船票列表
 *
 */
public class FragmenTicketList extends Fragment {
    private String time;
    private PullToRefreshListView pulllist;
    private View pb_loading;
    private TextView empty;
    /**
     * The adapter holds this same instance, so results are swapped in place with clear and addAll.
     */
    private ArrayList<TicketListBean> arrayList = new ArrayList<>();
    private String starsite;
    private String endsite;
    private TicketListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plane_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        pulllist = (PullToRefreshListView) view.findViewById(R.id.pull_list);
        empty = (TextView) view.findViewById(android.R.id.empty);
        ListView refreshableView = pulllist.getRefreshableView();
        // The empty view serves as both the no-data or error message and the retry button.
        refreshableView.setEmptyView(empty);
        pb_loading = view.findViewById(R.id.pb_loading);

        adapter = new TicketListAdapter(arrayList, getActivity());
        refreshableView.setAdapter(adapter);
        pulllist.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pb_loading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        pb_loading.setVisibility(View.VISIBLE);
        // Arguments must be set before the view is created; a fragment without arguments fails
        // here.
        time = getArguments().getString("time");
        starsite = getArguments().getString("starsite");
        endsite = getArguments().getString("endsite");
        adapter.setSE(starsite, endsite);
        getData();
    }

    private void getData() {
        // The empty view is hidden while loading; each callback decides whether to show it again.
        empty.setVisibility(View.GONE);
        OkHttpUtils.post().url(HttpAddress.SHIPSLIST).addParams("starsite", starsite)
                .addParams("endsite", endsite).addParams("departureDate", time)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // On a network error the empty view shows a failure message and stays tappable for
                // a retry.
                empty.setVisibility(View.VISIBLE);
                empty.setText("\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                pb_loading.setVisibility(View.GONE);
                pulllist.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {

                BaseBean strToBean = CheckUtil.strToBean(response, BaseBean.class);
                if (strToBean.isOk()) {
                    ArrayList<TicketListBean> strToList = CheckUtil.strToList(strToBean
                            .getData(), TicketListBean.class);
                    // Old rows are replaced, not appended, so a refresh never duplicates them.
                    arrayList.clear();
                    arrayList.addAll(strToList);
                    adapter.notifyDataSetChanged();
                    if (strToList == null || strToList.isEmpty())
                        empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                // This text is set on every response, so a later empty state shows the no-data
                // text instead of an earlier failure text.
                empty.setText("\u6682\u65e0\u6570\u636e");
                pb_loading.setVisibility(View.GONE);
                // Ends the pull-to-refresh animation on every outcome.
                pulllist.onRefreshComplete();
            }
        });
    }
}
