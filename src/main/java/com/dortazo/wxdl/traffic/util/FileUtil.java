package com.dortazo.wxdl.traffic.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** util.FileUtil (copyFile) plus writing a photo back as JPEG. */
public class FileUtil extends com.dortazo.wxdl.util.FileUtil {

	/** Writes the bitmap to path as a JPEG; false when there is no bitmap or the write fails. */
	public static boolean saveImageFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
