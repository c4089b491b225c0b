/*
 * Shows one ImageView dot per page, each with 3 dp margins on both sides. init rebuilds the row.
 * showIndex sets every dot's image, using the selected image for the given index only. The dots
 * get their images only through showIndex.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page dots: one per page, the current one drawn with the selected image.
 */
public class GroupLocation extends LinearLayout {

	private int mCount;
	private int mIndex;
	private int mSelectedRes;
	private int mNormalRes;

	public GroupLocation(Context context) {
		super(context);
	}

	public GroupLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int count, int selectedRes, int normalRes) {
		// Clears old dots first, so calling init again does not stack new dots after them.
		removeAllViews();
		mCount = count;
		mSelectedRes = selectedRes;
		mNormalRes = normalRes;
		int gap = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(gap, 0, gap, 0);
			addView(dot, lp);
		}
		// With a count of 0, this returns at once and no dot exists.
		showIndex(0);
	}

	public void showIndex(int index) {
		// An out-of-range index changes nothing, including the stored mIndex.
		if (index < 0 || index >= mCount) {
			return;
		}
		mIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedRes : mNormalRes);
		}
	}

	public void showNext() {
		if (mCount > 0) {
			// Wraps past the end. With 4 dots, index 3 goes to 0.
			showIndex((mIndex + 1) % mCount);
		}
	}

	public int getIndex() {
		return mIndex;
	}
}
