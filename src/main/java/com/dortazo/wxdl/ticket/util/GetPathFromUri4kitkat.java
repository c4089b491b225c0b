/*
 * Resolves a Uri to a file path string in three ways: document Uris by their provider authority,
 * other content Uris by the _data column of a provider query, and file Uris by their path. Any
 * other Uri, and any lookup that finds nothing, gives null.
 */
package com.dortazo.wxdl.ticket.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked content Uri, including the document Uris of the system picker.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form type:rest; split[0] is the type and split[1] the rest.
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the part after the colon is kept and appended to the external storage root;
				// an id without a colon gives the root plus a slash.
				return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Here the whole id must be a number; one that isn't ends in null rather than
					// an exception.
					Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, content, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, content, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null);
			// Only the first row is read; an empty result or a missing column gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (RuntimeException e) {
			// no such column or provider
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
