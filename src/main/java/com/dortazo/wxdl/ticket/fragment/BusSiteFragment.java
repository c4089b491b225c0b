/*
 * Searches buses by stop name and lists the matching lines. It reuses the bus line layout, and
 * initView rewrites the hint and the first instruction line for stops. Tapping search hides the
 * keyboard, validates the text, clears the shared busLineBeans list, swaps the description panel
 * for the results panel and calls getData, which posts the name and refills that same list when
 * the reply arrives. On success the searched name is also handed to the adapter before the list is
 * refreshed. Emptying the search box brings the description panel back.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.BusAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.BusLineBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class BusSiteFragment extends Fragment  implements View.OnClickListener {
    private EditText et_search;
    private Button btn_search;
    private ListView bus_listview;
    private TextView empty;
    private View progressBar1;
    private BusAdapter busAdapter;
    /**
     * Shared with BusAdapter and refilled in place, so notifyDataSetChanged is enough to redraw
     * the results.
     */
    private ArrayList<BusLineBean> busLineBeans = new ArrayList<>();
    private View lly_desc;
    private TextView tv_one;
    private View lly_search_data;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the line search; the stop-specific texts are set afterwards in initView.
        return inflater.inflate(R.layout.bus_line_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {

        et_search = (EditText) view.findViewById(R.id.et_search);
        // The hint asks the user to enter a stop name, replacing the layout's line-search wording.
        et_search.setHint("请输入站点名称");
        btn_search = (Button) view.findViewById(R.id.btn_search);
        bus_listview = (ListView) view.findViewById(R.id.bus_listview);
        empty = (TextView) view.findViewById(android.R.id.empty);
        bus_listview.setEmptyView(empty);

        progressBar1 = view.findViewById(R.id.progressBar1);

        btn_search.setOnClickListener(this);


        lly_desc = view.findViewById(R.id.lly_desc);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        // Rewrites the first instruction to ask for a stop name, with a sample stop, because the
        // layout is shared.
        tv_one.setText("1、请在输入框输入公交站点名称,如:五一广场");
        lly_search_data = view.findViewById(R.id.lly_search_data);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box is handled: the description panel returns, while new text
                // leaves the results panel showing until the next search.
                if (TextUtils.isEmpty(s)){
                    lly_desc.setVisibility(View.VISIBLE);
                    lly_search_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        busAdapter = new BusAdapter(busLineBeans,getActivity());
        bus_listview.setAdapter(busAdapter);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_search){
            // peekDecorView may be null if the window has no decor view yet; in that case hiding
            // the keyboard is skipped.
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            final String str_code = et_search.getText().toString();
            if(TextUtils.isEmpty(str_code)){
                StaticMethod.showToast(getActivity(),"请输入站点名称");
            }else{
                // Clearing first keeps the previous stop's lines from showing while the new
                // request runs or after it fails.
                busLineBeans.clear();
                busAdapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                lly_desc.setVisibility(View.GONE);
                lly_search_data.setVisibility(View.VISIBLE);

                getData(str_code);
            }

        }
    }
    /**
     * lineName holds the stop text and is final because the anonymous callback reads it when the
     * reply arrives.
     */
    private void getData(final String lineName) {
        progressBar1.setVisibility(View.VISIBLE);
        // Hidden during loading so the cleared list does not show the empty message under the
        // spinner.
        empty.setVisibility(View.GONE);
        OkHttpUtils
                .post()
                .url(HttpAddress.BUSSITE)
                .addParams("linename",lineName)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure, stop the spinner and show a "network is poor"
                        // message in the empty view.
                        progressBar1.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("网络不给力");
                    }

                    @Override
                    public void onResponse(String response) {
                            BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                        if(baseBean.isOk()){
                            ArrayList<BusLineBean> busLineBeanArrayList = CheckUtil.strToList(baseBean.getData(), BusLineBean.class);
                            // Passed before notifyDataSetChanged so the rows drawn for the new
                            // results already use the searched stop name.
                            busAdapter.setLineName(lineName);
                            busLineBeans.clear();
                            busLineBeans.addAll(busLineBeanArrayList);
                            busAdapter.notifyDataSetChanged();
                            // If no lines came back, the empty view now reads "no data found"
                            // rather than a previous error.
                            empty.setText("没有搜索到您要的数据");
                            progressBar1.setVisibility(View.GONE);
                        }else{
                            // When the envelope reports failure, the server's own error text is
                            // shown in the empty view.
                            empty.setText(baseBean.getErrorMsg());
                            empty.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);
                        }
                    }

                });

    }


}
