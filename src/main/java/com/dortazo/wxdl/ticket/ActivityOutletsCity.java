/*
 * Lets the user pick a province, city and district for railway ticket outlets, then opens
 * ActivityOutletsList with the chosen names. onCreate builds the views and one shared PopupWindow,
 * loads province names from CityUtil and preselects 辽宁省, 大连市 and 沙河口区. Tapping a row fills the
 * popup's list with that level's names and records the level in select. The item listener then
 * updates that level and reloads the lists below it. The query button passes the three TextView
 * texts on as extras, but only after check() finds none of them empty.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.adapter.CityPopWindowAdapter;
import com.dortazo.wxdl.ticket.bean.city.AreaVo;
import com.dortazo.wxdl.ticket.bean.city.CityVo;
import com.dortazo.wxdl.ticket.bean.city.ProvinceVo;
import com.dortazo.wxdl.ticket.util.CityUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

/**
 * 代售点省市区选择
 */
public class ActivityOutletsCity extends BaseActivity implements View.OnClickListener{

    /**
     * Tappable rows, one per level; each opens the shared popup with that level's names.
     */
    private View rl_provice;
    private View rl_city;
    private View rl_county;

    private TextView tv_provice;
    private TextView tv_city;
    private TextView tv_county;

    /**
     * Anchors under which the popup drops down: view1 for province, view2 for city, view3 for
     * district.
     */
    private View view1;
    private View view2;
    private View view3;

    /**
     * A single popup and list serve all three levels; onClick swaps in a new adapter each time it
     * opens.
     */
    private PopupWindow houseTypePop;
    private ListView lv_houseType;

    /**
     * Name lists shown in the popup run parallel to the Vo lists: cityNameData[i] is the name of
     * citylist[i] and areaNameData[i] the name of arealist[i], so a clicked position indexes both.
     */
    private ArrayList<String> proviceNameData = new ArrayList<>();
    private ArrayList<String> cityNameData = new ArrayList<>();
    private ArrayList<String> areaNameData = new ArrayList<>();
    private ArrayList<ProvinceVo> provinceList = new ArrayList<>();
    private ArrayList<CityVo> citylist = new ArrayList<>();
    private ArrayList<AreaVo> arealist = new ArrayList<>();

    private CityPopWindowAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Which level the popup is showing: "provice", "city" or "county", or "" before any open;
     * onItemClick branches on it to know which list a position refers to.
     */
    private String select = "";
    /**
     * Current selection names; onClick checks province and city before letting the lower levels
     * open, and a change at a higher level resets the lower ones to "".
     */
    private String province;
    private String city;
    private String county;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("火车票代售点");
        setTransparentTitleBar();
        setInitLayout(R.layout.activity_outlets_city);

