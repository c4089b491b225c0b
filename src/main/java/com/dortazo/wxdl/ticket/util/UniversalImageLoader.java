/*
 * Implements ILoader on top of Universal Image Loader. Every load fetches the shared ImageLoader
 * through getImageLoader, which configures it on first use and reapplies the network-deny flag,
 * builds display options from the placeholder id and corner radius, then calls displayImage. List
 * and grid loads add a cached listener that fades each image in only on its first display;
 * ViewPager loads add a listener that drives a progress bar.
 */
package com.dortazo.wxdl.ticket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UniversalImageLoader implements ILoader {

	private ImageLoader imageLoader;
	private ImageLoadingListener loadingListener;
	/**
	 * Kept so that a loader created after setIsDenyNetwork still receives the setting in
	 * getImageLoader.
	 */
	private boolean isDenyNetwork = false;
	public UniversalImageLoader() {
		super();
	}
	
	@Override
	public void normalLoad(Context context,ImageView targetImageView, String imgUrl, int roundCorner,
			int errorPicId) {

		// errorPicId serves as the loading, empty-URI and failure image alike.
		DisplayImageOptions options = getOptions(errorPicId, errorPicId, roundCorner);
		imageLoader = getImageLoader(context);
		imageLoader.displayImage(imgUrl, targetImageView, options);
	}
	
	@Override
	public void listLoad(Context context,final ImageView targetImageView, String imgUrl, int roundCorner,
			int errorPicId) {
		DisplayImageOptions options = getOptions(errorPicId, errorPicId, roundCorner);
		imageLoader = getImageLoader(context);
		loadingListener = getImageLoadingListener();
		imageLoader.displayImage(imgUrl, targetImageView, options, loadingListener);

	}
	
	@Override
	public void viewpageLoad(Context context,final ImageView targetImageView, String imgUrl, int roundCorner,
			int errorPicId, final ProgressBar progressBar) {
		// Without a progress bar there is nothing to toggle, so the plain load is used.
		if (progressBar == null) {
			normalLoad(context, targetImageView, imgUrl, roundCorner, errorPicId);
		}else{
			DisplayImageOptions options = getOptions(errorPicId, errorPicId, roundCorner);
			imageLoader = getImageLoader(context);
			// 图片加载过程中显示ProgressBar，加载结束后隐藏
			imageLoader.displayImage(imgUrl, targetImageView, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Completion and failure both hide the bar.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							progressBar.setVisibility(View.GONE);
						}
					});
		}


	}
	
	
	@Override
	public void gridviewLoad(Context context,ImageView targetImageView, String imgUrl,
			int roundCorner, int errorPicId) {

		// Grid views share the list behaviour, including the first-display fade.
		listLoad(context,targetImageView, imgUrl, roundCorner, errorPicId);
	
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void setIsDenyNetwork(boolean isDenyNetwork) {
		
		// Applies to an existing loader right away; otherwise the stored flag is applied when
		// getImageLoader creates one.
		if (imageLoader != null) {
			imageLoader.denyNetworkDownloads(isDenyNetwork);
		}
		
		this.isDenyNetwork = isDenyNetwork;
		
	}
	public ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			// The configuration uses the application context, five download threads one step below
			// normal priority, and one cached size per image in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY - 1)// 线程低一级优先级
			.denyCacheImageMultipleSizesInMemory()// 防止缓存多套尺寸的图片至内存中
			.build();
			
			imageLoader.init(config);
		}
		
		@SuppressWarnings("deprecation")
		boolean denyNetworkDownloads = isDenyNetwork;
		// Reapplied on every call, so each load reflects the latest setIsDenyNetwork value.
		imageLoader.denyNetworkDownloads(denyNetworkDownloads);

		return imageLoader;
	}
	private DisplayImageOptions getOptions(int loadingPicId, int errorPicId,
			int roundCorner) {
		DisplayImageOptions.Builder builder;
			// resetViewBeforeLoading clears a reused view before the new image arrives, and
			// RGB_565 uses two bytes per pixel instead of four.
			builder = new DisplayImageOptions.Builder()
			.showImageOnLoading(loadingPicId)
			.showImageForEmptyUri(loadingPicId)
			.showImageOnFail(errorPicId)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565);

		DisplayImageOptions options;
		
		BitmapDisplayer bitmapDisplayer;
		
		// Example: roundCorner 10 draws the image with 10-pixel rounded corners and no fade; 0 or
		// a negative value gives a 200 ms fade-in instead.
		if (roundCorner > 0) {
			bitmapDisplayer = new RoundedBitmapDisplayer(roundCorner);// 四边都是圆角
		} else {
			bitmapDisplayer = new FadeInBitmapDisplayer(200);// 渐渐变亮动画
		}
		options = builder.displayer(bitmapDisplayer).build();
		
		return options;
	}
	
	private ImageLoadingListener getImageLoadingListener() {
		// There is one listener per loader instance, so its record of shown URIs spans all list
		// and grid loads made through this object.
		if (loadingListener == null) {
			loadingListener = new AnimateFirstDisplayListener();
		}
		
		return loadingListener;
	}
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Holds the URIs already faded in; entries are only added, never removed.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful display of a URI fades in, over 500 ms; later displays
				// of the same URI, such as a recycled row scrolling back, appear without
				// animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
