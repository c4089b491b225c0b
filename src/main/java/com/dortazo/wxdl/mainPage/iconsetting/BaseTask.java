/*
 * Runs the abstract getData on a background thread and routes its result to optional callbacks. An
 * empty result counts as success and runs the first Runnable passed to execute. A non-empty result
 * is treated as an error message: it goes to onStateError and then to the second Runnable. When a
 * message is set, an indeterminate, non-cancelable progress dialog covers the work.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class BaseTask extends AsyncTask<Runnable, Void, String> {

	/**
	 * Static, so every task shares one dialog; a new task first closes any dialog an earlier task
	 * left showing.
	 */
	private static ProgressDialog progressDialog = null;

	private String preDialogMessage = "";

	private Runnable errorRunnable = null;
	private Runnable finishRunnable = null;
	protected Context mContext = null;

	public BaseTask(int preDialogMessage, Context context) {
		mContext = context;
		this.preDialogMessage = getString(preDialogMessage);
	}

	public BaseTask(Context context) {
		mContext = context;
	}

	public BaseTask(String preDialogMessage, Context context) {
		this.preDialogMessage = preDialogMessage;
		mContext = context;
	}

	/**
	 * 获取数据
	 * 
	 * @return 正确为:""
	 * @throws Exception
	 */
	public abstract String getData() throws Exception;

	/**
	 * 显示错误
	 */
	public abstract void onStateError(String errorMessage);

	@Override
	protected void onPreExecute() {
		if (!TextUtils.isEmpty(preDialogMessage)) {

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					closeProgressDialog();
				}
			}
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage(preDialogMessage);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// mContext is cast to Activity here and in closeProgressDialog, so the context must be
			// an Activity. The dialog is shown only while that Activity is not finishing.
			if (mContext != null && !((Activity) mContext).isFinishing()) {

				progressDialog.show();
			}

			// 取消按钮
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					BaseTask.this.cancel(true);
				}
			});

		}
	}

	@Override
	protected String doInBackground(Runnable... params) {

		if (params.length == 0) {
			return "";
		}

		finishRunnable = params[0];
		// The error callback is taken only when exactly two Runnables are passed; any further ones
		// are ignored.
		if (params.length == 2) {

			errorRunnable = params[1];
		}
		String error;
		try {
			error = getData();
		} catch (Exception e) {
			// Any exception becomes a fixed non-empty message, so it is reported as an error
			// rather than as success.
			error = "调用数据出错，请稍后重试";
			e.printStackTrace();
		}

		return error;
	}

	@Override
	protected void onPostExecute(String result) {
		closeProgressDialog();
		if (isCancelled()) {
			return;
		}
		if (TextUtils.isEmpty(result)) {

			if (finishRunnable != null) {
				finishRunnable.run();
			}
		} else {

			onStateError(result);

			if (errorRunnable != null) {

				errorRunnable.run();
			}
		}
	}

	/**
	 * 关闭工作ProgressDialog
	 */
	public void closeProgressDialog() {

		// Tasks built without a message never touch the shared dialog. With a null context the
		// method returns before clearing the reference.
		if (!TextUtils.isEmpty(preDialogMessage) && progressDialog != null) {

			if (progressDialog.isShowing()) {
				if (mContext == null) {
					return;
				}
				if (!((Activity) mContext).isFinishing()) {
					progressDialog.dismiss();
				}
			}
			progressDialog = null;
		}
	}

	public String getString(int id) {
		return mContext.getResources().getString(id);
	}

}
