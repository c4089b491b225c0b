/*
 * Shows the introduction page of one programme column in a WebView, using programId from the
 * launching intent. The address is Constant.IP plus column/detail/, the id, .html and an
 * appVersion query; for id 42 it ends in column/detail/42.html?appVersion= followed by
 * Constant.appVersion.
 */
package com.dortazo.wxdl.live;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;

/**
 * 描述：直播栏目介绍
 */
public class LiveIntroductionActivity extends BaseActivity {
	private String programId;
	private String programName;
	private WebView web;
	private final String URL = Constant.IP+"column/detail/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_introduction);
		findView();
		// findView must run first so web is set before initView loads the page; an intent without
		// extras makes getExtras() return null and initView throw.
		initView();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void findView() {
		web = (WebView) findViewById(R.id.live_introd_webview);
	}

	private void initView() {
		Intent it = getIntent();
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		setTitle("栏目介绍");
		web.setVerticalScrollBarEnabled(false);
		web.loadUrl(URL + programId+".html?appVersion="+Constant.appVersion);
	}
}
