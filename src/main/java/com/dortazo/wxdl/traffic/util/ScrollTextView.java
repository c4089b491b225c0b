package com.dortazo.wxdl.traffic.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls (marquee) when it is longer than the view. */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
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
