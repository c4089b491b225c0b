/*
 * Shows one bus line: its number and direction, its service hours, how many stops it has, and a
 * list of those stops. The line comes in as a serialized BusLineBean under "busLineBean", with an
 * optional "lineName" that picks one stop name to highlight. BusLineDetailAdapter renders the stop
 * list and reuses row views through a view holder.
 */
package com.dortazo.wxdl.ticket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.BusLineBean;
import com.dortazo.wxdl.ticket.bean.BusLineBean.BusListBean;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

public class ActivityBusLineDetail extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        // The caller sets the title through the "title" extra.
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        hideLoading();
        return BusLineDetailFragment.newInstance();
    }

    public static class BusLineDetailFragment extends Fragment {

        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_num;
        private ListView listview_bus_line_detail;

        public static BusLineDetailFragment newInstance() {
            BusLineDetailFragment fragment = new BusLineDetailFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_busline_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            listview_bus_line_detail = (ListView) view.findViewById(R.id.listview_bus_line_detail);
            //需高亮显示的站点名称
            String lineName = getActivity().getIntent().getStringExtra("lineName");
            // Without this extra the screen toasts an error and closes itself at once.
            BusLineBean busLineBean = (BusLineBean) getActivity().getIntent().getSerializableExtra("busLineBean");
            if (busLineBean != null) {
                // For example, line number "12" and direction "X" give the header "12(经X)".
                tv_title.setText(busLineBean.getLinenumber() + "(经" + busLineBean.getDirection() + ")");
                tv_time.setText(busLineBean.getStarttime() + "-" + busLineBean.getEndtime());
                ArrayList<BusListBean> lists = busLineBean.getLists();
                if (lists != null) {
                    // The count is the size of the stop list, shown as "0站" when the list is null.
                    tv_num.setText(busLineBean.getLists().size() + "站");
                } else {
                    tv_num.setText("0站");
                }
                // The list is passed even when null; the adapter reads a null list as empty.
                BusLineDetailAdapter adapter = new BusLineDetailAdapter(lists, getActivity(), lineName);
                listview_bus_line_detail.setAdapter(adapter);
            } else {
                StaticMethod.showToast(getActivity(), "数据有误，暂时无法查看详情");
                getActivity().finish();
            }
        }

        /**
         * Shows stop rows from a possibly null list, coloring the row whose name equals lineName.
         */
        public class BusLineDetailAdapter extends BaseAdapter {

            private ArrayList<BusListBean> busLineDetailList;
            private LayoutInflater inflater;
            private String lineName;
            private Context context;

            public BusLineDetailAdapter(ArrayList<BusListBean> busLineDetailList, Context context, String lineName) {
                this.busLineDetailList = busLineDetailList;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.lineName = lineName;
                this.context = context;
            }

            @Override
            public int getCount() {
                // A null list gives a count of 0, so getItem and getView are never called for it.
                return busLineDetailList == null ? 0 : busLineDetailList.size();
            }

            @Override
            public Object getItem(int position) {
                return busLineDetailList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BusLineDetailViewHolder holder;
                // New rows are inflated once and keep their child views in a holder tag; recycled
                // rows reuse the holder rather than calling findViewById again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.bus_line_detail_list_item, null);
                    holder = new BusLineDetailViewHolder();
                    holder.stationNum = (TextView) convertView.findViewById(R.id.bus_detail_line_station_num);
                    holder.stationName = (TextView) convertView.findViewById(R.id.bus_line_detail_station_name);
                    holder.inTime = (TextView) convertView.findViewById(R.id.bus_line_detail_intime);
                    holder.stateContainer = (LinearLayout) convertView.findViewById(R.id.bus_line_detail_station_state_container);
                    holder.state = (TextView) convertView.findViewById(R.id.bus_line_detail_station_state);
                    convertView.setTag(holder);
                } else {
                    holder = (BusLineDetailViewHolder) convertView.getTag();
                }
                BusListBean model = (BusListBean) getItem(position);
                holder.stationName.setText(model.getLinename());
                holder.stationNum.setText(model.getOrders());
                holder.stationNum.setBackgroundResource(R.drawable.bus_detail_linenum);
                // The color is set on every bind, because a recycled row keeps the color of the
                // stop it showed before. A stop is highlighted only when lineName is non-empty and
                // exactly equals its name.
                if (!TextUtils.isEmpty(lineName)) {
                    if (lineName.equals(model.getLinename())) {
                        holder.stationName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
                    } else {
                        holder.stationName.setTextColor(context.getResources().getColor(R.color.black));

                    }
                } else {
                    holder.stationName.setTextColor(context.getResources().getColor(R.color.black));

                }
                return convertView;
            }

            class BusLineDetailViewHolder {
                private TextView stationNum;
                private TextView stationName;
                private TextView inTime;
                private LinearLayout stateContainer;
                private TextView state;

            }
        }

    }


}
