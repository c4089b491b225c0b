/*
 * Builds a plain ListView as the refreshable view and tells the base view when it is scrolled to
 * its top. setEmptyView is set on the inner list.
 */
package com.dortazo.wxdl.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper of a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBaseView<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Gives the list the platform's list id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list (no child) is ready to pull. Otherwise the first item must be position 0
		// and its top must not be above the list's top padding, so a partly scrolled first row is
		// not ready.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getListPaddingTop());
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
