package com.dortazo.wxdl.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class StaticMethod {

	/** The app-wide settings file (login, tips, cities, news options). */
	public static SharedPreferences getSharedPreferences(Context ctx) {
		return ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** A shown, indeterminate, cancelable progress dialog with the message. */
	public static ProgressDialog createProgressDialog(Context ctx, String msg) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
