package com.dortazo.wxdl.common;

import android.os.Bundle;
import android.view.View;

import com.dortazo.wxdl.util.share.um.UMShareUtil;

/**
 * Web page opened from the home feed, icons and splash: extra "weblink" (address), optional
 * "title". With "needShare" the right button shares "sharetitle", the link, "content" and "img".
 */
public class NewWebComActivity extends WebviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("needShare", false)) {
			setRightBtn("分享");
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMShareUtil.getInstance().shareLoadImage(getIntent().getStringExtra("sharetitle"),
							NewWebComActivity.this, getIntent().getStringExtra("weblink"),
							getIntent().getStringExtra("content"), getIntent().getStringExtra("img"));
				}
			});
		}
	}

	@Override
	protected String urlExtra() {
		return "weblink";
	}
}
