/*
 * Each query button either starts a GetBillTask or opens another screen. The task fetches the list
 * for its type in the background and parses it on the UI thread. On success it opens the detail
 * screen with the first entry; otherwise it shows the feedback text as a toast. The account shown
 * at the top is Constant.ELECTRICITY_USERID, read again on every resume.
 */
package com.dortazo.wxdl.electricity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.model.BillModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * 用电查询: the bound account's current use, month report and bill, and the ways on to the quarter
 * report, the arrears and the fault hotline.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/** GetElectrictyBills types asked here; the quarter report asks type 4 itself. */
	private static final int TYPE_CURRENT = 1;
	private static final int TYPE_MONTH = 2;
	private static final int TYPE_BILL = 3;

	private TextView mAccountTextView;

	/** Shows text on the view, flipping it in. */
	public static void applyRotation(TextView view, String text) {
		view.setText(text);
		// Scales only the height, from 0 to 1 around the view's centre, so the text unfolds from a
		// line across its middle in 300 ms.
		ScaleAnimation flip = new ScaleAnimation(1f, 1f, 0f, 1f, view.getWidth() / 2f, view.getHeight() / 2f);
		flip.setDuration(300);
		view.startAnimation(flip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_search_activity);
		setTitle("用电查询");
		mAccountTextView = (TextView) findViewById(R.id.electricity_search_account);
		int[] buttons = {R.id.electricity_search_current, R.id.electricity_search_month,
				R.id.electricity_search_bill, R.id.electricity_search_season,
				R.id.electricity_search_arrear, R.id.electricity_search_tel};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a change of Constant.ELECTRICITY_USERID made
		// elsewhere shows here.
		applyRotation(mAccountTextView, Constant.ELECTRICITY_USERID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_search_current:
			new GetBillTask(TYPE_CURRENT).execute();
			break;
		case R.id.electricity_search_month:
			new GetBillTask(TYPE_MONTH).execute();
			break;
		case R.id.electricity_search_bill:
			new GetBillTask(TYPE_BILL).execute();
			break;
		case R.id.electricity_search_season:
			startActivity(new Intent(this, SeasonReportActivity.class));
			break;
		case R.id.electricity_search_arrear:
			startActivity(new Intent(this, ArrearListActivity.class));
			break;
		case R.id.electricity_search_tel:
			startActivity(new Intent(this, EleTelActivity.class));
			break;
		}
	}

	/** Asks the bound account's latest bill of one type and opens it. */
	class GetBillTask extends AsyncTask<Void, Void, String> {
		private final int type;

		GetBillTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The account id is read when the task runs, not when it was created.
			return HttpConnUtil.getHttpContent(Constant.ELECTRICITY_NEWS_URL
					+ "?method=GetElectrictyBills&type=" + type + "&elec_id=" + Constant.ELECTRICITY_USERID);
		}

		@Override
		protected void onPostExecute(String result) {
			// The feedback starts as a network failure and becomes a data error once any non-empty
			// text arrives. It becomes SUCCESS only after a parsed, non-empty list.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			List<BillModel> list = null;
			// A null result passes this test, then JSONObject throws, and the catch leaves
			// DATA_ERROR.
			if (!"".equals(result)) {
				backCode = Constant.NetworkFeedback.DATA_ERROR;
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("errorCode") == 0) {
						list = new Gson().fromJson(json.getString("list"), new TypeToken<List<BillModel>>() {}.getType());
						// Example: errorCode 0 with an empty list gives NO_DATA; a non-zero
						// errorCode keeps DATA_ERROR; a list of three entries gives SUCCESS.
						backCode = list.isEmpty() ? Constant.NetworkFeedback.NO_DATA : Constant.NetworkFeedback.SUCCESS;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (backCode != Constant.NetworkFeedback.SUCCESS) {
				StaticMethod.showToastShort(SearchActivity.this, backCode.getValue());
				return;
			}
			Intent intent;
			// Type 3 opens BillDetailActivity; types 1 and 2 open CurrentDetailActivity in the
			// matching mode.
			if (type == TYPE_BILL) {
				intent = new Intent(SearchActivity.this, BillDetailActivity.class);
			} else {
				intent = new Intent(SearchActivity.this, CurrentDetailActivity.class);
				intent.putExtra("type", type == TYPE_CURRENT ? CurrentDetailActivity.CURRENT_DETAIL
						: CurrentDetailActivity.MONTH_REPORT_DETAIL);
			}
			// Only the first entry of the list is passed on.
			intent.putExtra("BillMode", list.get(0));
			startActivity(intent);
		}
	}
}
