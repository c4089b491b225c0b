/*
 * Downloads one image into a cache file named from programScheduleId, decodes it and hands the
 * bitmap and id to the ImageCallback, all on this thread. A file already under
 * Constant.IMAGE_CACHE_DIR is reused, so each id is fetched once; a failed download deletes the
 * file so the next run tries again. The callback runs on this worker thread, so a UI callback must
 * post to the main thread itself.
 */
package com.dortazo.wxdl.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortazo.wxdl.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：加载图片类
 */
public class LiveImageThread extends Thread {
	private ImageCallback callback;
	private String urlStr;
	private String programScheduleId;

	interface ImageCallback {
		public void receiveImg(Bitmap bitmap, String programScheduleId);
	}

	public LiveImageThread(String urlStr, ImageCallback callback,
			String programScheduleId) {
		this.urlStr = urlStr;
		this.callback = callback;
		this.programScheduleId = programScheduleId;
	}

	@Override
	public void run() {
		URL url = null;
		// 图片缓存文件的路径
		String filename = Constant.IMAGE_CACHE_DIR
				+ "/live"
				+ programScheduleId.replace("detail", "on");
		// 如果文件不存在
		File file = new File(filename);
		// Only a missing file starts a download; an existing one is decoded as is.
		if (!file.exists()) {
			try {
				url = new URL(urlStr);
				FileOutputStream fOut = new FileOutputStream(filename);
				HttpURLConnection conn = null;
				boolean saved = false;
				try {
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoInput(true);
					// Only HTTP 200 writes the body and sets saved; any other status leaves the
					// file empty, and it is deleted below.
					if (200 == conn.getResponseCode()) {
						InputStream is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fOut.write(buffer, 0, count);
						}// 图片写入缓存文件
						saved = true;
					}
				} finally {
					fOut.close();
					if (conn != null) {
						conn.disconnect();
					}
				}
				// 下载失败时不保留空文件，以便下次重新下载
				if (!saved) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Ids containing "on" decode at half width and height, e.g. a 400x300 image becomes
		// 200x150.
		if (programScheduleId.contains("on")) {
			opts.inSampleSize = 2;
		} else {
			opts.inSampleSize = 1;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		callback.receiveImg(bitmap, programScheduleId);
	}
}
