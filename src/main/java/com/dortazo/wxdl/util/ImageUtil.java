package com.dortazo.wxdl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {

	/** File path of a picked image: a file uri's path, or the media store's DATA column. */
	public static String getPath(Context ctx, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (c == null) {
			return uri.getPath();
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The image file decoded and scaled down (aspect kept) to fit maxWidth x maxHeight, whichever
	 * way round the picture is; null when it cannot be decoded.
	 */
	public static Bitmap getCompressImage(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(maxWidth, maxHeight), shortSide = Math.min(maxWidth, maxHeight);
		float scale = Math.min(1f, Math.min((float) longSide / Math.max(o.outWidth, o.outHeight),
				(float) shortSide / Math.min(o.outWidth, o.outHeight)));
		int w = Math.max(1, (int) (o.outWidth * scale)), h = Math.max(1, (int) (o.outHeight * scale));
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		while (o.inSampleSize * 2 <= 1 / scale) {
			o.inSampleSize *= 2;
		}
		Bitmap b = BitmapFactory.decodeFile(path, o);
		if (b == null || (b.getWidth() == w && b.getHeight() == h)) {
			return b;
		}
		return Bitmap.createScaledBitmap(b, w, h, true);
	}
}
