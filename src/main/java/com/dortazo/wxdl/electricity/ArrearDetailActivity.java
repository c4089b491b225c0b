/*
 * Shows one arrears entry, passed in the intent as a serializable ArrearModel under the key
 * ArrearModel, by writing its fee_need, fee_indeed, owe_electricity, owe_damage and owe_sum values
 * into five TextViews.
 */
package com.dortazo.wxdl.electricity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.model.ArrearModel;

public class ArrearDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_arrear_detail_activity);
		setTitle("欠费明细");
		// Without this extra, arrearModel is null and the first getter call below throws.
		// ArrearListActivity supplies it from its item click.
		ArrearModel arrearModel = (ArrearModel) getIntent().getSerializableExtra("ArrearModel");
		TextView mFeeNeedTextView = (TextView)findViewById(R.id.electricity_arrear_detail_fee_need);
		// The empty-string prefix turns the value into text of whatever type it is. A bare int
		// passed to setText would instead be read as a string resource id.
		mFeeNeedTextView.setText(""+arrearModel.getFee_need());
		TextView mFeeIndeedTextView = (TextView)findViewById(R.id.electricity_arrear_detail_fee_indeed);
		mFeeIndeedTextView.setText(""+arrearModel.getFee_indeed());
		TextView mOweElectricityTextView = (TextView)findViewById(R.id.electricity_arrear_detail_owe_electricity);
		mOweElectricityTextView.setText(""+arrearModel.getOwe_electricity());
		TextView mOwnDamageTextView = (TextView)findViewById(R.id.electricity_arrear_detail_owe_damage);
		mOwnDamageTextView.setText(""+arrearModel.getOwe_damage());
		TextView mOwnSumTextView = (TextView)findViewById(R.id.electricity_arrear_detail_owe_sum);
		mOwnSumTextView.setText(""+arrearModel.getOwe_sum());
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
