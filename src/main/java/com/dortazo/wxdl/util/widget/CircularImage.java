/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * shorter side. For example, a 100x60 view gives radius 30 at (50,30). The path is rebuilt on
 * every draw, so size changes take effect. save and restore limit the clip to this view's drawing.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (round avatar).
 */
public class CircularImage extends ImageView {

	private final Path mClip = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
