package com.dortazo.wxdl.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Base of the title-less screens (splash, letter): screen size and device id.
 */
public class AbstractActivity extends Activity {

	protected int screenwidth;
	protected int screenheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		screenheight = getResources().getDisplayMetrics().heightPixels;
	}

	/** The phone's IMEI, or the Android id where the system withholds it. */
	public String getImei() {
		String id = null;
		try {
			id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			// no phone permission on this system
		}
		return id != null ? id : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
