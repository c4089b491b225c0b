/*
 * Stand-in for the game centre's usage statistics (an analytics service, not rebuilt): it keeps the
 * events in the log only.
 */
package com.dortazo.wxdl.gamecenter.utils;

import android.content.Context;

import com.dortazo.wxdl.util.LogUtill;

public class StatisticsUtils {

	private static final StatisticsUtils INSTANCE = new StatisticsUtils();

	public static StatisticsUtils getInstance() {
		return INSTANCE;
	}

	/** A tap on a home module (icon id). */
	public void mainPageStatis(String id) {
		LogUtill.i("statistics: main page " + id);
	}

	/** The game-centre account signs in again at start. */
	public void userLogin(Context context, String userName, String password) {
		LogUtill.i("statistics: login " + userName);
	}
}
