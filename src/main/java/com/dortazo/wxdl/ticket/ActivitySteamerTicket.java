/*
 * Opens the ship-ticket screen on the shared ticket layout with a transparent title bar and a
 * visible right button whose click listener does nothing.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

public class ActivitySteamerTicket extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("船票");
		setRightBtnBackground(R.drawable.titlebar_more_second);
		setRightVisible();
		setTransparentTitleBar();
		setInitLayout(R.layout.activity_ticket_public);
		initView();
	}

	private void initView() {
		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
