/*
 * Callback that MyDragView calls with each move event of a drag.
 */
package com.dortazo.wxdl.traffic.util;

import android.view.MotionEvent;

public interface MyDragListener {
	void onDragEvent(MotionEvent event);
}