        initView();
        // Runs after initView, so setDefaultData can write into the TextViews it found.
        proviceNameData = CityUtil.getproviceNameData(this);
        setDefaultData();
    }

    private void initView() {
        rl_provice = findViewById(R.id.rl_provice);
        rl_provice.setOnClickListener(this);
        rl_city = findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);
        rl_county = findViewById(R.id.rl_county);
        rl_county.setOnClickListener(this);

        tv_provice = (TextView) findViewById(R.id.tv_provice);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_county = (TextView) findViewById(R.id.tv_county);

        Button bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(this);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        initPopwindow();
    }

    private void initPopwindow() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View pop_view = inflater.inflate(R.layout.citylist_popwindow, null);
        houseTypePop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The background drawable, together with setOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        houseTypePop
                .setBackgroundDrawable(new BitmapDrawable());
        houseTypePop.setOutsideTouchable(true);
        houseTypePop.setFocusable(true);
        lv_houseType = (ListView) pop_view.findViewById(R.id.lv_houseType);
        setOnItemClick();
    }

    /**
     * Preselects a default chain by exact name match. It finds 辽宁省 and loads its cities, then
     * finds 大连市 among them and loads its areas, then finds 沙河口区. Each loop searches a list filled
     * by the step before, so if a name is absent, the later loops find nothing and those fields
     * stay blank.
     */
    private void setDefaultData() {
        if (proviceNameData != null) {
            for (int i = 0, size = proviceNameData.size(); i < size; i++) {
                if ("辽宁省".equals(proviceNameData.get(i))) {
                    citylist.clear();
                    cityNameData.clear();
                    province = proviceNameData.get(i);
                    citylist.addAll(CityUtil.getCityList(province));
                    for (int j = 0, size2 = citylist.size(); j < size2; j++) {
                        cityNameData.add(citylist.get(j).getName());
                    }
                    tv_provice.setText(proviceNameData.get(i));
                    break;
                }
            }

            for (int i = 0, size = cityNameData.size(); i < size; i++) {
                if ("大连市".equals(cityNameData.get(i))) {
                    city = cityNameData.get(i);
                    tv_city.setText(cityNameData.get(i));
                    arealist.clear();
                    arealist.addAll(CityUtil.getAreaList(citylist, city));
                    areaNameData.clear();
                    for (AreaVo areaVo : arealist) {
                        areaNameData.add(areaVo.getName());
                    }
                    break;
                }
            }

            for (int i = 0, size = areaNameData.size(); i < size; i++) {
                if ("沙河口区".equals(areaNameData.get(i))) {
                    county = areaNameData.get(i);
                    tv_county.setText(areaNameData.get(i));
                    break;
                }
            }
        }
    }

    /**
     * The listener reads select to tell which list the clicked position belongs to. Picking a
     * different province clears the city and district and rebuilds cityNameData. Picking the same
     * one rebuilds only if citylist is empty. City to areas follows the same pattern.
     */
    private void setOnItemClick() {
        lv_houseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("provice".equals(select)) {
                    // Compares with the shown text rather than the province field, so reselecting
                    // the current province keeps the chosen city and district.
                    if (!tv_provice.getText().toString().equals(proviceNameData.get(position))) {
                        tv_city.setText("");
                        tv_county.setText("");
                        city = "";
                        province = proviceNameData.get(position);
                        tv_provice.setText(proviceNameData.get(position));

                        citylist.clear();
                        cityNameData.clear();
                        citylist.addAll(CityUtil.getCityList(province));
                        for (int i = 0, size = citylist.size(); i < size; i++) {
                            cityNameData.add(citylist.get(i).getName());
                        }
                    } else {
                        // Same province picked again: cities are loaded only if they never were.
                        if (citylist.size() == 0) {
                            cityNameData.clear();
                            citylist.addAll(CityUtil.getCityList(province));
                            for (int i = 0, size = citylist.size(); i < size; i++) {
                                cityNameData.add(citylist.get(i).getName());
                            }
                        }
                    }

                }

                // For example, if 大连市 is shown and the user picks another city, tv_county and
                // county are cleared and areaNameData is rebuilt from citylist for the new city.
                if ("city".equals(select)) {
                    if (!tv_city.getText().toString().equals(cityNameData.get(position))) {
                        tv_county.setText("");
                        county = "";
                        city = cityNameData.get(position);
                        tv_city.setText(cityNameData.get(position));

                        arealist.clear();
                        arealist.addAll(CityUtil.getAreaList(citylist, city));
                        areaNameData.clear();
                        for (AreaVo areaVo : arealist) {
                            areaNameData.add(areaVo.getName());
                        }
                    } else {
                        if (arealist.size() == 0) {
                            arealist.addAll(CityUtil.getAreaList(citylist, city));
                            areaNameData.clear();
                            for (AreaVo areaVo : arealist) {
                                areaNameData.add(areaVo.getName());
                            }
                        }
                    }

                }

                if ("county".equals(select)) {
                    if (!tv_county.getText().toString().equals(areaNameData.get(position))) {
                        county = areaNameData.get(position);
                        tv_county.setText(areaNameData.get(position));
                    }
                }

                // Closes the popup after every item click, whichever branch ran.
                houseTypePop.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dismisses any open list first, since all three levels reshow this same popup with a new
        // adapter.
        if (houseTypePop != null) {
            houseTypePop.dismiss();
        }
        if (v.getId() == R.id.rl_provice) {
            select = "provice";
            adapter = new CityPopWindowAdapter(this, proviceNameData);
            lv_houseType.setAdapter(adapter);
            houseTypePop.showAsDropDown(view1, 0, 0);
        } else if(v.getId() == R.id.rl_city) {
            // The city list opens only once a province is set; after a province change, city is
            // "", so the district row also asks for a city first.
            if (!TextUtils.isEmpty(province)) {
                select = "city";
                adapter = new CityPopWindowAdapter(this, cityNameData);
                lv_houseType.setAdapter(adapter);
                houseTypePop.showAsDropDown(view2, 0, 0);
            } else {
                StaticMethod.showToast(this, "请选择省份");
            }
        } else if(v.getId() == R.id.rl_county) {
            if (!TextUtils.isEmpty(city)) {
                select = "county";
                adapter = new CityPopWindowAdapter(this, areaNameData);
                lv_houseType.setAdapter(adapter);
                houseTypePop.showAsDropDown(view3, 0, 0);
            } else {
                StaticMethod.showToast(this, "请选择城市");
            }
        } else if (v.getId() == R.id.bt_query) {
            // The title extra joins the three names, e.g. "辽宁省大连市沙河口区"; the separate extras carry
            // the full names with suffixes, which the list screen trims itself.
            if (check()) {
                Intent intent = new Intent();
                intent.setClass(ActivityOutletsCity.this, ActivityOutletsList.class);
                intent.putExtra("title", tv_provice.getText().toString() + tv_city.getText().toString() + tv_county.getText().toString());
                intent.putExtra("province", tv_provice.getText().toString());
                intent.putExtra("city", tv_city.getText().toString());
                intent.putExtra("county", tv_county.getText().toString());
                startActivity(intent);
            }
        }

    }

    /**
     * Validates top-down and reports only the first empty level with a toast; returns true only
     * when all three TextViews have text.
     */
    private boolean check() {
        boolean flag = false;
        if (TextUtils.isEmpty(tv_provice.getText().toString())) {
            StaticMethod.showToast(this, "请选择省份");
            CityUtil.getProvinceList();
        } else if (TextUtils.isEmpty(tv_city.getText().toString())) {
            StaticMethod.showToast(this, "请选择城市");
        } else if (TextUtils.isEmpty(tv_county.getText().toString())) {
            StaticMethod.showToast(this, "请选择区");
        } else {
            flag = true;
        }

        return flag;
    }
}
