/*
 * Settings screen for two stored preferences: a video resolution index under VIDEO_QUALITY and a
 * voice-quality flag under VOICE_QUALITY, both kept through SharedprefUtil. onCreate reads the
 * saved index, builds the title bar and body, then attaches the SlipButton change listener, which
 * needs the button that initBody looks up first. Tapping the video row opens a single-choice
 * dialog over pushItems; the choice updates the label and saves the index.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.SlipButton;

public class DisclosureSettingsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Preference keys: VIDEO_QUALITY holds an int index into pushItems, and VOICE_QUALITY holds
	 * the slip button's boolean state.
	 */
	public static final String VIDEO_QUALITY = "video_quality";
	public static final String VOICE_QUALITY = "voice_quality";

	private int mIndex;
	private SlipButton sb;

	private RelativeLayout video;
	private TextView tv_setquality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIndex = SharedprefUtil.getInt(this, VIDEO_QUALITY, 0);
		initConponent();
		setListener();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.back_in, R.anim.back_out);
	}

	private void initConponent() {
		initTitleBar();
		initBody();
	}

	@SuppressLint("WrongViewCast")
	private void initTitleBar() {
		setSecondLayout();
		setTitle("设  置");
	}

	private void initBody() {
		setInitLayout(R.layout.disclosure_settings);
		video = (RelativeLayout) findViewById(R.id.disclosure_setting_video);
		tv_setquality = (TextView) findViewById(R.id.disclosure_setquality);
		sb = (SlipButton) findViewById(R.id.disclosure_splitbutton);

		video.setOnClickListener(this);
		sb.setOnClickListener(this);
		// pushItems is filled by a field initializer before onCreate runs, and the dialog only
		// writes indexes 0 to 3, matching its four entries.
		tv_setquality.setText(pushItems[mIndex]);
		Boolean voice_quality = SharedprefUtil.getBoolean(this, VOICE_QUALITY,
				false);
		sb.setCheck(voice_quality);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Each toggle saves the new state at once; clicks on the slip button also reach onClick but
	 * match no case there.
	 */
	private void setListener() {
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {

			public void OnChanged(boolean CheckState) {
				SharedprefUtil.save(DisclosureSettingsActivity.this,
						VOICE_QUALITY, CheckState);
			}
		});
	}

	/**
	 * The label order defines the stored index: 0 is "320*240" and 3 is "640*480".
	 */
	private final String[] pushItems = { "320*240", "352*288", "480*360",
			"640*480" };

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disclosure_setting_video:
			// Re-reading the stored index makes the dialog preselect the last saved choice, so a
			// stored 2 highlights "480*360".
			mIndex = SharedprefUtil.getInt(this, VIDEO_QUALITY, 0);
			int checkedItem = mIndex;
			AlertDialog.Builder pushBuilder = new AlertDialog.Builder(this);
			pushBuilder.setTitle("请选择分辨率");
			pushBuilder.setSingleChoiceItems(pushItems, checkedItem,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// which is the tapped row; each case shows that row's label and saves
							// the same index, and the dialog closes after any tap.
							switch (which) {
							case 0:
								tv_setquality.setText(pushItems[0]);
								SharedprefUtil.save(
										DisclosureSettingsActivity.this,
										VIDEO_QUALITY, 0);
								break;

							case 1:
								tv_setquality.setText(pushItems[1]);
								SharedprefUtil.save(
										DisclosureSettingsActivity.this,
										VIDEO_QUALITY, 1);
								break;

							case 2:
								tv_setquality.setText(pushItems[2]);
								SharedprefUtil.save(
										DisclosureSettingsActivity.this,
										VIDEO_QUALITY, 2);
								break;

							case 3:
								tv_setquality.setText(pushItems[3]);
								SharedprefUtil.save(
										DisclosureSettingsActivity.this,
										VIDEO_QUALITY, 3);
								break;
							}

							dialog.dismiss();
						}
					});
			pushBuilder.show();
			break;

		}

	}

}
