/*
 * Searches bus lines by name and lists the results. After the view is inflated, initView wires up
 * the search box, button and list. Tapping search hides the keyboard, checks the input, swaps the
 * description panel for the results panel and calls getData, which posts the name and refills the
 * list from the reply. The adapter and the network callback share the busLineBeans list, so
 * results appear by changing that list in place and notifying the adapter. Clearing the search box
 * switches back to the description panel.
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

public class BusLineFragment extends Fragment  implements View.OnClickListener {
    private EditText et_search;
    private Button btn_search;
    private ListView bus_listview;
    private TextView empty;
    private View progressBar1;
    private BusAdapter busAdapter;
    /**
     * Backing list handed to BusAdapter; it is only cleared and refilled, never replaced, so the
     * adapter always sees the current results.
     */
    private ArrayList<BusLineBean> busLineBeans = new ArrayList<>();

    /**
     * Description panel, toggled against lly_search_data: it is hidden on search and shown again
     * when the box is emptied.
     */
    private View lly_desc;
    private View lly_search_data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bus_line_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {

        et_search = (EditText) view.findViewById(R.id.et_search);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        bus_listview = (ListView) view.findViewById(R.id.bus_listview);
        empty = (TextView) view.findViewById(android.R.id.empty);
        // The ListView shows this TextView while the adapter is empty, so its text also serves as
        // the no-results or error message.
        bus_listview.setEmptyView(empty);

        progressBar1 = view.findViewById(R.id.progressBar1);

        btn_search.setOnClickListener(this);


        lly_desc = view.findViewById(R.id.lly_desc);
        lly_search_data = view.findViewById(R.id.lly_search_data);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the empty case is handled: typing does not bring back the results panel;
                // that happens on the next search.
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
            // peekDecorView can return null before the window has a decor view, so the keyboard is
            // hidden only when one exists.
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            String str_code = et_search.getText().toString();
            if(TextUtils.isEmpty(str_code)){
                StaticMethod.showToast(getActivity(),"请输入线路名称");
            }else{
                // Old results are cleared before the request so that a slow or failed search never
                // shows the previous line's data.
                busLineBeans.clear();
                busAdapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                lly_desc.setVisibility(View.GONE);
                lly_search_data.setVisibility(View.VISIBLE);

                getData(str_code);
            }

        }
    }
    private void getData(String lineName){
        progressBar1.setVisibility(View.VISIBLE);
        // Hidden while loading so the empty message does not appear under the spinner; the
        // callbacks decide whether to show it again.
        empty.setVisibility(View.GONE);
        OkHttpUtils
                .post()
                .url(HttpAddress.BUSLINE)
                .addParams("line",lineName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressBar1.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("网络不给力");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply is an envelope: isOk decides success, getData holds the list
                        // JSON and getErrorMsg holds the server's message.
                        BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                        if(baseBean.isOk()){
                            ArrayList<BusLineBean> busLineBeanArrayList = CheckUtil.strToList(baseBean.getData(), BusLineBean.class);
                            busLineBeans.clear();
                            busLineBeans.addAll(busLineBeanArrayList);
                            busAdapter.notifyDataSetChanged();
                            // Set after refilling so that, if the list came back empty, the empty
                            // view reads "no data found" instead of an old message.
                            empty.setText("没有搜索到您要的数据");
                            progressBar1.setVisibility(View.GONE);
                        }else{
                            empty.setText(baseBean.getErrorMsg());
                            empty.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);
                        }
                    }


                });
    }

}
