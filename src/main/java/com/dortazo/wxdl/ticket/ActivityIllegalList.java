/*
 * Fetches the traffic violation records for one vehicle and shows them in a list. The activity
 * sets its title and returns the fragment. The fragment reads the plate number, city, engine
 * number and class number from the activity's intent, shows the plate, and sends one GET request
 * built from them. The reply is parsed in layers: first an envelope whose codes decide between
 * filling the list and showing an error toast, then the result string that holds the records. The
 * record list is handed to the adapter once, so the callback changes it in place and then notifies
 * the adapter.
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
import com.dortazo.wxdl.ticket.adapter.IllegalAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.IllegalBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 违章查询列表
 */
public class ActivityIllegalList extends SingleFragmentActivity {

    /**
     * Calls hideLoading on the activity because the fragment shows its own progress bar while the
     * request runs, then returns a new fragment.
     */
    @Override
    protected Fragment createFragment() {
        setTitle("违章查询");
        hideLoading();
        return FragmentIllegalList.newInstance();
    }

    /**
     * All view fields and the adapter are assigned in initView before getData runs, and the
     * network callbacks rely on them being non-null.
     */
    public static class FragmentIllegalList extends Fragment {
        private ListView list_plan;
        private ProgressBar pb;
        private TextView tv_empty, tv_number;
        private IllegalAdapter adapter;
        /**
         * This is the same instance the adapter is built with, so it is only cleared and refilled,
         * never reassigned; assigning a new list would leave the adapter showing the old one.
         */
        private ArrayList<IllegalBean.IllegalMode> avResultAll = new ArrayList<>();

        /**
         * Takes no arguments: every query value is read from the hosting activity's intent, not
         * from fragment arguments.
         */
        public static FragmentIllegalList newInstance() {
            FragmentIllegalList fragment = new FragmentIllegalList();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_illegal_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Runs after onCreateView has inflated the layout, so the view lookups in initView
            // find their targets.
            super.onViewCreated(view, savedInstanceState);


            initView(view);
        }


        private void initView(View view) {
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            // The "hphm" extra is read three times: for this label, for the adapter and for the
            // request. A missing extra leaves the label empty.
            tv_number.setText(getActivity().getIntent().getStringExtra("hphm"));
            tv_empty = (TextView) view.findViewById(R.id.tv_empty);
            list_plan = (ListView) view.findViewById(R.id.list_plan);
            list_plan.setEmptyView(tv_empty);
            pb = (ProgressBar) view.findViewById(R.id.pb_loading);
            // The adapter keeps a reference to avResultAll, which is why later updates only change
            // that list and call notifyDataSetChanged.
            adapter = new IllegalAdapter(getActivity(), avResultAll);
            adapter.setHphm(getActivity().getIntent().getStringExtra("hphm"));
            list_plan.setAdapter(adapter);
            // setAdapter with an empty list lets the list view show tv_empty; hiding it here keeps
            // the empty text out of sight until the request finishes.
            tv_empty.setVisibility(View.GONE);
            // Called last so that pb, tv_empty and the adapter already exist when the request
            // starts.
            getData();
        }

        /**
         * 获取数据
         */
        private void getData() {
            // Resets the screen to its waiting state: empty text hidden, progress bar shown.
            tv_empty.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            // Each parameter value is read from the intent when the request is built, and the key
            // comes from a constant in HttpStatickey.
            OkHttpUtils
                    .get()
                    .url("https://v.juhe.cn/wz/query")
                    .addParams("dtype", "json")
                    .addParams("city", getActivity().getIntent().getStringExtra("city"))
                    .addParams("hphm", getActivity().getIntent().getStringExtra("hphm"))
                    .addParams("engineno", getActivity().getIntent().getStringExtra("engineno"))
                    .addParams("classno", getActivity().getIntent().getStringExtra("classno"))
                    .addParams("key", HttpStatickey.WEIZHANG)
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
                            // A null bean ends the callback here with the failure text, before any
                            // code field is read.
                            BaseBean baseBean = CheckUtil.strToBean(str, BaseBean.class);
                            if (baseBean == null) {
                                pb.setVisibility(View.GONE);
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText("请求失败");
                                return;
                            }
                            // Success is decided only by resultcode "200"; otherwise error_code
                            // picks a toast. For example, a reply with error_code "203602" toasts
                            // that the vehicle does not exist and leaves the list unchanged. An
                            // error_code that is not listed shows no toast, and the progress bar
                            // is still hidden at the end.
                            if ("200".equals(baseBean.getResultcode())) {
                                Log.i("ticket", "请求到数据");
                                // The result field is itself a JSON string. It is parsed into
                                // IllegalBean, whose lists field is parsed a third time into the
                                // records.
                                String AVResult = baseBean.getResult();
                                if (AVResult != null) {
                                    IllegalBean avBean1 = CheckUtil.strToBean(AVResult, IllegalBean.class);
                                    if (avBean1 != null) {
                                        String liststr = avBean1.getLists();
                                        ArrayList<IllegalBean.IllegalMode> plans = CheckUtil.strToList(liststr, IllegalBean.IllegalMode.class);
                                        // The list is replaced only when at least one record
                                        // arrives. A null or empty result leaves avResultAll as it
                                        // was, which on the first request is empty.
                                        if (plans != null && plans.size() > 0) {
                                            avResultAll.clear();
                                            avResultAll.addAll(plans);
                                        }
                                        // Runs even when nothing was added, so the list view
                                        // refreshes and, with no items, can bring back its empty
                                        // view.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if ("10001".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "错误的请求KEY");
                            } else if ("10002".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "该KEY无请求权限");
                            } else if ("10003".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "KEY过期");
                            } else if ("10004".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "错误的OPENID");
                            } else if ("10005".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "应用未审核超时，请提交认证");
                            } else if ("10007".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "未知的请求源");
                            } else if ("10008".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "被禁止的IP");
                            } else if ("10009".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "被禁止的KEY");
                            } else if ("10011".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "当前IP请求超过限制");
                            } else if ("10012".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "请求超过次数限制");
                            } else if ("10013".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "测试KEY超过请求限制");
                            } else if ("10014".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "系统内部异常");
                            } else if ("10020".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "接口维护");
                            } else if ("10021".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "接口停用");
                            } else if ("203602".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "车辆信息不存在");
                            } else if ("203603".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "网络错误请重试");
                            } else if ("203604".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "传递参数的格式不正确");
                            } else if ("203605".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "没找到此城市代码或该城市正在维护");
                            } else if ("203606".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "车辆信息错误,请确认输入的信息正确");
                            } else if ("203607".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "交管局网络原因暂时无法查询");
                            } else if ("203608".equals(baseBean.getError_code())) {
                                StaticMethod.showToast(MyApplication.getInstance(), "您好,你所查询的城市正在维护或未开通查询");
                            }
                            // Every path after the null check ends here, so the progress bar is
                            // hidden on success and on each error code.
                            pb.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
