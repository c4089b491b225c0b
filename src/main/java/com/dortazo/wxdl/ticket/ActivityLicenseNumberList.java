/*
 * Shows the saved plate-number screen, with a title-bar button that opens
 * ActivityAddLicenseNumber. The activity sets its title and right button, wires the click, and
 * returns a fragment. The fragment only inflates its layout and attaches the empty-message text to
 * the pull-to-refresh list; no data is loaded here.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

/**
 * 常用车牌号列表
 */
public class ActivityLicenseNumberList extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        hideLoading();
        setTitle("常用车牌号");
        setRightBtn("添加车牌号");
        // Each click starts the add screen as a new activity, with no request for a result back.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityLicenseNumberList.this, ActivityAddLicenseNumber.class));
            }
        });
        return FragmentLicenseNumberList.newInstance();
    }

    public static class FragmentLicenseNumberList extends Fragment {
        private PullToRefreshListView pulllist;
        private TextView tv_empty;

        public static FragmentLicenseNumberList newInstance() {
            FragmentLicenseNumberList fragmentContactsList = new FragmentLicenseNumberList();
            return fragmentContactsList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reuses a layout that must hold a PullToRefreshListView with id pull_list and a
            // TextView with the framework empty id.
            return inflater.inflate(R.layout.fragment_plane_order, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


            initView(view);
        }


        private void initView(View view) {
            pulllist = (PullToRefreshListView) view.findViewById(R.id.pull_list);
            ListView listView = pulllist.getRefreshableView();
            // android.R.id.empty is the framework's own id, so the TextView is found only if the
            // layout declares it with that id.
            tv_empty = (TextView) view.findViewById(android.R.id.empty);
            // The "\n" splits the message into two lines.
            tv_empty.setText("您还没有常用车牌号 \n 点击右上角添加");
            listView.setEmptyView(tv_empty);
        }
    }
}
