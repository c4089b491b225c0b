/*
 * Shows the ticket menu. Its three entries each log a tracker event and then open the train query,
 * the flight search or the ship-ticket fragment screen. On creation it also makes sure a city list
 * is cached in preferences under HttpStatickey.SPCITYNAME. It fetches the list from the Juhe plan
 * city API when the cache is absent or does not parse to a non-empty CitySpellBean list.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.bean.CitySpellBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.CityUtil;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 类: ActivityTicket
 * 功能：票务
 */
public class ActivityTicket extends BaseActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("票务");
		setInitLayout(R.layout.activity_ticket);
		initView();
		CityUtil.initData(this);
	}

	private void initView() {
		findViewById(R.id.tv_fj).setOnClickListener(this);
		findViewById(R.id.tv_hcp).setOnClickListener(this);
		findViewById(R.id.tv_cp).setOnClickListener(this);
		String string = PreferenceUtil.getString(this, HttpStatickey.SPCITYNAME,
				HttpStatickey.SPCITYNAME);
		// A stored value that parses to null or to no entries, such as an empty array, triggers a
		// fresh download just as a missing value does.
		if (string != null) {
			ArrayList<CitySpellBean> strToList = CheckUtil.strToList(string,
					CitySpellBean.class);
			if (strToList == null || strToList.size() <= 0) {
				getCityData();
			}
		} else {
			getCityData();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_hcp) {
			// 列车票
			MobileAppTracker.trackEvent("火车票", "", "票务", 100, ActivityTicket.this);
			startActivity(new Intent(this, ActivityTrainQuery.class));
		} else if (id == R.id.tv_fj) {
			MobileAppTracker.trackEvent("机票", "", "票务", 100, ActivityTicket.this);
			// 飞机票
			startActivity(new Intent(this, ActivityPlaneTicket.class));
		} else if (id == R.id.tv_cp) {
			MobileAppTracker.trackEvent("船票", "", "票务", 100, ActivityTicket.this);
			// 船票
			startActivity(new Intent(this, ActivityTicketFragmentManagen.class));
		}
	}

	/**
	 * Fire-and-forget download: failures are ignored, and the raw result string is stored only
	 * when resultcode is 200 and result is present. A bad reply therefore leaves the cache
	 * unchanged, and the next creation of this screen tries again.
	 */
	private void getCityData() {
		String url = "http://apis.juhe.cn/plan/city?key=" + HttpStatickey.HBDTKEY;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				JSONObject parseObject = JSON.parseObject(response);
				if (parseObject != null) {
					String resultcode = parseObject.getString("resultcode");
					Log.d("ticketdebug", "=====" + resultcode);
					if (resultcode != null) {
						if ("200".equals(resultcode)) {
							String result = parseObject.getString("result");
							Log.d("ticketdebug", "=====" + result);
							if (result != null) {
								PreferenceUtil.putString(ActivityTicket.this,
										HttpStatickey.SPCITYNAME,
										HttpStatickey.SPCITYNAME, result);
							}
						}
					}
				}
			}
		});
	}
}
