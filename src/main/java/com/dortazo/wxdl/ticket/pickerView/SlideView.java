/*
 * Row that scrolls its own content sideways between 0 and the holder's width, driven by touch
 * events its owner forwards. ACTION_DOWN records the start point, moves clamp the scroll, and
 * release snaps the row fully open or back shut; each change of state goes to the optional
 * listener.
 */
package com.dortazo.wxdl.ticket.pickerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortazo.wxdl.R;

/**
 * List row that slides left to uncover its delete holder (R.id.holder). The list hands the touch
 * events on through onRequireTouchEvent.
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private final FrameLayout mContent;
	private final View mHolder;
	private OnSlideListener mListener;
	private float mDownX;
	private int mStartScroll;

	/** The flag of the callers' signature changes nothing here. */
	public SlideView(Context context, boolean flag) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		mContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mListener = listener;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		// The holder width is read on every event, so the limit follows layout; before layout it
		// is 0 and the row can't open.
		int max = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mStartScroll = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises the scroll: start 0, down at 300, now at 220 gives 80,
			// held to the range 0..max.
			int x = (int) Math.max(0, Math.min(max, mStartScroll + mDownX - event.getX()));
			if (x != getScrollX()) {
				// START_SCROLL fires only on the first step away from where the drag began.
				if (getScrollX() == mStartScroll) {
					notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
				}
				scrollTo(x, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half the holder width the row snaps open: with max 120, a scroll of 61 opens
			// and 60 shuts.
			if (getScrollX() > max / 2) {
				scrollTo(max, 0);
				notifySlide(OnSlideListener.SLIDE_STATUS_ON);
			} else {
				shrink();
			}
			break;
		}
	}

	private void notifySlide(int status) {
		if (mListener != null) {
			mListener.onSlide(this, status);
		}
	}
}
