package com.dortazo.wxdl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static final int COPY_FAILED = 0, COPY_DONE = 1, COPY_EXISTS = 2, COPY_NO_SDCARD = 3;

	/** Points Constant.IMAGE_CACHE_DIR and DOWNLOAD_DIR at this device and creates them. */
	public static void initImageCache(Context ctx) {
		File base = AppUtils.isExistSDCard() ? new File(Environment.getExternalStorageDirectory(), "wxdl")
				: new File(ctx.getCacheDir(), "wxdl");
		File cache = new File(base, "imagecache");
		File download = new File(base, "download");
		cache.mkdirs();
		download.mkdirs();
		Constant.IMAGE_CACHE_DIR = cache.getAbsolutePath();
		Constant.DOWNLOAD_DIR = download.getAbsolutePath();
	}

	/**
	 * Copies the cached image IMAGE_CACHE_DIR/fileName to DOWNLOAD_DIR/fileName. Returns
	 * COPY_DONE, COPY_EXISTS, COPY_NO_SDCARD or COPY_FAILED (also when it is not cached).
	 */
	public static int copyFile(String fileName) {
		if (!AppUtils.isExistSDCard()) {
			return COPY_NO_SDCARD;
		}
		File from = new File(Constant.IMAGE_CACHE_DIR, fileName);
		File to = new File(Constant.DOWNLOAD_DIR, fileName);
		if (to.exists()) {
			return COPY_EXISTS;
		}
		if (!from.exists()) {
			return COPY_FAILED;
		}
		to.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out;
			try {
				out = new FileOutputStream(to);
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				HttpClientUtil.copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return COPY_DONE;
		} catch (IOException e) {
			to.delete();
			return COPY_FAILED;
		}
	}

	/** Writes bitmap as JPEG (quality 90) over the file at path; false when it fails. */
	public static boolean saveImageFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** Closes c if it is not null; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
