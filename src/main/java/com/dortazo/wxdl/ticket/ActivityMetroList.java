/*
 * Loads metro line data from one endpoint and shows the stations of the line picked on the
 * previous screen. The activity builds its title from the "id" extra. The fragment reads "id" and
 * "name" from the same intent, shows the name, and requests the full data set. The data field of
 * the reply holds a dataList string, which is parsed into line beans. Stations of beans whose id
 * equals the chosen id are appended to the list shared with the adapter, and tv_time shows that
 * line's start and end times.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.MetroAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.MetroBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 地铁列表
 */
public class ActivityMetroList extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // With the extra "2" the title reads "2号线".
        setTitle(getIntent().getStringExtra("id") + "号线");
        hideLoading();
        return FragmentPlanList.newInstance();
    }

    public static class FragmentPlanList extends Fragment {
        private ListView list_plan;
        private ProgressBar pb;
        private TextView tv_empty, tv_name, tv_time;
        private MetroAdapter adapter;
        /**
         * This is the same instance the adapter is built with, so matching stations are appended
         * to it in place.
         */
        private ArrayList<MetroBean.MetroMode> avResultAll = new ArrayList<>();
        /**
         * Set in initView before getData and compared with each bean's id, so it must be non-null
         * when the reply arrives.
         */
        private String id;

        public static FragmentPlanList newInstance() {
            FragmentPlanList fragment = new FragmentPlanList();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_metro_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            initView(view);
        }


        private void initView(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            list_plan = (ListView) view.findViewById(R.id.list_plan);
            list_plan.setEmptyView(tv_empty);
            pb = (ProgressBar) view.findViewById(R.id.pb_loading);
            adapter = new MetroAdapter(getActivity(), avResultAll);
            list_plan.setAdapter(adapter);
            // Shows the first/last-station label passed by ActivityMetro.
            tv_name.setText(getActivity().getIntent().getStringExtra("name"));
            tv_empty.setVisibility(View.GONE);
            id = getActivity().getIntent().getStringExtra("id");
            getData();
        }

        /**
         * 获取数据
         */
        private void getData() {
            // Resets the screen to its waiting state: empty text hidden, progress bar shown.
            tv_empty.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);

            // Sends no line parameter: the endpoint returns every line, and onResponse filters
            // them by id.
            OkHttpUtils
                    .get()
                    .url(HttpAddress.METRO)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            StaticMethod.showToast(MyApplication.getInstance(), "网络请求失败");
                            pb.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("请求失败");
                            Log.i("ticket", "请求失败");
                        }

                        @Override
                        public void onResponse(String str) {
                            Log.i("ticket", "请求成功");
                            BaseBean baseBean = CheckUtil.strToBean(str, BaseBean.class);
                            // Only an envelope for which isOk returns true is parsed further; any
                            // other reply shows the failure text.
                            if (baseBean.isOk()) {
                                Log.i("ticket", "请求到数据");
                                // data is a JSON string whose dataList field is itself a JSON
                                // string. It is parsed twice, and a missing dataList gives null,
                                // which is handled by the check below.
                                String AVResult = JSON.parseObject(baseBean.getData()).getString("dataList");
                                if (AVResult != null) {
                                    ArrayList<MetroBean> metroBeans = CheckUtil.strToList(AVResult, MetroBean.class);
                                    if (metroBeans != null && metroBeans.size() > 0) {
                                        // The loop does not stop at the first match. Every bean
                                        // with a matching id appends its stations, and tv_time
                                        // ends up showing the last match. If no bean matches,
                                        // tv_empty shows "暂无数据".
                                        for (MetroBean metroBean : metroBeans) {
                                            if (id.equals(metroBean.getId())) {
                                                tv_time.setText(metroBean.getStarttime() + "——" + metroBean.getEndtime());
                                                // A line without stations falls to the else branch
                                                // and shows the no-data text, even if another
                                                // matching line adds stations later.
                                                ArrayList<MetroBean.MetroMode> tempList = metroBean.getLists();
                                                if (tempList != null && tempList.size() > 0) {
                                                    avResultAll.addAll(tempList);
                                                    adapter.notifyDataSetChanged();
                                                    // The progress bar is hidden as soon as stations are
                                                    // added; the final call after the branches hides it
                                                    // on every other path too.
                                                    pb.setVisibility(View.GONE);
                                                } else {
                                                    tv_empty.setVisibility(View.VISIBLE);
                                                    tv_empty.setText("暂无数据");
                                                }
                                            }
                                        }
                                        // Also catches matching lines that had no stations, since
                                        // nothing was appended for them.
                                        if (avResultAll.isEmpty()) {
                                            tv_empty.setVisibility(View.VISIBLE);
                                            tv_empty.setText("暂无数据");
                                        }
                                    } else {
                                        // Reached when dataList parses to a null or empty list.
                                        tv_empty.setVisibility(View.VISIBLE);
                                        tv_empty.setText("暂无数据");
                                    }
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);
                                    tv_empty.setText("暂无数据");
                                }
                            } else {
                                tv_empty.setVisibility(View.VISIBLE);
                                // Shown for any envelope that isOk rejects; no toast is shown,
                                // unlike the transport error path.
                                tv_empty.setText("请求失败");
                            }
                            // Runs on every path through onResponse, so the progress bar never
                            // stays visible once a reply has been parsed.
                            pb.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
