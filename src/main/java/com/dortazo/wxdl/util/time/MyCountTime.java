package com.dortazo.wxdl.util.time;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: while it runs the button shows "N秒后" + retryText (disabled
 * unless keepEnabled); at the end it shows againText, is enabled again and onFinish (if any) runs.
 */
public class MyCountTime extends CountDownTimer {

	private final TextView button;
	private final String againText;
	private final String retryText;
	private final Runnable onFinish;
	private final boolean keepEnabled;

	public MyCountTime(Context context, long millisInFuture, long countDownInterval, TextView button,
			String againText, String retryText, Runnable onFinish, boolean keepEnabled) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.againText = againText;
		this.retryText = retryText;
		this.onFinish = onFinish;
		this.keepEnabled = keepEnabled;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(keepEnabled);
		button.setText((millisUntilFinished / 1000) + "秒后" + retryText);
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(againText);
		if (onFinish != null) {
			onFinish.run();
		}
	}
}
