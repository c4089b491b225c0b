/*
 * Shows the signed-in user's plane orders in a pull-to-refresh list, loaded by a POST to the
 * order-list endpoint with the user id as "uid". onViewCreated calls initView, which binds the
 * adapter to allOrder, makes the text view the list's empty view, and then either shows a login
 * prompt (when Constant.userId is 0) or starts the first load. getData is the one fetch path, used
 * by the first load, pull-to-refresh and a tap on the empty view. Its callbacks refill allOrder in
 * place, notify the adapter, hide the progress view and end the refresh.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.adapter.PlaneOrderAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.OrderSubmitSuccessBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 机票订单列表
 */
public class FragmentPlaneOrder extends Fragment {

    private View pb_loading;
    private PlaneOrderAdapter adapter;
    private PullToRefreshListView pulllist;
    /**
     * Backing list for the adapter. It is cleared and refilled in place and never reassigned, so
     * the reference handed to the adapter at construction stays the current list.
     */
    private ArrayList<OrderSubmitSuccessBean> allOrder = new ArrayList<>();
    private TextView empty;

    public FragmentPlaneOrder() {
    }

    public static FragmentPlaneOrder newInstance() {
        FragmentPlaneOrder fragment = new FragmentPlaneOrder();
        return fragment;
    }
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
        // The list shows this view by itself when the adapter has no items. Its text changes
        // between the login prompt, the no-data message, the load-error retry message and the
        // server's error message.
        refreshableView.setEmptyView(empty);
        pb_loading = view.findViewById(R.id.pb_loading);

        adapter = new PlaneOrderAdapter(allOrder, getActivity());
        refreshableView.setAdapter(adapter);

        pulllist.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no logged-in user there is nothing to fetch, so the pull just ends at once
                // to stop the refresh indicator.
                if (Constant.userId == 0) {
                    pulllist.onRefreshComplete();
                } else {
                    getData();
                }
            }
        });
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view acts as a login button while logged out and as a reload button
                // while logged in, for example after the error text set in onError.
                if (Constant.userId == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                    getData();
                }
            }
        });
        // Sets the empty text before any load so a logged-out user sees the login prompt rather
        // than "no data".
        if (Constant.userId == 0) {
            empty.setText("点击登录查看订单信息");
            empty.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
        } else {
            pb_loading.setVisibility(View.VISIBLE);
            getData();
            empty.setText("暂无数据");
        }
    }

    private void getData() {
        // Hides the empty view while a request runs so the previous message does not show during
        // loading.
        empty.setVisibility(View.GONE);
        // The uid sent is read from shared preferences (default 0), not from Constant.userId,
        // which only gates whether a fetch happens.
        int userId = StaticMethod.getSharedPreferences(getActivity()).getInt("userId", 0);
        OkHttpUtils
                .post()
                .url(HttpAddress.ORDERMYLISTS)
                .addParams("uid", userId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network or HTTP failure the list keeps its old rows, and the retry
                        // message becomes visible.
                        pulllist.onRefreshComplete();
                        pb_loading.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("获取订单列表失败,点击重新加载");
                    }

                    @Override
                    public void onResponse(String response) {
                        BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                        // On success the whole list is replaced by the server's data. On a failed
                        // status the old rows stay, and the server's message is only shown when
                        // there are no rows to display.
                        if (baseBean.isOk()) {
                            ArrayList<OrderSubmitSuccessBean> list = CheckUtil.strToList(baseBean.getData(), OrderSubmitSuccessBean.class);
                            allOrder.clear();
                            allOrder.addAll(list);
                            adapter.notifyDataSetChanged();
                            empty.setText("暂无数据");
                        } else {
                            empty.setText(baseBean.getErrorMsg());
                            if (allOrder.isEmpty()) {
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after both the success and the failed-status branches, so the
                        // spinner and the refresh state are always reset once a response arrives.
                        pulllist.onRefreshComplete();
                        pb_loading.setVisibility(View.GONE);
                        pulllist.onRefreshComplete();
                    }
                });

    }
}
