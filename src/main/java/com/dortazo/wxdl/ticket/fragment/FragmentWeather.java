/*
 * Shows one weather forecast that arrives as a JSON string in the "wfdata" argument.
 * CheckUtil.strToBean parses it into a WeatherBean, and its day and night conditions, wind
 * direction, wind power and high and low temperatures are copied into eight text views, with "℃"
 * appended to both temperatures.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.WeatherBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

/**
 * 天气预报
 */
public class FragmentWeather extends Fragment {

    private TextView tv_daystatus;
    private TextView tv_daydirection;
    private TextView tv_daypower;
    private TextView tv_heighttemp;
    private TextView tv_nightstatus;
    private TextView tv_nightdirection;
    private TextView tv_nightpower;
    private TextView tv_lowtemp;

    /**
     * Sets no arguments, so whoever creates the fragment must also call setArguments with a
     * "wfdata" string before its view is created.
     */
    public static FragmentWeather newInstance() {
        FragmentWeather fragment = new FragmentWeather();
        return fragment;
    }

    public FragmentWeather() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmetn_weather, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Reads the forecast from the arguments bundle, which must already hold "wfdata" because
        // getArguments is used without a null check.
        String wfdata = getArguments().getString("wfdata");
        WeatherBean weatherBean = CheckUtil.strToBean(wfdata, WeatherBean.class);
        tv_daystatus = (TextView) view.findViewById(R.id.tv_daystatus);
        tv_daydirection = (TextView) view.findViewById(R.id.tv_daydirection);
        tv_daypower = (TextView) view.findViewById(R.id.tv_daypower);
        tv_heighttemp = (TextView) view.findViewById(R.id.tv_heighttemp);
        tv_nightstatus = (TextView) view.findViewById(R.id.tv_nightstatus);
        tv_nightdirection = (TextView) view.findViewById(R.id.tv_nightdirection);
        tv_nightpower = (TextView) view.findViewById(R.id.tv_nightpower);
        tv_lowtemp = (TextView) view.findViewById(R.id.tv_lowtemp);

        tv_daystatus.setText(weatherBean.getDaystatus());
        tv_daydirection.setText(weatherBean.getDaydirection());
        tv_daypower.setText(weatherBean.getDaypower());
        tv_heighttemp.setText(weatherBean.getHeighttemp() + "℃");
        tv_nightstatus.setText(weatherBean.getNightstatus());
        tv_nightdirection.setText(weatherBean.getNightdirection());
        tv_nightpower.setText(weatherBean.getNightpower());
        tv_lowtemp.setText(weatherBean.getLowtemp() + "℃");
    }

}
