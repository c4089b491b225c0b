/*
 * Settings screen with one on/off switch stored under the wurao key, plus rows that open the rank,
 * filter, ignore and my-traffic screens. onCreate finds the views before initSetting reads the
 * preference, because changeSwitch needs switch1 to be set already. Each tap on the switch flips
 * its image, writes the new value and updates switch1_on. Opening my-traffic needs a login: a
 * userId of 0 brings up a dialog that offers the login screen instead.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class TrafficSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Preference key names; of these, only TRAFFIC_TYPE_WURAO is read or written in this class.
	 */
	public static final String TRAFFIC_TYPE_GUANZHI = "guanzhi";
	public static final String TRAFFIC_TYPE_ZHANGAI = "zhangai";
	public static final String TRAFFIC_TYPE_YONGDU = "yongdu";
	public static final String TRAFFIC_TYPE_WURAO = "wurao";
	public static final String TRAFFIC_TYPE_YUJING = "yujing";
	public static final String TRAFFIC_TYPE_CHANGTONG = "changtong";
	public static final String TRAFFIC_TYPE_SHIGONG = "shigong";
	public static final String TRAFFIC_TYPE_SHIGU = "shigu";
	
	/**
	 * Mirrors the stored value, so a tap knows which way to flip without reading preferences
	 * again.
	 */
	private boolean switch1_on;
	private SharedPreferences share;
	private ImageView switch1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.traffic_setting_main);
		findView();
		initSetting();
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
	}
	
	private void initSetting() {
		share = StaticMethod.getSharedPreferences(this);
		// A missing key reads as true, so the switch shows on until the user turns it off.
		switch1_on = share.getBoolean(TrafficSettingActivity.TRAFFIC_TYPE_WURAO, true);
		changeSwitch(switch1, switch1_on);
	}
	
	private void findView() {
		((Button) findViewById(R.id.left_btn)).setOnClickListener(this);
		findViewById(R.id.ranking_text).setOnClickListener(this);
		findViewById(R.id.my_traffic).setOnClickListener(this);
		findViewById(R.id.filter_text).setOnClickListener(this);
		findViewById(R.id.ignore_text).setOnClickListener(this);
		
		switch1 = (ImageView) findViewById(R.id.switch_1);
		switch1.setOnClickListener(this);
	}
	
	private void changeSwitch(ImageView iv, boolean on) {
		if (on) {
			iv.setImageResource(R.drawable.traffic_setting_on);
		}else {
			iv.setImageResource(R.drawable.traffic_setting_off);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.switch_1:
			if (switch1_on) {
				changeSwitch(switch1, false);
				saveState(TRAFFIC_TYPE_WURAO, false);
				switch1_on = false;
			} else {
				changeSwitch(switch1, true);
				saveState(TRAFFIC_TYPE_WURAO, true);
				switch1_on = true;
			}
			break;
		case R.id.my_traffic:
			// A userId of 0 is treated as not logged in; the dialog's negative button only closes
			// it.
			if (Constant.userId == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("您还没有登录，请登录后继续");
				builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(TrafficSettingActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			} else {
				Intent intent = new Intent(this, MyTrafficActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ranking_text:
			Intent intent = new Intent(this, TrafficRankActivity.class);
			startActivity(intent);
			break;
		case R.id.filter_text:
			// Reuses the intent declared in the ranking case; it is in scope across the switch and
			// is assigned before use.
			intent = new Intent(this, TrafficFilterActivity.class);
			startActivity(intent);
			break;
		case R.id.ignore_text:
			startActivity(new Intent(this, TrafficIgnoreActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void saveState(String key, boolean value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, value);
		// commit writes the value synchronously before returning.
		editor.commit();
	}
	
}
