/*
 * Builds one tab per SCREENS entry, each running its activity through an Intent, and drives the
 * TabHost from a radio group instead of tab indicators. BUTTONS[i] and SCREENS[i] must stay in
 * step, because a checked button's index in BUTTONS is the tab index shown.
 */
package com.dortazo.wxdl.news;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dortazo.wxdl.R;

/**
 * The news section: four tabs switched by the bottom buttons. The "select" extra picks the first
 * tab shown (0 news channels, 1 activities, 2 image news, 3 topics).
 */
public class NewsTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] BUTTONS = { R.id.news_tab_news, R.id.news_tab_active, R.id.news_tab_image,
			R.id.news_tab_subject };
	private static final Class<?>[] SCREENS = { NewNewsListAcitvity.class, ActiveNewsListAcitvity.class,
			NewsImageNewsListActivity.class, NewsSubjectActivity.class };

	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_tab_activity);
		mTabHost = getTabHost();
		for (int i = 0; i < SCREENS.length; i++) {
			// The indicator text is empty because the radio buttons serve as the visible tabs; the
			// tags run from tab0 to tab3.
			mTabHost.addTab(mTabHost.newTabSpec("tab" + i).setIndicator("")
					.setContent(new Intent(this, SCREENS[i])));
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.news_tab_group);
		// The listener is set before group.check, so a check that changes the selection also
		// switches the tab.
		group.setOnCheckedChangeListener(this);
		int select = getIntent().getIntExtra("select", 0);
		// An out-of-range extra falls back to the first tab: select 7 or -1 gives BUTTONS[0],
		// while select 2 gives BUTTONS[2].
		group.check(BUTTONS[select >= 0 && select < BUTTONS.length ? select : 0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < BUTTONS.length; i++) {
			// A checked id that is not in BUTTONS leaves the current tab unchanged.
			if (BUTTONS[i] == checkedId) {
				mTabHost.setCurrentTab(i);
			}
		}
	}
}
