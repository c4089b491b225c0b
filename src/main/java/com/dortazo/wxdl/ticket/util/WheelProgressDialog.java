/*
 * Builds its whole view in code: a vertical, centred column of a spinning ProgressBar, a percent
 * text and a message text. message and progress return the dialog itself, so calls can chain.
 */
package com.dortazo.wxdl.ticket.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dialog of a progress wheel, a percentage and a message, set in a fluent way.
 */
public class WheelProgressDialog extends Dialog {

	private final TextView mMessage;
	private final TextView mProgress;

	public WheelProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 density-independent pixels of padding: on a screen of density 2 this is 40 pixels.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mProgress = new TextView(context);
		mMessage = new TextView(context);
		layout.addView(mProgress);
		layout.addView(mMessage);
		setContentView(layout);
	}

	public WheelProgressDialog message(String message) {
		mMessage.setText(message);
		return this;
	}

	public WheelProgressDialog progress(int percent) {
		// Only the text changes; the default wheel is indeterminate and doesn't show the value.
		mProgress.setText(percent + "%");
		return this;
	}
}
