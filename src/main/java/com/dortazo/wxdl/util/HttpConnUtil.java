package com.dortazo.wxdl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** HTTP helpers that answer "" (or 0) instead of throwing. */
public class HttpConnUtil {

	/** Body of a GET, or "" when the request fails. */
	public static String getHttpContent(String url) {
		try {
			return HttpClientUtil.executeGet(url, null);
		} catch (IOException e) {
			LogUtill.e("GET " + url + ": " + e);
			return "";
		}
	}

	/** The page at url kept for offline reading (its HTML), or "" when it cannot be had. */
	public static String getOfflineData(String url) {
		return getHttpContent(url);
	}

	/** Body of a form POST, or "" when the request fails. */
	public static String postHttpContent(String url, Map<String, ?> params) {
		try {
			return HttpClientUtil.executePost(url, params);
		} catch (IOException e) {
			LogUtill.e("POST " + url + ": " + e);
			return "";
		}
	}

	/** Downloads url into the file at path; 1 on success, 0 on failure. */
	public static int saveFileFromWeb(String url, String path) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = HttpClientUtil.open(url, HttpClientUtil.CONNECT_TIMEOUT, HttpClientUtil.READ_TIMEOUT);
			if (conn.getResponseCode() / 100 != 2) {
				return 0;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				HttpClientUtil.copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return 1;
		} catch (IOException e) {
			LogUtill.e("download " + url + ": " + e);
			file.delete();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The image file at path as a Drawable, or null. */
	public static Drawable readSD(String path) {
		return new File(path).exists() ? Drawable.createFromPath(path) : null;
	}

	public static boolean isWifiAvailable(Context ctx) {
		NetworkInfo info = connectivity(ctx).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean checkNetworkConnectionState(Context ctx) {
		NetworkInfo info = connectivity(ctx).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static ConnectivityManager connectivity(Context ctx) {
		return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
