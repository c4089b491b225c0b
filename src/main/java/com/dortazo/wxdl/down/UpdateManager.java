package com.dortazo.wxdl.down;

import android.content.Context;

import com.dortazo.wxdl.mainPage.CheckVersionUpdateUtils;

/**
 * Downloads the new version's APK (the config's andr_url) with a progress dialog, then opens it
 * for installing; the download is CheckVersionUpdateUtils'.
 */
public class UpdateManager {

	private final Context context;
	private final String apkUrl;

	public UpdateManager(Context context, String updateMsg, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public void showDownloadDialog() {
		new CheckVersionUpdateUtils(context, 0).getFile(apkUrl);
	}
}
