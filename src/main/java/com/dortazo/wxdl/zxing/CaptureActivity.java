/*
 * Stand-in for the barcode scanner screen: scanning needs a camera (a device), which is not rebuilt
 * here. The screen opens with its title and says that no camera is there.
 */
package com.dortazo.wxdl.zxing;

import android.os.Bundle;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

public class CaptureActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.capture_activity);
		setTitle("扫一扫");
	}
}
