package com.dortazo.wxdl.util.oauth;

/**
 * Sina Weibo account look-up. Sina sign-in is not rebuilt here: no account is known for any token,
 * so callers use their fallback name.
 */
public class SinaOAuthService {

	public SinaOAuthService(String appKey, String appSecret) {
	}

	public String getAccount(OAuthToken token) {
		return null;
	}
}
