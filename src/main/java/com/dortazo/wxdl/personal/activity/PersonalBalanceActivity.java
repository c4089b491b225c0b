/*
 * Shows the recharge screen in the base activity's secondary layout and opens the pay screen when
 * its single button is tapped.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

public class PersonalBalanceActivity extends BaseActivity{
	
	private Button mBalanceButton;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.personal_balance);
		setTitle("充值");
		// One Intent is built here and reused by every tap; setClass points it at the pay screen
		// each time.
		intent = new Intent();
		findView();
		init();
	}

	private void findView() {
		mBalanceButton = (Button)findViewById(R.id.personal_balance_button);
	}
	
	private void init() {
		mBalanceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(PersonalBalanceActivity.this, PersonalPayActivity.class);
				startActivity(intent);
			}
		});
	}
}
