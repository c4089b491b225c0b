/*
 * Shows the user's mailbox messages in a two-line list: the title on top, and the time and content
 * below it. On create, a BaseTask loads the messages with RestService.getReader. A null result
 * becomes an error text placed in the list's empty view. On success, any returned items are
 * appended to the adapter.
 */
package com.dortazo.wxdl.personInfo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.ReaderModel;
import com.dortazo.wxdl.util.BaseTask;

import java.util.ArrayList;

/**
 * 我的信箱：推送给用户的消息列表。
 */
public class PersonInfoEmailActivity extends BaseActivity {
    private BaseDataModel<ArrayList<ReaderModel>> mReader;
    private ArrayAdapter<ReaderModel> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personinfo_email);
        setTitle("我的信箱");
        // The adapter starts empty, so the list shows personinfo_email_empty until the load adds
        // items.
        mAdapter = new ArrayAdapter<ReaderModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles simple_list_item_2 and writes toString into
                // text1; both lines are then overwritten from the item.
                View view = super.getView(position, convertView, parent);
                ReaderModel item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getTime() + "  " + item.getContent());
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.personinfo_email_list);
        list.setEmptyView(findViewById(R.id.personinfo_email_empty));
        list.setAdapter(mAdapter);
        new BaseTask("正在加载，请稍候...", this) {
            @Override
            public String getData() throws Exception {
                mReader = RestService.getReader();
                // Returning null means the result is usable; a string is the message to report.
                return mReader == null ? "网络连接错误，请重试" : null;
            }

            @Override
            public void onStateError(String errMessage) {
                ((TextView) findViewById(R.id.personinfo_email_empty)).setText(errMessage);
            }

            @Override
            public void doSucess() {
                // Data may be null even on success; the list then stays empty with the layout's
                // own empty text.
                if (mReader.getData() != null) {
                    mAdapter.addAll(mReader.getData());
                }
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }
}
