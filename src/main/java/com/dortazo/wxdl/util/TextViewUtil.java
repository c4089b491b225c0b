package com.dortazo.wxdl.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil {

	/**
	 * Sets text on tv at the largest size from maxSp down to minSp (sp) at which it fits width
	 * pixels; minSp when none fits. A non-null typeface is applied first.
	 */
	public static void autoChangeTextSize(TextView tv, float width, String text, int maxSp, int minSp,
			Typeface typeface) {
		if (typeface != null) {
			tv.setTypeface(typeface);
		}
		Paint paint = new Paint(tv.getPaint());
		float scaled = tv.getResources().getDisplayMetrics().scaledDensity;
		int size = maxSp;
		for (; size > minSp; size--) {
			paint.setTextSize(size * scaled);
			if (!isTextOverLong(paint, width, text)) {
				break;
			}
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setText(text);
	}

	public static boolean isTextOverLong(Paint paint, float width, String text) {
		return text != null && paint.measureText(text) > width;
	}
}
