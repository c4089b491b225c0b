package com.dortazo.wxdl.common;

import android.view.View;

import com.dortazo.wxdl.R;

/**
 * Base of the movie-ticket screens: BaseActivity with access to its back button.
 */
public class MovieBaseActivity extends BaseActivity {

	public View getBackBtn() {
		return findViewById(R.id.left_btn);
	}
}
