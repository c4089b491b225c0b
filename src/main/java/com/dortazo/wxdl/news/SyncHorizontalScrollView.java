/*
 * Tracks the horizontal scroll position and toggles two arrow images given through setSomeParam.
 * The check runs on every scroll change and every layout, so the arrows stay correct when the
 * strip's width changes after items are added.
 */
package com.dortazo.wxdl.news;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The channel tab strip: shows the left/right arrows while there is more strip to scroll to on
 * that side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		// Sets the arrows' first state for scroll position 0.
		showArrows(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows(getScrollX());
	}

	private void showArrows(int scrollX) {
		// Until setSomeParam supplies both arrows, scrolling and layout change nothing.
		if (leftImage == null || rightImage == null) {
			return;
		}
		View child = getChildAt(0);
		// hidden is how far the strip can scroll. A child 800 px wide in a 480 px view gives 320,
		// so at scrollX 0 only the right arrow shows and at 320 only the left. A child narrower
		// than the view gives a negative value, and neither arrow shows at 0.
		int hidden = child == null ? 0 : child.getWidth() - getWidth();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX < hidden ? View.VISIBLE : View.GONE);
	}
}
