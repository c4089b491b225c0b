/*
 * Shows a menu of three images; a tap on any of them opens WebviewActivity with a fixed title and
 * page address, one page per image.
 */
package com.dortazo.wxdl.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.WebviewActivity;

public class TrafficMainActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("交通出行");
		setInitLayout(R.layout.traffic_main_layout);
		ImageView iv_plane = (ImageView)findViewById(R.id.iv_plane);
		// The activity itself handles all three taps in onClick, which tells them apart by view
		// id.
		iv_plane.setOnClickListener(this);
		ImageView iv_train = (ImageView)findViewById(R.id.iv_train);
		iv_train.setOnClickListener(this);
		ImageView iv_bus = (ImageView)findViewById(R.id.iv_bus);
		iv_bus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // One Intent serves every case; each case targets WebviewActivity and adds the title and
        // url extras before starting it.
        Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_plane:
				/**
				 * 飞机时刻表
				 */
				intent.setClass(TrafficMainActivity.this, WebviewActivity.class);
				intent.putExtra("title", "航班时刻表");
				intent.putExtra("url", "http://m.tvstation.example/article/198");
				startActivity(intent);
				break;
			case R.id.iv_train:
				/**
				 * 火车时刻表
				 */
				intent.setClass(TrafficMainActivity.this, WebviewActivity.class);
				intent.putExtra("title", "火车时刻表");
				intent.putExtra("url", "http://m.tvstation.example/article/200");
				startActivity(intent);
				break;
			case R.id.iv_bus:
				/**
				 * 公交车线路
				 */
				intent.setClass(TrafficMainActivity.this, WebviewActivity.class);
				intent.putExtra("title", "公交车线路");
				intent.putExtra("url", "http://m.tvstation.example/?catids=22");
				startActivity(intent);
				break;
			// Clicks from any other view end here without starting anything, since only the three
			// images register this listener.
			default:
				break;
		}
	}

}
