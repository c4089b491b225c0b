package com.dortazo.wxdl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts and alert dialogs. Listener pairs are {cancel, ok}. */
public class DialogHelper {

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** "取消"/"确定" alert; listeners[0] for cancel, listeners[1] for ok (either may be missing). */
	public static AlertDialog showAlert(Activity act, String title, String msg,
			DialogInterface.OnClickListener[] listeners) {
		AlertDialog.Builder b = new AlertDialog.Builder(act).setMessage(msg);
		if (!TextUtils.isEmpty(title)) {
			b.setTitle(title);
		}
		b.setNegativeButton("取消", listeners != null && listeners.length > 0 ? listeners[0] : null);
		b.setPositiveButton("确定", listeners != null && listeners.length > 1 ? listeners[1] : null);
		return b.show();
	}

	public static AlertDialog showAlert(Activity act, String msg, DialogInterface.OnClickListener[] listeners) {
		return showAlert(act, "提示", msg, listeners);
	}

	public static AlertDialog showAlert(Activity act, String msg, DialogInterface.OnClickListener cancel,
			DialogInterface.OnClickListener ok) {
		return showAlert(act, "提示", msg, new DialogInterface.OnClickListener[] { cancel, ok });
	}

	/** One- or two-button alert; the negative button shows only when its text is not empty. */
	public static AlertDialog showAlert(Context ctx, boolean cancelable, boolean cancelOnTouchOutside, String title,
			String msg, String positive, String negative, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(positive, listener);
		if (!TextUtils.isEmpty(negative)) {
			b.setNegativeButton(negative, null);
		}
		AlertDialog dialog = b.show();
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		return dialog;
	}

	/** A shown, indeterminate progress dialog; a button is added when buttonText is not empty. */
	public static ProgressDialog showProgressDialog(Activity act, String title, String msg,
			DialogInterface.OnClickListener listener, String buttonText) {
		ProgressDialog dialog = new ProgressDialog(act);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		if (!TextUtils.isEmpty(buttonText)) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, listener);
		}
		dialog.show();
		return dialog;
	}

	public static void dissmisDialog(Activity act, ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing() && act != null && !act.isFinishing()) {
			dialog.dismiss();
		}
	}
}
