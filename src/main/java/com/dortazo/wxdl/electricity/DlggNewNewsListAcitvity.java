/*
 * Puts the outage-notice channel and its title into the intent before NewsListActivity.onCreate
 * reads them, so the tab-tag check is skipped.
 */
package com.dortazo.wxdl.electricity;

import android.os.Bundle;

/** 停电公告, opened from the power menu. */
public class DlggNewNewsListAcitvity extends NewsListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("channelId", CHANNEL_NOTIFICATION).putExtra("title", "停电公告");
		super.onCreate(savedInstanceState);
	}
}
