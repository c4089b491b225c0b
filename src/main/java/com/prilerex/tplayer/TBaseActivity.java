/*
 * Base activity that turns player status and decoder download broadcasts into hook calls, and
 * installs the downloaded native decoder libraries. showDownialog asks the user, opens a progress
 * dialog and starts a BaseDownloadAsyncTask; the task's progress, complete and error broadcasts
 * then reach the receiver and drive the dialog. On completion the zip is unpacked, three .so files
 * are copied into a CPU-specific library path and loaded, and SDLActivityT.mLoadLibSuccess is set.
 * The receiver lives from onCreate to onDestroy, and buffered, prepared and completion are empty
 * hooks for subclasses.
 */
package com.prilerex.tplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.prilerex.tplayer.task.BaseDownloadAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import org.libsdl.app.SDLActivityT;
import org.libsdl.app.Util;

public class TBaseActivity extends BaseActivity {

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatch is by action string alone; error-status broadcasts are received but
			// ignored, and a progress broadcast without the extra reads as 0.
			String action = intent.getAction();
			if (PlayerControlAPI.ACTION_ERROR_STATUS.equals(action)) {
				// 播放错误不做处理
			} else if (PlayerControlAPI.ACTION_BUFFERED_STATUS.equals(action)) {
				buffered();
			} else if (PlayerControlAPI.ACTION_PREPARED_STATUS.equals(action)) {
				prepared();
			} else if (PlayerControlAPI.ACTION_COMPLETION_STATUS.equals(action)) {
				completion();
			} else if (BaseDownloadAsyncTask.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				downloadComplete();
			} else if (BaseDownloadAsyncTask.ACTION_DOWNLOAD_ERR.equals(action)) {
				downloadErr();
			} else if (BaseDownloadAsyncTask.ACTION_DOWNLOAD_PROGRESS.equals(action)) {
				downloadProgress(intent.getIntExtra(BaseDownloadAsyncTask.EXTRA_DOWNLOAD_PROGRESS, 0));
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayerControlAPI.ACTION_ERROR_STATUS);
		filter.addAction(PlayerControlAPI.ACTION_BUFFERED_STATUS);
		filter.addAction(PlayerControlAPI.ACTION_PREPARED_STATUS);
		filter.addAction(PlayerControlAPI.ACTION_COMPLETION_STATUS);
		// 下载解码库
		filter.addAction(BaseDownloadAsyncTask.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(BaseDownloadAsyncTask.ACTION_DOWNLOAD_ERR);
		filter.addAction(BaseDownloadAsyncTask.ACTION_DOWNLOAD_PROGRESS);
		// Registered here and unregistered in onDestroy, so broadcasts sent before onCreate or
		// after onDestroy are not seen by this activity.
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	protected void buffered() {

	}

	protected void prepared() {

	}

	protected void completion() {

	}

	protected void downloadErr() {
		// Each download handler checks the dialog first: it is created only when the user accepts
		// in showDownialog, so other instances of this class that also get the broadcast do
		// nothing.
		if (mDownloadAPPProgressDialog != null) {
			mDownloadAPPProgressDialog.dismiss();
			Toast.makeText(this, "下载失败，请重试。。。", 1000).show();
		}
	}

	protected void downloadComplete() {
		if (mDownloadAPPProgressDialog != null) {
			String zipFilePath = FILE_PATH + FILE_NAME;
			File file = new File(zipFilePath);
			int type = Util.getCPUType();
			String foldName = Util.getFolderNameByType(type);
			try {
				// Unpacks lib.zip into FILE_PATH itself, so each .so is looked for directly under
				// FILE_PATH and, when that copy returns false, under its armv5 subfolder.
				Util.upZipFile(file, FILE_PATH);
				// 复制ffmpeg解码库
				boolean copyMainResult = Util.copyFile(FILE_PATH
						+ "/libffmpeg.so", Util.getLibPath(foldName, "", this),
						"libffmpeg.so");
				if (!copyMainResult) {
					Util.copyFile(FILE_PATH + "/armv5/libffmpeg.so",
							Util.getLibPath(foldName, "", this), "libffmpeg.so");
				}
				// 复制SDL解码库
				boolean copySDLResult = Util.copyFile(FILE_PATH + "/libSDL2.so",
						Util.getLibPath(foldName, "", this), "libSDL2.so");
				if (!copySDLResult) {
					Util.copyFile(FILE_PATH + "/armv5/libSDL2.so",
							Util.getLibPath(foldName, "", this), "libSDL2.so");
				}
				// 复制main解码库
				boolean copyMainFspResult = Util.copyFile(FILE_PATH
						+ "/libmain.so", Util.getLibPath(foldName, "", this),
						"libmain.so");
				if (!copyMainFspResult) {
					Util.copyFile(FILE_PATH + "/armv5/libmain.so",
							Util.getLibPath(foldName, "", this), "libmain.so");
				}
				// mLoadLibSuccess is set only after all three loads succeed; an
				// UnsatisfiedLinkError from any of them skips the flag and shows the failure toast
				// instead.
				System.load(Util.getLibPath(foldName, "libffmpeg.so", this));
				System.load(Util.getLibPath(foldName, "libSDL2.so", this));
				System.load(Util.getLibPath(foldName, "libmain.so", this));
				SDLActivityT.mLoadLibSuccess = true;
			} catch (ZipException e) {
				e.printStackTrace();
				Toast.makeText(this, "解码库安装失败，请重试。。。", 1000).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "解码库安装失败，请重试。。。", 1000).show();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				Toast.makeText(this, "解码库安装失败，请重试。。。", 1000).show();
			}
			// Reached after success or after any caught failure, so the dialog closes either way.
			mDownloadAPPProgressDialog.dismiss();
		}
	}

