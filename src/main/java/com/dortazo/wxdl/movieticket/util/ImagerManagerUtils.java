/*
 * Saves a Bitmap as a JPEG and asks the media scanner to index a file; pass the path returned by
 * savePhotoToSDCard to scanPhotos.
 */
package com.dortazo.wxdl.movieticket.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片存入相册目录，并通知媒体库扫描。
 */
public class ImagerManagerUtils {

	/** 存为 dir/name.jpg；返回文件路径，失败（如无 SD 卡）时返回 ""。 */
	public static String savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		File file = new File(dir, name + ".jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Writes the JPEG at quality 90 of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally so the file handle is released even when compress throws.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void scanPhotos(String path, Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
