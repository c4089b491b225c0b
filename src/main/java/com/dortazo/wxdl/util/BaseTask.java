package com.dortazo.wxdl.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Runs getData() in the background: an empty or null result calls doSucess(); any other result
 * (or an exception) calls onStateError(message) and then doFail(). With a message, a progress
 * dialog shows meanwhile.
 */
public abstract class BaseTask extends AsyncTask<Runnable, Void, String> {

	protected Context mContext;
	private final String message;
	private ProgressDialog dialog;

	public BaseTask(Context context) {
		this(null, context);
	}

	public BaseTask(String message, Context context) {
		this.message = message;
		this.mContext = context;
	}

	public abstract String getData() throws Exception;

	public abstract void onStateError(String errorMessage);

	public abstract void doSucess();

	public abstract void doFail();

	@Override
	protected void onPreExecute() {
		if (!TextUtils.isEmpty(message) && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
			dialog = ProgressDialog.show(mContext, "", message, true, false);
		}
	}

	@Override
	protected String doInBackground(Runnable... params) {
		try {
			return getData();
		} catch (Exception e) {
			LogUtill.e("BaseTask: " + e);
			return "调用数据出错，请稍后重试";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (TextUtils.isEmpty(result)) {
			doSucess();
		} else {
			onStateError(result);
			doFail();
		}
	}
}
