/*
 * Moves the gallery by one item per fling by turning the fling into a D-pad key press, whatever
 * its speed or length.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Full-screen picture gallery that moves one picture per fling.
 */
public class MatrixGallery extends Gallery {

	public MatrixGallery(Context context) {
		super(context);
	}

	public MatrixGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling toward the right (end x greater than start x) sends DPAD_LEFT and shows the
		// previous picture; a fling toward the left shows the next.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
