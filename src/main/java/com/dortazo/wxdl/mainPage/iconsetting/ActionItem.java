/*
 * Pairs a title string with a drawable, given either directly or loaded from resource ids through
 * the supplied context's resources.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public String mTitle;
	public Drawable mDrawable;

	public ActionItem(Drawable drawable, String title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	public ActionItem(Context context, int titleId, int drawableId) {

		// The title resource is read as text and turned into a plain String, so any styling in it
		// is dropped.
		this.mTitle = context.getResources().getText(titleId).toString();
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, String title, int resId) {

		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(resId);
	}
}
