package com.dortazo.wxdl.mainPage.iconsetting;

import android.content.Context;

import com.dortazo.wxdl.util.DensityUtil;

/** Screen sizes for the icon grid; hands on to util.DensityUtil. */
public class DataTools {

	public static int getScreenWidth(Context context) {
		return (int) DensityUtil.getWidthInPx(context);
	}

	public static int dip2px(Context context, int dip) {
		return DensityUtil.dip2px(context, dip);
	}
}
