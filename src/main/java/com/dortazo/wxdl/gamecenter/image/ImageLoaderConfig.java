/*
 * Initialises the universal-image-loader singleton once, with an unlimited disk cache in the named
 * folder and default display options that cache images in memory and on disk.
 */
package com.dortazo.wxdl.gamecenter.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/** Sets up universal-image-loader once: memory and disk cache (in cacheDir) for every screen. */
public class ImageLoaderConfig {

	public static void initImageLoader(Context context, String cacheDir) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, cacheDir)))
				.defaultDisplayImageOptions(options).build();
		// Must run before any display call, which universal-image-loader rejects until it is
		// configured; a second init is ignored.
		ImageLoader.getInstance().init(config);
	}
}
