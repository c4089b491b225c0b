/*
 * Tab container for the electricity section, driven by four custom buttons instead of the
 * TabHost's own indicators. Four tabs are added in a fixed order (news, notification, search,
 * position) that matches the TAB_* indices. setContent switches the TabHost to an index and
 * highlights the matching button while resetting the other three. The search tab needs
 * Constant.ELECTRICITY_USERID to be non-empty; otherwise LoginActivity is started for a result,
 * and a RESULT_OK reply opens the search tab.
 */
package com.dortazo.wxdl.electricity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;

public class ElectricityTabActivity extends TabActivity implements
		View.OnClickListener {

	private TabHost mTabHost;

	/**
	 * These indices must match the order in which findView adds the tabs, because setContent
	 * passes the index number straight to setCurrentTab.
	 */
	private final int TAB_NEWS = 0;// 电力新闻
	private final int TAB_NOTIFICATION = 1;// 停电通知
	private final int TAB_SEARCH = 2;// 电费查询
	private final int TAB_POSITION = 3;// 所辖单位

	private Button mNewsButton;
	private Button mNotificationButton;
	private Button mSearchButton;
	private Button mPositionButton;

	/**
	 * Request code for the login started from the search button; onActivityResult checks it.
	 */
	private final int START_BIND = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);setContentView(R.layout.electricity_tab_activity);
		// findView creates the tabs and looks up the buttons, and initView needs those buttons
		// already set.
		findView();
		initView();
	}

	private void findView() {
		mTabHost = getTabHost();

		// The news and notification tabs both load NewsListActivity with a plain Intent that
		// carries no extras.
		addTabSpec("news", NewsListActivity.class);
		addTabSpec("notification", NewsListActivity.class);
		addTabSpec("search", SearchActivity.class);
		addTabSpec("position", SitelistActivity.class);

		mNewsButton = (Button) findViewById(R.id.electricity_tab_news);
		mSearchButton = (Button) findViewById(R.id.electricity_tab_search);
		mNotificationButton = (Button) findViewById(R.id.electricity_tab_notification);
		mPositionButton = (Button) findViewById(R.id.electricity_tab_position);
	}

	private void initView() {
		mNewsButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mNotificationButton.setOnClickListener(this);
		mPositionButton.setOnClickListener(this);
	}

	private void addTabSpec(String tagString, Class<?> activity) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		// The indicator is an empty label because the custom buttons switch the tabs.
		tabSpec.setIndicator("");
		tabSpec.setContent(new Intent(this, activity));
		mTabHost.addTab(tabSpec);
	}

	/**
	 * Each case gives the selected button the electricity_tab_on drawable and color and gives the
	 * other three electricity_tab with white text. An index outside 0 to 3 changes nothing.
	 */
	private void setContent(int index) {
		switch (index) {
		case TAB_NEWS:
			mTabHost.setCurrentTab(0);
			mNewsButton
					.setBackgroundResource(R.drawable.electricity_tab_on);
			mNewsButton.setTextColor(getResources().getColor(
					R.color.electricity_tab_on));

			mSearchButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(
					R.color.white));
			mNotificationButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(
					R.color.white));

			mPositionButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case TAB_NOTIFICATION:
			mTabHost.setCurrentTab(1);
			mNewsButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(
					R.color.white));

			mSearchButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(
					R.color.white));
			mNotificationButton
					.setBackgroundResource(R.drawable.electricity_tab_on);
			mNotificationButton.setTextColor(getResources().getColor(
					R.color.electricity_tab_on));

			mPositionButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case TAB_SEARCH:
			mTabHost.setCurrentTab(2);
			mNewsButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(
					R.color.white));

			mSearchButton
					.setBackgroundResource(R.drawable.electricity_tab_on);
			mSearchButton.setTextColor(getResources().getColor(
					R.color.electricity_tab_on));
			mNotificationButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(
					R.color.white));

			mPositionButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case TAB_POSITION:
			mTabHost.setCurrentTab(3);
			mNewsButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(
					R.color.white));

			mSearchButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(
					R.color.white));
			mNotificationButton
					.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(
					R.color.white));

			mPositionButton
					.setBackgroundResource(R.drawable.electricity_tab_on);
			mPositionButton.setTextColor(getResources().getColor(
					R.color.electricity_tab_on));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_tab_news:
			setContent(TAB_NEWS);
			break;
		case R.id.electricity_tab_notification:
			setContent(TAB_NOTIFICATION);
			break;
		case R.id.electricity_tab_search:

			// An empty ELECTRICITY_USERID sends the user to log in first, and the tab only changes
			// after a successful login result.
			if(Constant.ELECTRICITY_USERID.equals("")) {
				Intent it = new Intent(this, LoginActivity.class);
				startActivityForResult(it, START_BIND);
			} else {
				setContent(TAB_SEARCH);
			}
			break;
		case R.id.electricity_tab_position:
			setContent(TAB_POSITION);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BIND:
			switch (resultCode) {
			// Any result other than RESULT_OK, such as the user backing out, leaves the current
			// tab selected.
			case RESULT_OK:
				setContent(TAB_SEARCH);
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
