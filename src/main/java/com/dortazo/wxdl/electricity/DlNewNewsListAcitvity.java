/*
 * Puts the news channel and its title into the intent before NewsListActivity.onCreate reads them,
 * so the tab-tag check is skipped.
 */
package com.dortazo.wxdl.electricity;

import android.os.Bundle;

/** 电力新闻, opened from the power menu. */
public class DlNewNewsListAcitvity extends NewsListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("channelId", CHANNEL_NEWS).putExtra("title", "电力新闻");
		super.onCreate(savedInstanceState);
	}
}
