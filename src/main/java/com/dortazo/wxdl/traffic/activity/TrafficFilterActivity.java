/*
 * Lets the user turn each of eight traffic-report types on or off, the first keyed "all", and
 * keeps the choices in the app's SharedPreferences. initSetting reads every key with a default of
 * true and draws the matching on or off image; each tap then flips the field, redraws it and
 * commits the new value at once. Each switch is stored under its own key; switching "all" off does
 * not change the other seven here.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class TrafficFilterActivity extends Activity implements View.OnClickListener {
	private SharedPreferences share;

	/**
	 * Public preference key names; switch0 maps to TRAFFIC_TYPE_ALL and switch1 to switch7 follow
	 * the order of the constants below it.
	 */
	public static final String TRAFFIC_TYPE_ALL = "all";
	public static final String TRAFFIC_TYPE_CHANGTONG = "changtong";
	public static final String TRAFFIC_TYPE_SHIGU = "shigu";
	public static final String TRAFFIC_TYPE_YONGDU = "yongdu";
	public static final String TRAFFIC_TYPE_GUANZHI = "guanzhi";
	public static final String TRAFFIC_TYPE_SHIGONG = "shigong";
	public static final String TRAFFIC_TYPE_ZHANGAI = "zhangai";
	public static final String TRAFFIC_TYPE_YUJING = "yujing";

	/**
	 * Each ImageView is paired with a boolean that mirrors its saved preference and picks its
	 * image.
	 */
	private ImageView switch0;
	private boolean switch0_on;
	private ImageView switch1;
	private boolean switch1_on;
	private ImageView switch2;
	private boolean switch2_on;
	private ImageView switch3;
	private boolean switch3_on;
	private ImageView switch4;
	private boolean switch4_on;

	private ImageView switch5;
	private boolean switch5_on;
	private ImageView switch6;
	private boolean switch6_on;
	private ImageView switch7;
	private boolean switch7_on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_filter_activity);
		findView();
		initSetting();
	}

	// 数据统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 数据统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void findView() {
		((Button) findViewById(R.id.left_btn)).setOnClickListener(this);
		switch0 = (ImageView) findViewById(R.id.switch_0);
		switch0.setOnClickListener(this);
		switch1 = (ImageView) findViewById(R.id.switch_1);
		switch1.setOnClickListener(this);
		switch2 = (ImageView) findViewById(R.id.switch_2);
		switch2.setOnClickListener(this);
		switch3 = (ImageView) findViewById(R.id.switch_3);
		switch3.setOnClickListener(this);
		switch4 = (ImageView) findViewById(R.id.switch_4);
		switch4.setOnClickListener(this);
		switch5 = (ImageView) findViewById(R.id.switch_5);
		switch5.setOnClickListener(this);
		switch6 = (ImageView) findViewById(R.id.switch_6);
		switch6.setOnClickListener(this);
		switch7 = (ImageView) findViewById(R.id.switch_7);
		switch7.setOnClickListener(this);
	}

	/**
	 * The only place the on and off images are chosen, so the stored boolean and the picture stay
	 * in step.
	 */
	private void changeSwitch(ImageView iv, boolean on) {
		if (on) {
			iv.setImageResource(R.drawable.traffic_setting_on);
		} else {
			iv.setImageResource(R.drawable.traffic_setting_off);
		}
	}

	private void initSetting() {
		// share must be set before any saveState call; onCreate runs this before the user can tap
		// a switch.
		share = StaticMethod.getSharedPreferences(this);
		// Missing keys default to true, so on first run every type shows as on.
		switch0_on = share.getBoolean(TRAFFIC_TYPE_ALL, true);
		switch1_on = share.getBoolean(TRAFFIC_TYPE_CHANGTONG, true);
		switch2_on = share.getBoolean(TRAFFIC_TYPE_SHIGU, true);
		switch3_on = share.getBoolean(TRAFFIC_TYPE_YONGDU, true);
		switch4_on = share.getBoolean(TRAFFIC_TYPE_GUANZHI, true);
		switch5_on = share.getBoolean(TRAFFIC_TYPE_SHIGONG, true);
		switch6_on = share.getBoolean(TRAFFIC_TYPE_ZHANGAI, true);
		switch7_on = share.getBoolean(TRAFFIC_TYPE_YUJING, true);
		
		changeSwitch(switch0, switch0_on);
		changeSwitch(switch1, switch1_on);
		changeSwitch(switch2, switch2_on);
		changeSwitch(switch3, switch3_on);
		changeSwitch(switch4, switch4_on);
		changeSwitch(switch5, switch5_on);
		changeSwitch(switch6, switch6_on);
		changeSwitch(switch7, switch7_on);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.switch_0:
			// Flips the flag, redraws the switch and saves it, in that order, so the image and the
			// stored value match after every tap.
			switch0_on = switch0_on ? false : true;
			changeSwitch(switch0, switch0_on);
			saveState(TRAFFIC_TYPE_ALL, switch0_on);
			break;
		case R.id.switch_1:
			switch1_on = switch1_on ? false : true;
			changeSwitch(switch1, switch1_on);
			saveState(TRAFFIC_TYPE_CHANGTONG, switch1_on);
			break;
		case R.id.switch_2:
			switch2_on = switch2_on ? false : true;
			changeSwitch(switch2, switch2_on);
			saveState(TRAFFIC_TYPE_SHIGU, switch2_on);
			break;
		case R.id.switch_3:
			switch3_on = switch3_on ? false : true;
			changeSwitch(switch3, switch3_on);
			saveState(TRAFFIC_TYPE_YONGDU, switch3_on);
			break;
		case R.id.switch_4:
			switch4_on = switch4_on ? false : true;
			changeSwitch(switch4, switch4_on);
			saveState(TRAFFIC_TYPE_GUANZHI, switch4_on);
			break;
		case R.id.switch_5:
			switch5_on = switch5_on ? false : true;
			changeSwitch(switch5, switch5_on);
			saveState(TRAFFIC_TYPE_SHIGONG, switch5_on);
			break;
		case R.id.switch_6:
			switch6_on = switch6_on ? false : true;
			changeSwitch(switch6, switch6_on);
			saveState(TRAFFIC_TYPE_ZHANGAI, switch6_on);
			break;
		case R.id.switch_7:
			switch7_on = switch7_on ? false : true;
			changeSwitch(switch7, switch7_on);
			saveState(TRAFFIC_TYPE_YUJING, switch7_on);
			break;
		case R.id.my_traffic: {
			Intent intent = new Intent(this, MyTrafficActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ranking_text: {
			Intent intent = new Intent(this, TrafficRankActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.filter_text: {
			Intent intent = new Intent(this, TrafficFilterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ignore_text: {
			Intent intent = new Intent(this, TrafficIgnoreActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * commit() writes synchronously, so the choice is stored before the next tap or screen change.
	 */
	private void saveState(String key,boolean value){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
