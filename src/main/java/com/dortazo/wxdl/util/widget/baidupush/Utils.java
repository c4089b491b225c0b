package com.dortazo.wxdl.util.widget.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/** The manifest's application meta-data value for metaKey, or null when it has none. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
