package com.dortazo.wxdl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, keeps them in memory (soft references) and on disk in
 * <external or cache dir>/com.dortazo.wxdl.util.ImageThreadLoader, one file per url named
 * Base64(MD5(url)).
 */
public class ImageThreadLoader {

	/** Called on the main thread with the loaded image (null when it could not be had). */
	public interface ImageLoadedListener {
		void imageLoaded(Drawable image);
	}

	private static ImageThreadLoader instance;

	private final File dir;
	private final Map<String, SoftReference<Drawable>> memory = new HashMap<String, SoftReference<Drawable>>();
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	private ImageThreadLoader(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ImageThreadLoader getOnDiskInstance(Context ctx) {
		if (instance == null) {
			File base = AppUtils.isExistSDCard() && AppUtils.getSDCardRemainingSpace() / 0x100000 > 5
					? Environment.getExternalStorageDirectory() : ctx.getCacheDir();
			instance = new ImageThreadLoader(new File(base, ImageThreadLoader.class.getName()));
		}
		return instance;
	}

	/** The image if it is in memory or on disk; otherwise null, and the listener gets it once loaded. */
	public Drawable loadImage(final String url, final ImageLoadedListener listener) {
		synchronized (memory) {
			SoftReference<Drawable> ref = memory.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		File cached = new File(dir, fileName(url));
		if (cached.exists()) {
			Drawable d = Drawable.createFromPath(cached.getAbsolutePath());
			if (d != null) {
				return d;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable d = fetch(url);
				if (d != null) {
					synchronized (memory) {
						memory.put(url, new SoftReference<Drawable>(d));
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.imageLoaded(d);
						}
					}
				});
			}
		});
		return null;
	}

	private Drawable fetch(String url) {
		File file = new File(dir, fileName(url));
		if (!file.exists()) {
			File tmp = new File(dir, fileName(url) + "." + Thread.currentThread().getId());
			if (HttpConnUtil.saveFileFromWeb(url, tmp.getAbsolutePath()) == 0) {
				tmp.delete();
				return null;
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		}
		Drawable d = Drawable.createFromPath(file.getAbsolutePath());
		if (d == null) {
			file.delete();
		}
		return d;
	}

	static String fileName(String url) {
		return Base64.encodeToString(MD5HashUtil.md5(url), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
