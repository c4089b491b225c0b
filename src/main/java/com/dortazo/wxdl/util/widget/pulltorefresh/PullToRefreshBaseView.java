/*
 * Stacks a header TextView, created at height 0, above the view that createRefreshableView builds.
 * A downward drag at the top of that view makes the header grow. Touches move through three
 * states: pulling, release-to-refresh (header at least full height) and refreshing. While
 * refreshing, every touch is left to the refreshable view until onRefreshComplete resets the state
 * and hides the header.
 */
package com.dortazo.wxdl.util.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;

/**
 * Vertical layout of a header over a refreshable view. Pulling the view down from its top shows
 * the header; releasing it past the header's height starts a refresh, which lasts until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * mState always holds one of these three values, and it decides both the header text and
	 * whether touches are handled.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private final TextView mHeader;
	/**
	 * The full header height is 50 dp. Pulling the header to at least this height arms the
	 * refresh.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	protected T mRefreshableView;
	private OnRefreshListener mListener;
	private int mState = PULL_TO_REFRESH;
	private float mDownY;
	private boolean mPulling;

	public PullToRefreshBaseView(Context context) {
		this(context, null);
	}

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(getResources().getColor(R.color.core_text_grey));
		mHeader.setText(R.string.core_pull_to_refresh);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from the constructor, before a subclass's own field initializers have run, so
		// implementations must not depend on those fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Must be called after each refresh; until then this view ignores all touches.
	 */
	public void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		mHeader.setText(R.string.core_pull_to_refresh);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves all touches to the refreshable view while a refresh runs.
		if (mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only for a downward move past the touch slop while the content is at its
			// top. Upward moves always scroll the content.
			if (ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Keeps the gesture only when the content is at its top; otherwise the rest of the
			// gesture is not delivered here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// The header grows at half the finger's travel, and an upward drag gives 0. For
			// example, at density 2 the full height is 100 px, so a 250 px pull gives 125.
			int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
			setHeaderHeight(height);
			// The state is re-decided on every move, so pulling back below the full height disarms
			// the refresh.
			mState = height >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			mHeader.setText(mState == RELEASE_TO_REFRESH ? R.string.core_release_to_refresh : R.string.core_pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				mHeader.setText(R.string.core_refreshing);
				// Holds the header at exactly its full height, whatever distance was pulled, while
				// refreshing.
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				// A release short of the full height hides the header without refreshing.
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
