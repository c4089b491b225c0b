/*
 * Shows FragmentWeatherManage under the fixed title 机场天气, hiding the host's loading indicator
 * before the fragment is returned.
 */
package com.dortazo.wxdl.ticket;

import android.support.v4.app.Fragment;

import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.fragment.FragmentWeatherManage;

public class ActivityWeather extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		setTitle("机场天气");
		hideLoading();
		return FragmentWeatherManage.newInstance();
	}

}
