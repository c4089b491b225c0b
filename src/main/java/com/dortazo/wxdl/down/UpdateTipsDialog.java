/*
 * Shows an update prompt with the given text. Confirming sends a broadcast with action
 * UPDOWNLBROADCAST and extra STUS, then closes the dialog; the ignore button only closes it.
 */
package com.dortazo.wxdl.down;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxdl.R;

public class UpdateTipsDialog extends Dialog {

	public UpdateTipsDialog(final Context context, String intro, int update_level) {
		super(context, R.style.NEWTheme_pfDialog);
		setContentView(R.layout.umeng_update_dialog);
		TextView tv = (TextView) findViewById(R.id.umeng_update_content);
		tv.setText(intro);
		Button updateButton = (Button) findViewById(R.id.umeng_update_id_ok);
		Button cancleButton = (Button) findViewById(R.id.umeng_update_id_ignore);
		// Level 1 forces the update: the ignore button is hidden and the dialog cannot be
		// cancelled, so the update button is the only way out. Any other level keeps both buttons.
		if (update_level == 1) {
			updateButton.setText("立即更新");
			cancleButton.setVisibility(View.GONE);
			setCancelable(false);
		}
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("UPDOWNLBROADCAST");
				intent.putExtra("STUS", "更新");
				context.sendBroadcast(intent);
				dismiss();
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
