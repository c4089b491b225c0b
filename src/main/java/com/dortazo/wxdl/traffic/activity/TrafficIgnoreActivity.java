/*
 * Shows one switch for the user's traffic pushes and keeps it in step with the server. onCreate
 * fetches the current setting off the main thread and paints the switch from it. A tap on the
 * switch sends the opposite value, and the switch is repainted only when the server accepts it.
 * pushOn is the state the two paths share: showSwitch writes it, and onClick reads it to pick the
 * value to send.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.PushCloseModel;
import com.dortazo.wxdl.traffic.model.PushSettingModel;

/** Push settings: one switch that turns the server's traffic pushes for this user on or off. */
public class TrafficIgnoreActivity extends Activity implements View.OnClickListener {
	private ImageView pushSwitch;
	/**
	 * Starts as on, so a tap made before the setting arrives (or after a failed fetch) asks to
	 * turn pushes off.
	 */
	private boolean pushOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_ignore_activity);
		findViewById(R.id.left_btn).setOnClickListener(this);
		pushSwitch = (ImageView) findViewById(R.id.traffic_push_switch);
		pushSwitch.setOnClickListener(this);
		new AsyncTask<Void, Void, PushSettingModel>() {
			@Override
			protected PushSettingModel doInBackground(Void... params) {
				return RestService.get_push_setting();
			}

			@Override
			protected void onPostExecute(PushSettingModel model) {
				// Any failed or empty reply leaves the switch as it was, with pushOn still at its
				// default.
				if (model != null && model.getErrorCode() == 0 && model.getData() != null) {
					showSwitch(model.getData().getIs_close() == 0);
				}
			}
		}.execute();
	}

	private void showSwitch(boolean on) {
		pushOn = on;
		pushSwitch.setImageResource(on ? R.drawable.traffic_setting_on : R.drawable.traffic_setting_off);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
			return;
		}
		final boolean wanted = !pushOn;
		new AsyncTask<Void, Void, PushCloseModel>() {
			@Override
			protected PushCloseModel doInBackground(Void... params) {
				// Sends "0" to turn pushes on and "1" to turn them off, the same sense as is_close
				// in the fetched setting.
				return RestService.get_push_close(wanted ? "0" : "1");
			}

			@Override
			protected void onPostExecute(PushCloseModel model) {
				if (model != null && model.getErrorCode() == 0) {
					// pushOn changes only here, after the server has accepted the change, so a
					// rejected request leaves the switch showing the old state.
					showSwitch(wanted);
				} else {
					// A null reply means the request itself failed, so a fixed network-error text
					// is shown; otherwise the server's own message is shown.
					Toast.makeText(TrafficIgnoreActivity.this, model == null ? "网络异常，请重试！" : model.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
