/*
 * Shows the game centre page in the shared web view screen, with the current user id as the uid
 * query parameter.
 */
package com.dortazo.wxdl.gamecenter.activity;

import android.os.Bundle;

import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.util.Constant;

/** 游戏中心: the game centre's web page for this user. */
public class GameCenterWeb extends WebviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both extras are put on the intent before super.onCreate runs.
		getIntent().putExtra("title", "游戏中心");
		getIntent().putExtra("url", Constant.NEWIP + "gamecenter/index?uid=" + Constant.userId);
		super.onCreate(savedInstanceState);
	}
}