	protected void downloadProgress(int progress) {
		if (mDownloadAPPProgressDialog != null) {
			mDownloadAPPProgressDialog.setProgress(progress);
		}
	}

	private static final String FILE_PATH = Constant.PLAYER_DIR;
	private static final String FILE_NAME = "/lib.zip";

	private ProgressDialog mDownloadAPPProgressDialog;
	private BaseDownloadAsyncTask mTask;

	public void showDownialog() {
		// A CPU type of -1 ends here with a toast, and no download is offered.
		if (Util.getCPUType() == -1) {
			Toast.makeText(this, "没有可下载的解码库", 1000).show();
		} else {
			// 提醒用户是否下载解码库
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 显示进度条
					mDownloadAPPProgressDialog = new ProgressDialog(
							TBaseActivity.this);
					mDownloadAPPProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mDownloadAPPProgressDialog.setTitle("解码库下载");
					mDownloadAPPProgressDialog
							.setMessage("正在为你下载匹配的解码库，请耐心等待...");
					mDownloadAPPProgressDialog.setProgress(0);
					mDownloadAPPProgressDialog.setMax(100);
					mDownloadAPPProgressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling the dialog cancels the task; mTask is already set
									// by then because downloadLib runs right after show within the
									// same click.
									mTask.cancel();
								}
							});
					mDownloadAPPProgressDialog.show();
					downloadLib(TBaseActivity.this);
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("解码库下载");
			builder.setMessage("您的设备需要下载匹配的解码库。");
			builder.setPositiveButton("下载", positiveListener);
			builder.setNegativeButton("不", null);
			builder.create().show();
		}
	}

	public void downloadLib(Context context) {
		int type = Util.getCPUType();
		Log.e("type", "" + type);
		// Saves to the same FILE_PATH + FILE_NAME path that downloadComplete unpacks, so the two
		// must change together.
		String savePath = FILE_PATH + FILE_NAME;
		String downloadUrl;
		downloadUrl = Util.getDownloadUrlByType(type);
		Log.e("url", "" + downloadUrl);
		mTask = new BaseDownloadAsyncTask(downloadUrl, savePath, context);
		mTask.start();
	}
}
