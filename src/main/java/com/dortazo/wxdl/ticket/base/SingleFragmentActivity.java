package com.dortazo.wxdl.ticket.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

/**
 * Screen that hosts one fragment under the title bar. The loading indicator shows until the
 * subclass or its fragment hides it.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

	protected abstract Fragment createFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.activity_fragment);
		showLoading();
		// createFragment also sets up the title bar, so it runs on every creation.
		Fragment fragment = createFragment();
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}
