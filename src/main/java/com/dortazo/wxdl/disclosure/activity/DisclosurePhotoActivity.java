/*
 * Full-screen viewer for a list of picture URLs passed by intent together with a start position.
 * initBody checks both, fills a MatrixGallery through DiclosureImageDetailAdapter, jumps to the
 * start index and keeps a "current/total" title in step with the selection. The title bar's save
 * button copies the selected picture on a background thread via FileUtil.copyFile and posts the
 * result code to mHandler, which turns it into a toast. The overridden finish plays the back
 * animation on each exit path.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DiclosureImageDetailAdapter;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MatrixGallery;

import java.util.ArrayList;
import java.util.List;

public class DisclosurePhotoActivity extends BaseActivity {

	public final static String Bundle_PICTURE_KEY = "DisclosurePhotoActivity.bundle_picture_key";
	public static final String BUDLE_PICTURE_INDEX = "DisclosurePhotoActivity.bundle_index_key";

	private Button mSave;
	private Button mBack;
	private List<String> mUrls;
	private int mIndex;
	private TextView mTitle;
	private String titleString;
	private MatrixGallery mMatrixGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclosure_picture);
		Intent intent = getIntent();
		// The extra has to be an ArrayList<String>; a missing extra leaves mUrls null, which
		// initBody catches.
		mUrls = (ArrayList<String>) intent
				.getSerializableExtra(Bundle_PICTURE_KEY);
		// The start position defaults to 0 when the caller sends none.
		mIndex = intent.getIntExtra(BUDLE_PICTURE_INDEX, 0);
		initTitleBar();
		initBody();
	}

	@SuppressLint("WrongViewCast")
	private void initTitleBar() {
		mSave = (Button) findViewById(R.id.disclosure_picture_detail_top_all_image);
		mBack = (Button) findViewById(R.id.disclosure_picture_detail_top_back);
		mTitle = (TextView) findViewById(R.id.disclosure_picture_detail_top_title);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUrls.size() != 0) {
					DialogHelper.showToast(DisclosurePhotoActivity.this, "正在下载……");
					// The copy runs off the main thread; mHandler was created with the activity on
					// the main thread, so its handleMessage shows the toast there.
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = DOWNLOAD_IMAGE;
							// The target name is the hash code of the selected URL plus ".png", so
							// saving the same picture twice produces the same name; the returned
							// code travels in arg1.
							msg.arg1 = FileUtil.copyFile(mUrls.get(
									mMatrixGallery.getSelectedItemPosition())
									.hashCode() + ".png");
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

	}

	private final int DOWNLOAD_IMAGE = 1;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.back_in, R.anim.back_out);
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// arg1 为 FileUtil.copyFile 的结果码
				switch (msg.arg1) {
				// Result codes map to toasts: 0 download failed, 1 download succeeded, 2 file
				// already exists, 3 insert an SD card; other values show nothing.
				case 0:
					StaticMethod.showToast(DisclosurePhotoActivity.this, "下载失败");
					break;
				case 1:
					StaticMethod.showToast(DisclosurePhotoActivity.this, "下载成功");
					break;
				case 2:
					StaticMethod.showToast(DisclosurePhotoActivity.this,
							"文件已存在");
					break;
				case 3:
					StaticMethod.showToast(DisclosurePhotoActivity.this,
							"请插入SD卡");
					break;

				default:
					break;
				}
				break;
			}
		}
	};

	private void initBody() {
		// Rejects a null or empty list and a start index at or past the end by showing an error
		// toast and closing; mMatrixGallery stays unassigned on that path.
		if (mUrls == null || mUrls.size() == 0 || mIndex >= mUrls.size()) {
			DialogHelper.showToast(this, "图片地址解析错误，请退出后重试");
			finish();
		} else {
			mMatrixGallery = (MatrixGallery) findViewById(R.id.disclosure_gallery);
			DiclosureImageDetailAdapter adapter = new DiclosureImageDetailAdapter(
					this, mUrls);
			mMatrixGallery.setAdapter(adapter);
			mMatrixGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// arg2 + 1 is added as ints before the string concatenation, so
							// position 0 of 3 URLs reads "1/3".
							titleString = arg2 + 1 + "/" + mUrls.size();
							mTitle.setText(titleString);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			mMatrixGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

				}
			});
			// Jumps to the tapped picture once the adapter and listeners are in place.
			mMatrixGallery.setSelection(mIndex);
		}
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
}
