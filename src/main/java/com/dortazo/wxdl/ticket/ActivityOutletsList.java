/*
 * Shows ticket outlets for the province, city and district passed in by ActivityOutletsCity. The
 * activity only sets a title and supplies FragmentPlanList. The fragment reads the intent extras
 * and sends them, with a service key, as GET parameters through OkHttpUtils. It parses the JSON
 * reply into OutletsBean rows that OutletsAdapter displays. A progress bar shows during the
 * request, and tv_empty stands in for the list when there are no rows.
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

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.OutletsAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.OutletsBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 代售点列表
 */
public class ActivityOutletsList extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        setTitle("火车代售点");
        hideLoading();
        return FragmentPlanList.newInstance();
    }

    /**
     * avResultAll is the single list backing the adapter; a successful response replaces its
     * contents in place, and notifyDataSetChanged makes the adapter show them.
     */
    public static class FragmentPlanList extends Fragment {

        private ProgressBar pb;
        private ListView list_plan;
        private TextView tv_empty;

        private TextView tv_county;
        private TextView tv_time;

        private OutletsAdapter adapter;
        private ArrayList<OutletsBean> avResultAll = new ArrayList<>();

        /**
         * Takes no arguments; the fragment reads its inputs from the host activity's intent
         * instead.
         */
        public static FragmentPlanList newInstance() {
            FragmentPlanList f = new FragmentPlanList();
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_outlets_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initView starts the request right away, so every view creation issues a new request.
            initView(view);
        }

        private void initView(View view) {
            tv_county = (TextView) view.findViewById(R.id.tv_county);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            list_plan = (ListView) view.findViewById(R.id.list_plan);
            // With an empty view set, the ListView shows tv_empty whenever the adapter has no
            // rows.
            list_plan.setEmptyView(tv_empty);
            pb = (ProgressBar) view.findViewById(R.id.pb_loading);
            adapter = new OutletsAdapter(getActivity(), avResultAll);
            list_plan.setAdapter(adapter);
            // The header shows the joined full names built by the city screen.
            tv_county.setText(getActivity().getIntent().getStringExtra("title"));
            getData();
        }

        private void getData() {
            tv_empty.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);

            // Province and city lose their last character when they contain 省 or 市, e.g. "辽宁省"
            // becomes "辽宁" and "大连市" becomes "大连"; the server receives these shorter forms.
            String province = getActivity().getIntent().getStringExtra("province");
            if (province.contains("省")) {
                province = province.subSequence(0, province.length() - 1).toString();
            }
            String city = getActivity().getIntent().getStringExtra("city");
            if (city.contains("市")) {
                city = city.subSequence(0, city.length() - 1).toString();
            }
            String county = getActivity().getIntent().getStringExtra("county");
            // Appends "区" only when the name has no "区", "县" or "市" suffix, e.g. "沙河" becomes
            // "沙河区", while "沙河口区", "长海县" and "瓦房店市" stay unchanged.
            if (!county.contains("区") && !county.endsWith("县") && !county.endsWith("市")) {
                county += "区";
            }

            OkHttpUtils.get().url("http://apis.juhe.cn/train/dsd").addParams("dtype", "json")
                    .addParams("province", province)
                    .addParams("city", city)
                    .addParams("county", county)
                    .addParams("key", HttpStatickey.TRAINKEY).build()
                    .execute(new StringCallback() {

                        // On a network failure, the progress bar hides and tv_empty shows a
                        // failure text; any rows already in the list stay.
                        @Override
                        public void onError(Call call, Exception e) {
                            StaticMethod.showToast(MyApplication.getInstance(), "网络请求失败");
                            pb.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("请求失败");
                            Log.i("liyong", "请求失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Error code "0" means success, and result holds a JSON array parsed
                            // into OutletsBean. The list is replaced only when result is non-null,
                            // but notifyDataSetChanged runs either way.
                            BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                            if ("0".equals(baseBean.getError_code())) {
                                String AVResult = baseBean.getResult();
                                if (AVResult != null) {
                                    ArrayList<OutletsBean> data = CheckUtil.strToList(AVResult, OutletsBean.class);
                                    avResultAll.clear();
                                    avResultAll.addAll(data);
                                }
                                adapter.notifyDataSetChanged();
                            } else if ("202201".equals(baseBean.getError_code())) {
                                // Each other listed code only shows its message as a toast and
                                // leaves the list unchanged; a code not listed shows nothing.
                                StaticMethod.showToast(MyApplication.getInstance(), "车次不能为空");
                            } else if ("202202".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "查询不到车次的相关信息");
                            } else if ("202203".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "出发站或终点站不能为空");
                            } else if ("202204".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "查询不到结果");
                            } else if ("202205".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "错误的出发站名称");
                            } else if ("202206".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "错误的到达站名称");
                            } else if ("202207".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "查询不到余票相关数据哦");
                            } else if ("202208".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "错误的请求，请确认传递的参数正确");
                            } else if ("202209".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "请求12306网络错误,请重试");
                            } else if ("202210".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "12306账号密码错误");
                            } else if ("202211".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "邮箱不存在");
                            } else if ("202212".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "查询出错");
                            } else if ("202213".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "提交订单超时，请重试");
                            } else if ("202214".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "出票失败");
                            } else if ("202215".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "排队失败");
                            } else if ("202216".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "该车次无法预定");
                            } else if ("202217".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "不合法的座位类型");
                            }

                            // Hides the progress bar after every parsed response, whether it
                            // succeeded or carried an error code.
                            pb.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
