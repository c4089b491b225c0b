package com.dortazo.wxdl.traffic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A transparent cover over the map: a drag on it goes to the listener instead of the map. */
public class MyDragView extends View {
	private MyDragListener listener;

	public MyDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyDragListener(MyDragListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && listener != null) {
			listener.onDragEvent(event);
		}
		return true;
	}
}
