/*
 * Forces a single line with marquee ellipsizing and a repeat limit of -1, which repeats forever.
 * Because isFocused always returns true, the marquee scrolls even when the view has no focus.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line marquee text that keeps scrolling without focus.
 */
public class PaomaTextView extends TextView {

	public PaomaTextView(Context context) {
		this(context, null);
	}

	public PaomaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
