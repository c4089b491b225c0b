/*
 * Uses the activity only as the host of one dialog. Both buttons finish it, and only the confirm
 * button touches the download.
 */
package com.dortazo.wxdl.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dortazo.wxdl.news.service.OffLineDataService;

/**
 * Opened from the offline-download notification: asks whether to stop the download, and stops
 * it when the user agrees.
 */
public class CancelOffLineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is not cancelable, so the Back key cannot close it and leave a blank activity
		// open; every exit goes through a button that calls finish.
		new AlertDialog.Builder(this).setTitle("离线下载").setMessage("确定取消离线新闻下载吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The task is a static field that is null when no download is running,
						// hence the check before cancelling.
						if (OffLineDataService._downDataTask != null) {
							OffLineDataService._downDataTask.cancel();
						}
						stopService(new Intent(CancelOffLineActivity.this, OffLineDataService.class));
						finish();
					}
				}).setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}
}
