package com.dortazo.wxdl.util.share.sina;

import android.app.Activity;

/**
 * Sina Weibo sign-in. Sina's authorization pages are not rebuilt here: the request opens nothing
 * and no PIN is ever exchanged for a token, so the user stays signed out of Weibo.
 */
public class Oauth {

	public Oauth(String callback, String appKey, String appSecret, int type, int flag) {
	}

	public void isLogin(boolean login) {
	}

	public void RequestAccessToken(Activity activity) {
	}

	public void GetAccessToken(String pin, Activity activity) {
	}
}
