/*
 * A menu screen with plane, train and bus images, each opening WebviewActivity with a title and a
 * url extra for a schedule or route page. One click listener, the activity itself, tells the three
 * apart by view id.
 */
package com.dortazo.wxdl.traffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.WebviewActivity;

public class TrafficMainActivity extends BaseActivity implements
		View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("交通出行");		
		setInitLayout(R.layout.traffic_main_layout);
		((ImageView)findViewById(R.id.iv_plane)).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_train)).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_bus)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is built per click; the default case starts nothing, so only the three image
		// ids open a page.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_plane:
			// WebviewActivity receives its heading through the "title" extra and its page address
			// through "url".
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "航班时刻表");
			intent.putExtra("url", "http://m.tvstation.example/article/198");
			startActivity(intent);
			break;
		case R.id.iv_train:
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "火车时刻表");
			intent.putExtra("url", "http://m.tvstation.example/article/200");
			startActivity(intent);
			break;
		case R.id.iv_bus:
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "公交车线路");
			intent.putExtra("url", "http://m.tvstation.example/?catids=22");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
