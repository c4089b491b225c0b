/*
 * Shows a list of image URLs, passed in the launching intent, as a swipeable gallery opened at a
 * given index, with a "current/total" title and a save button. The save button runs
 * FileUtil.copyFile on a background thread for the selected image and posts the returned status
 * code to mHandler, which turns it into a toast on the main thread. onCreate must read mUrls and
 * mIndex before initTitleBar and initBody run, since both use them. finish is overridden so that
 * every call to it plays the back animation.
 */
package com.dortazo.wxdl.traffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DiclosureImageDetailAdapter;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MatrixGallery;
import com.mobclick.android.MobclickAgent;

import java.util.List;

/**
 * 披露圖片浏览和全屏浏览
 */
public class TrafficPhotoActivity extends BaseActivity {
	/**
	 * Intent extra key for the serializable List<String> of image URLs; callers must put the list
	 * under this key.
	 */
	public static final String Bundle_PICTURE_KEY = "DisclosurePhotoActivity.bundle_picture_key";
	/**
	 * Intent extra key for the zero-based position to open at; it defaults to 0 when absent.
	 */
	public static final String BUDLE_PICTURE_INDEX = "DisclosurePhotoActivity.bundle_index_key";

	private MatrixGallery mMatrixGallery;
	private List<String> mUrls;
	private int mIndex;
	private Button mBack;
	private Button mSave;
	private TextView mTitle;
	private String titleString;
	/**
	 * Message.what tag that marks a save result for mHandler.
	 */
	private final int DOWNLOAD_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclosure_picture);

		Intent intent = getIntent();
		mUrls = (List<String>) intent
				.getSerializableExtra(Bundle_PICTURE_KEY);
		// Read before initTitleBar and initBody, whose listeners and checks depend on these
		// fields.
		mIndex = intent.getIntExtra(BUDLE_PICTURE_INDEX, 0);
		initTitleBar();
		initBody();
	}

	
	/**
	 * 初始化标题
	 */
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
					DialogHelper.showToast(TrafficPhotoActivity.this, "正在下载……");
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = DOWNLOAD_IMAGE;
							// The saved name is the selected URL's hashCode plus ".png", so the
							// same URL always maps to the same name (a hashCode of -42 gives
							// "-42.png"); the int returned becomes arg1 for mHandler.
							msg.arg1 = (FileUtil.copyFile(mUrls.get(
									mMatrixGallery.getSelectedItemPosition())
									.hashCode()
									+ ".png"));
							// The result goes through the Handler because the toast must be shown
							// on the main thread, not on this worker thread.
							mHandler.sendMessage(msg);

						}
					}.start();
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.back_in, R.anim.back_out);
	}

	private void initBody() {
		// The gallery is set up only when the list is non-empty and the index is below its size;
		// otherwise the user is told and the activity closes.
		if (mUrls != null && mUrls.size() != 0 && mIndex < mUrls.size()) {
			mMatrixGallery = (MatrixGallery) findViewById(R.id.disclosure_gallery);
			DiclosureImageDetailAdapter adapter = new DiclosureImageDetailAdapter(
					this, mUrls);
			mMatrixGallery.setAdapter(adapter);
			// 设置切换图片的回调事件
			mMatrixGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// arg2 is zero-based, so the first of five images shows "1/5".
							titleString = (arg2 + 1) + "/" + mUrls.size();

							mTitle.setText(titleString);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// 设置点击图片的回调事件
			mMatrixGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

				}
			});
			// 加载原始位置的图片
			mMatrixGallery.setSelection(mIndex);
		} else {
			DialogHelper.showToast(this, "图片地址解析错误，请退出后重试");
			finish();
		}
	}

	// 根据下载结果状态码提示用户
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only DOWNLOAD_IMAGE messages are acted on; arg1 codes 0 to 3 map to failure,
			// success, file already present and no SD card, and any other code shows nothing.
			switch (msg.what) {

			case DOWNLOAD_IMAGE:
				switch (msg.arg1) {
				case 0:
					StaticMethod.showToast(TrafficPhotoActivity.this, "下载失败");

					break;
				case 1:
					StaticMethod.showToast(TrafficPhotoActivity.this, "下载成功");

					break;
				case 2:
					StaticMethod.showToast(TrafficPhotoActivity.this, "文件已存在");

					break;
				case 3:
				StaticMethod.showToast(TrafficPhotoActivity.this, "请插入SD卡");
				
						break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause (){
		super.onPause();
		MobclickAgent.onPause(this);
		}	

}
