/*
 * Shows a web page passed in the "URL" extra, titled by the "NAME" extra or "贴士" when that is
 * blank. Page loading is handed to MyWebViewClient, which receives the progress bar and mHandler;
 * mHandler turns message codes 2, 3 and 4 into toasts. Back, from the title bar or the key, first
 * steps back through web history and only then closes, refreshing the screen values in Constant
 * when "ActivityTag" is "Main".
 */
package com.dortazo.wxdl.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.AppUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyWebViewClient;

public class ShowAdvWebAcitivity  extends BaseActivity implements View.OnClickListener{

	private String url=null;
	private WebView mWebView = null;
	private Button reshBtn = null;
	private ProgressBar mProgressBar = null;
	private String TAG = null;
	String titleName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.ui_show_adc_web_layout);

		final Intent intent = getIntent();
		//获取目前地址，通过URL传入取出.
		url = intent.getStringExtra("URL");
		TAG = intent.getStringExtra("ActivityTag");
		titleName = intent.getStringExtra("NAME");
		findView();
		initView();
	}

	private void findView() {
		mWebView = (WebView) findViewById(R.id.show_adc_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.adc_content_progressBar);

		if(!AppUtils.isBlank(titleName)){
			this.setTitle(""+titleName);
		}else{
			this.setTitle("贴士");
		}
		this.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonBackEvent();
			}
		});
	}

	private void initView() {

		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setWebViewClient(new MyWebViewClient(ShowAdvWebAcitivity.this,mProgressBar, mHandler));
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Activity.setProgress expects a range of 0 to 10000, while the WebView reports 0
				// to 100, hence the scaling: 45 becomes 4500.
				ShowAdvWebAcitivity.this.setProgress(progress * 100);
				mProgressBar.setProgress(progress);
			}
		});
	}

	/**返回事件*/
	private void buttonBackEvent() {
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			mWebView.clearCache(true);
			if(!AppUtils.isBlank(TAG))
				if(TAG.equals("Main")){
					// For the "Main" tag, density, width and height are read again into Constant
					// before finishing; any other tag, or none, just finishes.
					DisplayMetrics dm = new DisplayMetrics();
					Display display = getWindowManager().getDefaultDisplay();
					display.getMetrics(dm);
					Constant.density = dm.density;
					Constant.screenWidth = display.getWidth();
					Constant.screenHeight = display.getHeight();

					ShowAdvWebAcitivity.this.finish();
				}else{
					ShowAdvWebAcitivity.this.finish();
				}
			else{
				ShowAdvWebAcitivity.this.finish();
			}
		}
	}

	public void finish() {
		// Every finish of this activity goes through this override, so each close plays the
		// back_in and back_left_out transition.
		super.finish();
		this.overridePendingTransition(R.anim.back_in,R.anim.back_left_out);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			// The back key is always consumed here, so the activity closes only through
			// buttonBackEvent.
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	/**
	 * Created at construction, so it already exists when initView hands it to MyWebViewClient;
	 * codes other than 2, 3 and 4 are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载成功
			case 2:
				StaticMethod.showToast(ShowAdvWebAcitivity.this,"下载成功");
				break;
			// 下载失败
			case 3:
				StaticMethod.showToast(ShowAdvWebAcitivity.this,"下载失败");
				break;
			// 文件已存在
			case 4:
				StaticMethod.showToast(ShowAdvWebAcitivity.this,"文件已存在");
				break;
			}
		};
	};
	
}
