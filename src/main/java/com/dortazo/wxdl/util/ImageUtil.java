package com.dortazo.wxdl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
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
}
