/*
 * Draws a rounded track with a circular knob, at 52x28 dp unless the parent imposes a size. The
 * state lives in checked. A tap changes it and reports it to the listener, while setCheck changes
 * it silently. Every state change calls invalidate, so onDraw repaints the colour and the knob
 * position.
 */
package com.dortazo.wxdl.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** On/off switch: a track (green when on, grey when off) with a white knob; a tap toggles it. */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	/** Sets the state without calling the listener. */
	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent's spec forces another size. For example,
		// at density 2 the default is 104x56 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, which makes the track ends full semicircles and fixes the knob's
		// centre line.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? Color.rgb(0x2e, 0xa0, 0x4a) : Color.rgb(0xb0, 0xb0, 0xb0));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits r from the right edge when checked and r from the left edge when
		// not. Its radius is r - 3, which leaves a 3 px rim of track colour.
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The state flips only on finger-up, so a press that moves around still counts as one tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			checked = !checked;
			invalidate();
			if (listener != null) {
				listener.OnChanged(checked);
			}
			// Runs after the listener, so click listeners and accessibility see the state that was
			// already toggled.
			performClick();
		}
		// Returning true for every event, including ACTION_DOWN, is what keeps the later ACTION_UP
		// coming to this view.
		return true;
	}
}
