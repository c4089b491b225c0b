package com.dortazo.wxdl.news.adapter;

import android.view.View;

import java.util.List;

/**
 * The article pager: one ScrollView page per article.
 */
public class NewNewsContentPageAdapter extends MainAdapter {

	public NewNewsContentPageAdapter(List<View> views) {
		super(views);
	}

	public View getScrollView(int position) {
		return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
	}
}
