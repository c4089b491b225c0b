/*
 * Places the children side by side, each one group-width wide, and pages by scrolling the group
 * itself. A drag scrolls with the finger. On release, setToScreen picks a page and starts the
 * Scroller, and computeScroll advances it frame by frame. mCurScreen is the page the scroll
 * settles on, and it is passed to the GroupLocation only when one was set. setCycleDrage lets a
 * swipe past either end wrap around.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: one child per screen, swiped a screen at a time. The linked GroupLocation
 * always shows the current screen.
 */
public class DragableViewGroup extends ViewGroup {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private GroupLocation mLocation;
	private boolean mCycle;
	private int mCurScreen;
	/**
	 * mDownX is the x position at touch-down and measures the whole swipe. mLastX is the previous
	 * x position and gives each move's step.
	 */
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public DragableViewGroup(Context context) {
		this(context, null);
	}

	public DragableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLocation(GroupLocation location) {
		mLocation = location;
	}

	public void setCycleDrage(boolean cycle) {
		mCycle = cycle;
	}

	public void setToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Clamps to a valid page. With 5 pages, 7 becomes 4 and -1 becomes 0.
		screen = Math.max(0, Math.min(screen, count - 1));
		mCurScreen = screen;
		if (mLocation != null) {
			mLocation.showIndex(screen);
		}
		int dx = screen * getWidth() - getScrollX();
		// The duration grows with the distance but is capped at 600 ms. For example, width 480
		// going from scrollX 500 to page 2 gives dx 460 and 461 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 1));
		invalidate();
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Returns to page 0, so children added later start on the first page.
		mCurScreen = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly the group's own size, so each child fills one screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i covers x from i*width to (i+1)*width. For example, at width 480 child 2
			// spans 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-aligns the scroll only after a size change with no animation running, so the current
		// page stays in view at its new width.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// This is true while the Scroller is animating, and each frame then posts another redraw
		// until it ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture once the horizontal travel passes the touch slop, and stops the
			// parent from taking it back.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch during an animation stops it where it is, so the finger can catch the page.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes the delta positive, which scrolls toward the next page.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - mDownX;
			int target = mCurScreen;
			int last = getChildCount() - 1;
			// The swipe must travel more than a quarter of the width. At width 480, -150 moves to
			// the next page and -100 snaps back.
			if (dx < -getWidth() / 4f) {
				// At the last page this wraps to 0 when cycling is on and otherwise stays on the
				// last page; the else-branch mirrors this at page 0.
				target = mCurScreen < last ? mCurScreen + 1 : (mCycle ? 0 : last);
			} else if (dx > getWidth() / 4f) {
				target = mCurScreen > 0 ? mCurScreen - 1 : (mCycle ? last : 0);
			}
			mDragging = false;
			setToScreen(target);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
