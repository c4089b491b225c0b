package com.dortazo.wxdl.gamecenter.utils;

/** Constants of the image cache set up at start. */
public class Constants {

	/** Folder (under the app's cache) of the images universal-image-loader keeps on disk. */
	public static final String BASE_IMAGE_CACHE = "wxdl/images";
}
