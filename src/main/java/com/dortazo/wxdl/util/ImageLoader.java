package com.dortazo.wxdl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dortazo.wxdl.util.widget.MatrixImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews off the main thread, with a memory cache and a file cache
 * (cache dir "images", files named prefix + MD5 of the URL; full-size pictures shown with a progress
 * bar go to Constant.IMAGE_CACHE_DIR as <url hashCode>.png, where FileUtil.copyFile saves them from).
 * A view that was given another URL in the meantime (recycled row) keeps it.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final File mDir;

	public ImageLoader(Context context) {
		mDir = new File(context.getCacheDir(), "images");
	}

	public void displayImage(String url, ImageView view) {
		load(url, view, "", null);
	}

	public void displayImageWithName(String url, ImageView view, String prefix) {
		load(url, view, prefix, null);
	}

	public void displayImageWithPb(String url, MatrixImageView view, ProgressBar progress) {
		load(url, view, null, progress);
	}

	private void load(final String url, final ImageView view, final String prefix, final ProgressBar progress) {
		if (url == null || url.length() == 0) {
			return;
		}
		WANTED.put(view, url);
		Bitmap cached = MEMORY.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, prefix == null ? new File(Constant.IMAGE_CACHE_DIR, url.hashCode() + ".png")
						: new File(mDir, prefix + md5(url)));
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
						if (bitmap != null) {
							MEMORY.put(url, bitmap);
							if (url.equals(WANTED.get(view))) {
								view.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, File file) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != 200) {
					return null;
				}
				File part = new File(file.getPath() + ".part");
				InputStream in = null;
				OutputStream out = null;
				try {
					in = conn.getInputStream();
					out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} finally {
							conn.disconnect();
						}
					}
				}
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
