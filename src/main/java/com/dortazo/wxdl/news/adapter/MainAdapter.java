/*
 * Pages a set of View objects held by reference, and each view is its own page key.
 * instantiateItem adds the view at the given position to the pager, isViewFromObject compares by
 * identity, and destroyItem removes the view again.
 */
package com.dortazo.wxdl.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a list of ready-made views; views added to the list later show after
 * notifyDataSetChanged.
 */
public class MainAdapter extends PagerAdapter {
	protected final List<View> mViews;

	public MainAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view that already has a parent is returned as it is, because addView throws for a
		// child that already has one.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in mViews, so it can be added back when the pager needs that page again.
		container.removeView((View) object);
	}
}
