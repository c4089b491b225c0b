/*
 * Hosts three tab pages, voice, video and filtrate, each an activity started by Intent inside the
 * TabHost. Three ImageViews serve as the visible tab bar, swapping focus and unfocus drawables so
 * one looks selected. onCreate starts the asynchronous speech login, whose result reaches the
 * listener field, then makes the audio folder on external storage and publishes its path through
 * Constant.AUDIO_DIR for other code. It then builds the tabs before wiring the clicks. onResume
 * checks GPS every time the screen returns to the foreground and offers the system location
 * settings when GPS is off.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.mobclick.android.MobclickAgent;

import java.io.File;

public class TrafficTabActivity extends TabActivity implements
		View.OnClickListener {

	// tab index
	private final int TAB_VOICE = 0;
	private final int TAB_VIDEO = 1;
	private final int TAB_FILTRATE = 2;
	
	private TabHost mTabHost;
	private ImageView mOoiceImageView;
	private ImageView mVideoImageView;
	private ImageView mFiltrateImageView;

	File audioFile = null;		//录音文件保存文件夹路径
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_tab_activity);
		
		// The listener field is already set here because field initializers run before onCreate;
		// only a failed login is reported, as a toast.
		SpeechUser.getUser().login(TrafficTabActivity.this, null, null, "appid=YOUR_APP_ID", listener);
		//获取录音文件的保存地址
		//保存到SD卡的WISECITY根目录下的audio文件夹中
		audioFile = new File(Environment.getExternalStorageDirectory()+"/WISECITY/audio/");
		if(!audioFile.exists()){
			// mkdirs creates the WISECITY and audio levels together when neither exists yet.
			audioFile.mkdirs();
		}
		Constant.AUDIO_DIR = audioFile.getAbsolutePath();
		
		// findView must run first, because initView attaches click listeners to the views it looks
		// up.
		findView();
		initView();
		StaticMethod.showToast(TrafficTabActivity.this,"请打开手机定位");
	}

	/**
	 * gps未开启提示
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS on, the method returns silently; otherwise a two-button alert either just
		// closes or opens the location settings screen.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return;
		}
		DialogHelper.showAlert(TrafficTabActivity.this,
				"您需要开启GPS功能才能正常使用改功能!", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Coming back from the settings screen triggers onResume, which runs this
						// check again, so the alert returns until GPS is on.
						startActivityForResult(intent, 0);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the return from the location settings screen.
		openGPSSettings();
	}

	private void findView() {
		mTabHost = this.getTabHost();
		addTabSpec("voice", TrafficVoiceActivity.class);
		addTabSpec("video", TrafficVideoWebActivity.class);
		addTabSpec("filtrate", TrafficSettingActivity.class);
		mOoiceImageView = (ImageView) findViewById(R.id.traffic_tab_voice);
		mVideoImageView = (ImageView) findViewById(R.id.traffic_tab_video);
		mFiltrateImageView = (ImageView) findViewById(R.id.traffic_tab_filtrate);
		
		// Only a non-voice selection changes the icons; the voice case keeps the drawables from
		// the layout. For select 2, tab 2 opens, the voice icon turns unfocus and filtrate turns
		// focus, while video is left as it was.
		int select = getIntent().getIntExtra("select", TAB_VOICE);
		if(select != TAB_VOICE){
			mTabHost.setCurrentTab(select);
			mOoiceImageView.setImageResource(R.drawable.traffic_tab_voice_unfocus);
			if(select == TAB_VIDEO){
				mVideoImageView.setImageResource(R.drawable.traffic_tab_video_focus);
			}else if(select == TAB_FILTRATE){
				mFiltrateImageView.setImageResource(R.drawable.traffic_tab_filtrate_focus);
			}
		}
	}

	private void initView() {
		mOoiceImageView.setOnClickListener(this);
		mVideoImageView.setOnClickListener(this);
		mFiltrateImageView.setOnClickListener(this);
	}

	// 添加一个tab
	private void addTabSpec(String tagString, Class<?> classes) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		// The label is empty; the ImageViews serve as the visible tab buttons.
		tabSpec.setIndicator("");
		tabSpec.setContent(new Intent(this, classes));
		mTabHost.addTab(tabSpec);
	}
	
	//科大讯飞登录监听器
	private SpeechListener listener = new SpeechListener() {
		
		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		
		@Override
		public void onData(byte[] data) {
			
		}
		
		@Override
		public void onCompleted(SpeechError error) {
			// A successful login produces no message; only a non-null error shows the toast.
			if(error!=null)
				Toast.makeText(TrafficTabActivity.this, "ifly login failed", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onClick(View v) {
		// Every case sets all three drawables, so exactly one icon shows focus, matching the tab
		// just selected.
		switch (v.getId()) {
		case R.id.traffic_tab_voice:
			mTabHost.setCurrentTab(TAB_VOICE);
			mOoiceImageView.setImageResource(R.drawable.traffic_tab_voice_focus);
			mVideoImageView.setImageResource(R.drawable.traffic_tab_video_unfocus);
			mFiltrateImageView.setImageResource(R.drawable.traffic_tab_filtrate_unfocus);
			break;
		case R.id.traffic_tab_video:
			mTabHost.setCurrentTab(TAB_VIDEO);
			mOoiceImageView.setImageResource(R.drawable.traffic_tab_voice_unfocus);
			mVideoImageView.setImageResource(R.drawable.traffic_tab_video_focus);
			mFiltrateImageView.setImageResource(R.drawable.traffic_tab_filtrate_unfocus);
			break;
		case R.id.traffic_tab_filtrate:
			mTabHost.setCurrentTab(TAB_FILTRATE);
			mOoiceImageView.setImageResource(R.drawable.traffic_tab_voice_unfocus);
			mVideoImageView.setImageResource(R.drawable.traffic_tab_video_unfocus);
			mFiltrateImageView.setImageResource(R.drawable.traffic_tab_filtrate_focus);
			break;
		}
	}
	
}
