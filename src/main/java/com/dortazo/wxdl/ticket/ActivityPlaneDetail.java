/*
 * Shows one flight's schedule and its cabin list. ActivityPlaneDetail hosts a single
 * FragmentPlanDetail, setting the title and hiding the loading indicator when it creates it. The
 * fragment reads a serialized flight bean and a name array from the host activity's intent and
 * fills the header labels. It then flattens the flight's cabin JSON into ibe_CabinALl, the list
 * given to PlaneDetailAdapter, and notifies the adapter.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.PlaneDetailAdapter;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.PlaneBean;
import com.dortazo.wxdl.ticket.bean.PlaneBean.IBEFlightsBean.IBEFlightBean;
import com.dortazo.wxdl.ticket.bean.PlaneBean.IBEFlightsBean.IBEFlightBean.CabinBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;

public class ActivityPlaneDetail extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        setTitle("机票详情");
        // Nothing is loaded over the network here, since all data comes from the intent, so the
        // loading indicator is hidden right away.
        hideLoading();
        return FragmentPlanDetail.newInstance();
    }

    public static class FragmentPlanDetail extends Fragment {
        private PlaneDetailAdapter adapter;
        private ListView list;
        private TextView tv_planeName, tv_date, tv_start_time, tv_end_time, tv_start_address, tv_end_address, tv_meal, tv_planeStyle, tv_center, tv_station;
        /**
         * Backing list for the cabin ListView. It is created with the fragment and is only
         * appended to, in initData.
         */
        private ArrayList<PlaneBean.IBEFlightsBean.IBEFlightBean.CabinBean.IBECabinBean> ibe_CabinALl = new ArrayList<>();

        public static FragmentPlanDetail newInstance() {
            FragmentPlanDetail fragmentPlanDetail = new FragmentPlanDetail();
            return fragmentPlanDetail;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_plane_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            list = (ListView) view.findViewById(R.id.list);
            tv_planeName = (TextView) view.findViewById(R.id.tv_planeName);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
            tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);
            tv_meal = (TextView) view.findViewById(R.id.tv_meal);
            tv_planeStyle = (TextView) view.findViewById(R.id.tv_planeStyle);
            tv_center = (TextView) view.findViewById(R.id.tv_center);
            tv_station = (TextView) view.findViewById(R.id.tv_station);
            // The adapter is built on the still-empty list before initData fills it, which is why
            // initData calls notifyDataSetChanged afterwards.
            adapter = new PlaneDetailAdapter(ibe_CabinALl, getActivity());
            list.setAdapter(adapter);
            initData();
        }

        private void initData() {
            // Reads the extras "ibe_Flight" and "title". If the flight is missing, every label
            // keeps its layout text. title[0] and title[1] are used as the origin and destination
            // names, so the array needs at least two entries whenever a flight is present.
            IBEFlightBean ibe_Flight = (IBEFlightBean) getActivity().getIntent().getSerializableExtra("ibe_Flight");
            String[] title = getActivity().getIntent().getStringArrayExtra("title");
            if (ibe_Flight != null) {
                tv_planeName.setText(ibe_Flight.getFlightNO());
                String depDate = ibe_Flight.getDepDate();
                if (!TextUtils.isEmpty(depDate)){
                    // A value containing T keeps only the part before the first T. For text of the
                    // form dateTtime, the label shows date, two spaces, then
                    // CheckUtil.getTime(date). Values without a T, and empty ones, are shown
                    // unchanged.
                    if (depDate.contains("T")){
                        String[] split = depDate.split("T");
                        tv_date.setText(split[0]+"  "+ CheckUtil.getTime(split[0]));
                    }else {
                        tv_date.setText(depDate);
                    }
                }else {
                    tv_date.setText(depDate);
                }
                tv_start_time.setText(ibe_Flight.getDepTime());
                tv_end_time.setText(ibe_Flight.getArrtime());
                tv_start_address.setText(title[0]+"机场"+  ibe_Flight.getOrgAirportTerminal());
                tv_end_address.setText(title[1]+"机场" + ibe_Flight.getDstAirportTerminal());
                if (ibe_Flight.isMeal()) {
                    tv_meal.setText("有饮食");
                } else {
                    tv_meal.setText("无饮食");
                }
                tv_planeStyle.setText(ibe_Flight.getPlaneStyle());
                // Turns an hours:minutes duration into a compact label: "2:30" becomes "2h 30"
                // after the replace, then "2h 30m".
                tv_center.setText(ibe_Flight.getFlightTime().replace(":", "h ") + "m");

                // The cabin field holds JSON that is either an array of cabin groups, detected by
                // a leading "[", or a single group. Both shapes are flattened into one list of IBE
                // cabins.
                String cabin = ibe_Flight.getCabin();
                if (!TextUtils.isEmpty(cabin)) {
                    if (cabin.startsWith("[")) {
                        ArrayList<CabinBean> strToList = CheckUtil.strToList(cabin, CabinBean.class);
                        if (strToList != null && strToList.size() > 0) {
                            for (int i = 0; i < strToList.size(); i++) {
                                // Null groups and groups without cabins are skipped, so addAll
                                // never receives null.
                                if (strToList.get(i) != null && strToList.get(i).getIBE_Cabin() != null) {
                                    ibe_CabinALl.addAll(strToList.get(i).getIBE_Cabin());
                                }
                            }
                        }
                    } else {
                        CabinBean strToBean = CheckUtil.strToBean(cabin, CabinBean.class);
                        if (strToBean != null && strToBean.getIBE_Cabin() != null && strToBean.getIBE_Cabin().size() > 0) {
                            ibe_CabinALl.addAll(strToBean.getIBE_Cabin());
                        }
                    }
                    // Called once, after the list is filled in either branch. With an empty cabin
                    // string the list stays empty and no notify is sent.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
