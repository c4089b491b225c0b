/*
 * Shows one bill, passed in the intent as a serializable BillModel under the key BillMode, writing
 * its peak, valley and sum values and prices into six TextViews.
 */
package com.dortazo.wxdl.electricity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.model.BillModel;

public class BillDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_bill_detail_activity);
		setTitle("用电查询");
		// The key is BillMode, not BillModel. A sender using any other key leaves billModel null,
		// and the first getter call below throws.
		BillModel billModel = (BillModel) getIntent().getSerializableExtra("BillMode");
		// Prints the model's toString to standard output, which Android sends to the system log.
		System.out.println(billModel);
		TextView peakValueTextView = (TextView)findViewById(R.id.electricity_bill_detail_peak_value);
		// Prefixing "" converts the value to text. An int passed directly to setText would be
		// taken as a string resource id.
		peakValueTextView.setText(""+billModel.getPeak_value());
		TextView peakPriceTextView = (TextView)findViewById(R.id.electricity_bill_detail_peak_price);
		peakPriceTextView.setText(""+billModel.getPeak_price());
		TextView valleyValueTextView = (TextView)findViewById(R.id.electricity_bill_detail_valley_value);
		valleyValueTextView.setText(""+billModel.getValley_value());
		TextView valleyPriceTextView = (TextView)findViewById(R.id.electricity_bill_detail_valley_price);
		valleyPriceTextView.setText(""+billModel.getValley_price());
		TextView summaryValueTextView = (TextView)findViewById(R.id.electricity_bill_detail_summary_value);
		summaryValueTextView.setText(""+billModel.getSum_value());
		TextView summaryPriceTextView = (TextView)findViewById(R.id.electricity_bill_detail_summary_price);
		summaryPriceTextView.setText(""+billModel.getSum_price());
	}
	
    //----------------baiduStatistic--------------------
    @Override
    protected void onResume() {
    	StatService.onResume(this); //--- 这里是baidu的统计方法，下同
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }
}
