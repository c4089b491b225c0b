package com.dortazo.wxdl.util.oauth;

/** An OAuth access token and its secret. */
public class OAuthToken {

	private final String token;
	private final String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}
}
