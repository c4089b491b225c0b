package com.dortazo.wxdl.gamecenter.netUtils;

import android.content.Context;

/** Response handler of AsyncHttpClient: hands the request's events on to a LoadDatahandler. */
public class LoadCacheResponseLoginouthandler {

	final Context context;
	final LoadDatahandler handler;

	public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler handler) {
		this.context = context;
		this.handler = handler;
	}
}
