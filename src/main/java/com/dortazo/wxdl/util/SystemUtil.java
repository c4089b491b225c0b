/*
 * Passes the network-state check straight to HttpConnUtil and returns its answer unchanged.
 */
package com.dortazo.wxdl.util;

import android.content.Context;

public class SystemUtil {

	public static boolean checkNetworkConnectionState(Context ctx) {
		return HttpConnUtil.checkNetworkConnectionState(ctx);
	}
}
