package com.dortazo.wxdl.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context ctx, int dip) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float getWidthInPx(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightInPx(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}
