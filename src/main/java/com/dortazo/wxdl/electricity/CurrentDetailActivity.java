/*
 * Shows one BillModel, taken from the "BillMode" intent extra, as its peak, valley and total
 * values. An int "type" extra picks the header: current usage, monthly report or quarterly report.
 * The back button finishes the activity, and the StatService calls track page resume and pause.
 */
package com.dortazo.wxdl.electricity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.model.BillModel;

/**
 * 用电信息详情展示界面 显示当前信息、月报表、季报表三类
 */
public class CurrentDetailActivity extends Activity implements View.OnClickListener {

	public final static int CURRENT_DETAIL = 0;
	public final static int MONTH_REPORT_DETAIL = 1;
	public final static int SEASON_REPORT_DETAIL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_current_detail_activity);

		BillModel model = (BillModel) getIntent().getSerializableExtra("BillMode");
		// If no "type" extra is given, CURRENT_DETAIL is used. A value outside 0 to 2 matches no
		// case and leaves the header text as set in the layout.
		int type = getIntent().getIntExtra("type", CURRENT_DETAIL);
		// 设置头部
		TextView textView = (TextView) findViewById(R.id.electricity_current_detail_top_title);
		switch (type) {
		case CURRENT_DETAIL:
			textView.setText("用电查询");
			break;
		case MONTH_REPORT_DETAIL:
			textView.setText("月报表");
			break;
		case SEASON_REPORT_DETAIL:
			textView.setText("季报表");
			break;
		}

		// 峰值
		TextView acount = (TextView) findViewById(R.id.electricity_current_detail_peak_value);
		// Concatenating with "" turns the value into its string form for setText.
		acount.setText("" + model.getPeak_value());
		// 谷值
		acount = (TextView) findViewById(R.id.electricity_current_detail_valley_value);
		acount.setText("" + model.getValley_value());
		// 总值
		acount = (TextView) findViewById(R.id.electricity_current_detail_summary_value);
		acount.setText("" + model.getSum_value());

		// 返回事件
		Button button = (Button) findViewById(R.id.electricity_current_detail_top_back);
		button.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_current_detail_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
