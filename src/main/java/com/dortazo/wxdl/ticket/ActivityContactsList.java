/*
 * Lists the user's saved passenger contacts or ticket collectors, chosen by the "type" extra
 * (empty means contacts), and in contact mode returns the selected ones to the caller. Data comes
 * from a POST with the user's uid through OkHttpUtils. It is reloaded on pull to refresh, on a tap
 * of the empty view, on view creation and on each onResume. The header button opens
 * ActivityAddContacts with the same type, and the reload on resume shows a new entry after that
 * screen closes.
 */
package com.dortazo.wxdl.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.ContactsAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.ContactsBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ActivityContactsList extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        hideLoading();
        // Final so the click listener below can pass it on to the add screen.
        final String type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            setTitle("常用联系人");
            setRightBtn("添加乘客");
        } else {
            setTitle("常用取票人");
            setRightBtn("添加取票人");

        }
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //添加联系人，取票人
                startActivity(new Intent(ActivityContactsList.this, ActivityAddContacts.class).putExtra("type", type));
            }
        });
        return FragmentContactsList.newInstance();
    }

    /**
     * Keeps one contacts list; the adapter holds a reference to this same list, so each load
     * clears and refills it in place instead of replacing it.
     */
    public static class FragmentContactsList extends Fragment {
        private PullToRefreshListView pulllist;
        private View pb_loading;
        private ContactsAdapter contactsAdapter;
        private TextView tv_empty;
        private View btn_submit;
        private View lly_submit;
        private String type;
        private int count;
        private ArrayList<ContactsBean> contacts = new ArrayList<>();

        public static FragmentContactsList newInstance() {
            FragmentContactsList fragmentContactsList = new FragmentContactsList();
            return fragmentContactsList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            type = getActivity().getIntent().getStringExtra("type");
            // Passed to ContactsAdapter along with the type; the caller supplies it, and it is 0
            // by default.
            count = getActivity().getIntent().getIntExtra("count", 0);
            return inflater.inflate(R.layout.fragment_plane_order, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            pulllist = (PullToRefreshListView) view.findViewById(R.id.pull_list);
            pb_loading = view.findViewById(R.id.pb_loading);
            btn_submit = view.findViewById(R.id.btn_submit);
            lly_submit = view.findViewById(R.id.lly_submit);
            // The submit bar is shown only in contact mode, so selections are returned only for
            // passengers.
            if (TextUtils.isEmpty(type)) {
                lly_submit.setVisibility(View.VISIBLE);
            }

            ListView refreshableView = pulllist.getRefreshableView();
            contactsAdapter = new ContactsAdapter(getActivity(), contacts, type, count);
            refreshableView.setAdapter(contactsAdapter);
            tv_empty = (TextView) view.findViewById(android.R.id.empty);
            if (TextUtils.isEmpty(type)) {
                tv_empty.setText("您还没有常用联系人 \n 点击右上角添加");
            } else {
                tv_empty.setText("您还没有常用取票人 \n 点击右上角添加");
            }
            pulllist.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getData();
                }
            });
            tv_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pb_loading.setVisibility(View.VISIBLE);
                    getData();
                }
            });
            // The spinner is shown before the first load, and the callbacks hide it on both
            // success and error.
            pb_loading.setVisibility(View.VISIBLE);
            // As the list's empty view, tv_empty is shown by the list itself whenever the adapter
            // reports no rows after a change.
            refreshableView.setEmptyView(tv_empty);
            getData();

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactsBean> selectContacts = contactsAdapter.getSelectContacts();
                    Intent intent = new Intent();
                    // The selection goes back as a JSON string under "item", not as a serializable
                    // list.
                    String jsonString = JSON.toJSONString(selectContacts);
                    intent.putExtra("item", jsonString);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // The first display runs both this and the load in initView, so two requests are made
            // at start; each clears the list before filling it, so the second result replaces the
            // first.
            getData();
        }

        /**
         * 获取联系人
         */
        private void getData() {
            int userId = StaticMethod.getSharedPreferences(getActivity()).getInt("userId", 0);
            // The default is contacts; any non-empty type switches to the collector list.
            String url = HttpAddress.PASSENGERLIST;
            if (TextUtils.isEmpty(type)) {
                url = HttpAddress.PASSENGERLIST;
            } else {
                url = HttpAddress.TICKETSLISTS;
            }
            // Hidden while loading; the empty view shows again after notifyDataSetChanged if
            // nothing came back, or at once on error.
            tv_empty.setVisibility(View.GONE);
            OkHttpUtils.post().url(url)
                    .addParams("uid", userId + "").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    pb_loading.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    // Network errors replace the empty text with a failure message and leave the
                    // old rows in place.
                    tv_empty.setText("加载失败");
                    pulllist.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                    if (baseBean.isOk()) {
                        // The data field is parsed into ContactsBean items, and the list contents
                        // are then replaced.
                        ArrayList<ContactsBean> contactsBeen = CheckUtil.strToList(baseBean.getData(), ContactsBean.class);
                        contacts.clear();
                        contacts.addAll(contactsBeen);
                        contactsAdapter.notifyDataSetChanged();
                        if (TextUtils.isEmpty(type)) {
                            // The normal empty text is restored here because an earlier error may
                            // have replaced it.
                            tv_empty.setText("您还没有常用联系人 \n 点击右上角添加");
                        } else {
                            tv_empty.setText("您还没有常用取票人 \n 点击右上角添加");
                        }
                    } else {
                        // When the server does not return ok, its message becomes the empty text
                        // and the rows already shown stay in place.
                        tv_empty.setText(baseBean.getErrorMsg());
                        contactsAdapter.notifyDataSetChanged();
                    }
                    pb_loading.setVisibility(View.GONE);
                    pulllist.onRefreshComplete();
                }
            });
        }
    }
}
