package com.dortazo.wxdl.traffic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** util.ImageUtil (getPath) plus the down-scaling the report photos need. */
public class ImageUtil extends com.dortazo.wxdl.util.ImageUtil {

	/** The picture at path, scaled down by a power of two until it fits width x height. */
	public static Bitmap getCompressImage(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > width || opts.outHeight / sample > height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
