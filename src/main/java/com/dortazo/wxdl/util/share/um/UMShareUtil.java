/*
 * Sends text through a single Umeng UMSocialService, created once for the one instance. share and
 * shareNews both build their text through shareLoadImage, then open the Umeng panel on an
 * activity.
 */
package com.dortazo.wxdl.util.share.um;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/** Shares a titled link through the Umeng share panel. */
public class UMShareUtil {

	private static UMShareUtil instance;
	private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	public static synchronized UMShareUtil getInstance() {
		if (instance == null) {
			instance = new UMShareUtil();
		}
		return instance;
	}

	public UMSocialService getSocialService() {
		return socialService;
	}

	public void share(String title, Activity activity, String url, String text) {
		shareLoadImage(title, activity, url, text, null);
	}

	public void shareLoadImage(String title, Activity activity, String url, String text, String imageUrl) {
		// Null parts become empty strings, and trim removes only the outer spaces. For example,
		// title "A", text null and url "u" give "A  u", with the double space kept.
		String content = (title == null ? "" : title) + " " + (text == null ? "" : text) + " " + (url == null ? "" : url);
		// An image URL is appended as text only when it is non-empty.
		if (imageUrl != null && imageUrl.length() > 0) {
			content += " " + imageUrl;
		}
		socialService.setShareContent(content.trim());
		socialService.openShare(activity, false);
	}

	public void shareNews(String title, Context context, String url, String text, String imageUrl) {
		// A context that is not an Activity shares nothing and fails silently.
		if (context instanceof Activity) {
			shareLoadImage(title, (Activity) context, url, text, imageUrl);
		}
	}
}
