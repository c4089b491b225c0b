/*
 * Feeds touches to a ScaleGestureDetector, and its listener scales an image matrix around the
 * pinch focus. mScale tracks the total zoom and is kept between 1 and 4.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (1x to 4x, around the fingers).
 */
public class MatrixImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mDetector;

	public MatrixImageView(Context context) {
		super(context);
		init();
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The factor is the step that keeps the total zoom within 1 to 4. For example, at
				// mScale 3 with scaleFactor 2 the target is min(4, 6) = 4, so factor = 4/3 and
				// mScale becomes 4.
				float factor = Math.max(1f, Math.min(4f, mScale * d.getScaleFactor())) / mScale;
				mScale *= factor;
				if (getScaleType() != ScaleType.MATRIX) {
					// Copies the current fitted matrix before switching to MATRIX, so the image
					// does not jump when zoom starts.
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				mMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		// While two fingers are down or the image is zoomed, the event is reported as handled
		// without calling super, so the ImageView's own click handling does not run.
		return event.getPointerCount() > 1 || mScale > 1f || super.onTouchEvent(event);
	}
}
