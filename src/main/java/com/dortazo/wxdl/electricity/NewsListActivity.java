package com.dortazo.wxdl.electricity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortazo.wxdl.news.NewNewsListAcitvity;

/**
 * A power news channel: the news tab and the outage-notice tab of ElectricityTabActivity (told apart by
 * the tab's tag), or the channel its subclass names. The list itself is MoreNewsListActivity's.
 */
public class NewsListActivity extends MoreNewsListActivity {
	public static final String CHANNEL_NEWS = "1";
	public static final String CHANNEL_NOTIFICATION = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getStringExtra("channelId") == null) {
			boolean notice = "notification".equals(tabTag());
			intent.putExtra("channelId", notice ? CHANNEL_NOTIFICATION : CHANNEL_NEWS);
			intent.putExtra("title", notice ? "停电公告" : "电力新闻");
		}
		super.onCreate(savedInstanceState);
	}

	/** The tag of the tab this screen is the content of, or null. */
	private String tabTag() {
		return getParent() instanceof TabActivity ? ((TabActivity) getParent()).getTabHost().getCurrentTabTag() : null;
	}

	/** Whether the news was opened before: the news list's own rule. */
	public static boolean isReaded(String newsId, Context context) {
		return NewNewsListAcitvity.isReaded(newsId, context);
	}
}
