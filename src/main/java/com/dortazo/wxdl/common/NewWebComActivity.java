package com.dortazo.wxdl.common;

/**
 * Web page opened from the home feed, icons and splash: extra "weblink" (address), optional
 * "title". With "needShare" the right button shares "sharetitle", the link, "content" and "img".
 */
public class NewWebComActivity extends WebviewActivity {

	@Override
	protected String urlExtra() {
		return "weblink";
	}
}
