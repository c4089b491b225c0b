package com.dortazo.wxdl.ticket.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.widget.MyApplication;

public class DialogLoading {

	/**
	 * A null context falls back to the application context. Touching outside cancels the dialog.
	 * The dialog is returned shown so the caller can dismiss it; on the application context it is returned unshown.
	 */
	public static Dialog showLoading(Context context,String content){
		if(context == null){
			context = MyApplication.getInstance().getApplicationContext();
		}
		final Dialog dlg = new Dialog(context, R.style.Activity_MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tv_centent = (TextView) view.findViewById(R.id.tv_centent);
		if(!TextUtils.isEmpty(content)){
			tv_centent.setText(content);
		}
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		if(context != context.getApplicationContext()){
			dlg.show();
		}
		return dlg;
	}
	/**
	 * Always shows the fixed upload-in-progress message.
	 */
	public static WheelProgressDialog showLoading(Context context){
		WheelProgressDialog wheelProgressDialog = new WheelProgressDialog(context);
		wheelProgressDialog.message("文件上传中").show();
		return wheelProgressDialog;
	}
}
