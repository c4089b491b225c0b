/*
 * Shows one of the user's own disclosures in detail: onCreate reads a serialized DisclosureModel
 * from the launching intent, and findByView fills the text fields, builds the media strip and
 * picks the status display from the model's status code. buildImageLayout adds one tappable image
 * per counted picture plus an optional video tile. A tapped image hands the URL list and its
 * position to DisclosurePhotoActivity, and the video tile hands the video to PlayVideoActivity.
 * Status "0" offers an edit action that reopens the model in UploadDisclosureActivity and closes
 * this screen. All the layout work happens once at creation; onResume and onPause only report to
 * StatService.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.telvaria.PlayVideoActivity;

import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 我的爆料
 */
public class DisclosureMydiscloseDetailActivity extends BaseActivity {

	/**
	 * Intent extra key for the DisclosureModel; the edit action reuses this same key when it
	 * passes the model on to UploadDisclosureActivity.
	 */
	public static final String BUNDLE_DISCLOSURE_MODEL = "DisclosureMydiscloseDetailActivity.BUNDLE_DISCLOSURE_MODEL";

	private LinearLayout mImageLayout, statuslayout;
	private Context mContext;
	private DisclosureModel mModel;
	private TextView  myclose_content, myclose_time;
	private Button myclose_status;
	private TextView myclose_status_text;
	private ImageView myclose_status_iamge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitLayout(R.layout.disclose_mydisclose_detail);

		// The model has to be in the intent and assigned before findByView runs, because
		// findByView reads it for every field it fills.
		mModel = (DisclosureModel) getIntent()
				.getSerializableExtra(BUNDLE_DISCLOSURE_MODEL);
		setTitle("爆料详情");
		findByView();
	}

	/**
	 * Looks up the views, fills content and time, builds the media strip, then chooses the status
	 * UI by comparing the status string with "0" through "4"; any other code leaves the status
	 * views as the layout defines them.
	 */
	private void findByView() {
		mImageLayout = (LinearLayout) findViewById(R.id.mydisclose_image);
		statuslayout = (LinearLayout) findViewById(R.id.myclose_status_layout);
		myclose_content = (TextView) findViewById(R.id.myclose_content);
		myclose_time = (TextView) findViewById(R.id.myclose_time);
		myclose_status = (Button) findViewById(R.id.myclose_status);
		myclose_status_text = (TextView) findViewById(R.id.myclose_status_text);
		myclose_status_iamge = (ImageView) findViewById(R.id.myclose_status_iamge);

		myclose_content.setText(mModel.getContent());
		myclose_time.setText(mModel.getCreate_time());
		buildImageLayout();

		// 状态 "0" 仍可编辑，其余状态显示处理结果
		if (mModel.getStatus().equals("0")) {
			myclose_status_iamge.setVisibility(View.GONE);
			myclose_status_text.setVisibility(View.VISIBLE);
			myclose_status_text.setText("编 辑");
			myclose_status_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, UploadDisclosureActivity.class);
					intent.putExtra(BUNDLE_DISCLOSURE_MODEL, mModel);
					mContext.startActivity(intent);
					// Closing this screen right after starting the editor means that going back
					// from the editor skips this detail view.
					finish();
				}
			});
		} else if (mModel.getStatus().equals("1")) {
			// For codes "1" to "4" the action button is hidden, and an icon plus a fixed label
			// take its place.
			myclose_status.setVisibility(View.GONE);
			myclose_status_iamge.setVisibility(View.VISIBLE);
			myclose_status_iamge.setImageResource(R.drawable.disclosure_taken);
			myclose_status_text.setText("已处理");

		} else if (mModel.getStatus().equals("2")) {
			myclose_status.setVisibility(View.GONE);
			myclose_status_iamge.setVisibility(View.VISIBLE);
			myclose_status_iamge.setImageResource(R.drawable.disclosure_care);
			myclose_status_text.setText("已关注");

		} else if (mModel.getStatus().equals("3")) {
			myclose_status.setVisibility(View.GONE);
			myclose_status_iamge.setVisibility(View.VISIBLE);
			myclose_status_iamge.setImageResource(R.drawable.disclosure_share);
			myclose_status_text.setText("已转载");

		} else if (mModel.getStatus().equals("4")) {
			myclose_status.setVisibility(View.GONE);
			myclose_status_iamge.setVisibility(View.VISIBLE);
			// Statuses "1" and "4" share the disclosure_taken icon and differ only in their label,
			// "processed" versus "adopted".
			myclose_status_iamge.setImageResource(R.drawable.disclosure_taken);
			myclose_status_text.setText("已采纳");

		}
	}

	private void buildImageLayout() {

		// One LayoutParams instance is shared by every image and by the video tile: 200dp wide,
		// converted to pixels by DensityUtil, with height wrapping the content and margins of 2px
		// on top and 6px below, since setMargins takes pixels.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 200),
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 2, 0, 6);

		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(mContext);

		ImageView iamgeView = new ImageView(mContext);

		ArrayList<String> urls = new ArrayList<String>();
		// imgnum must parse as a decimal integer, or parseInt throws NumberFormatException; it
		// sets how many of img1..img4 are read, so "2" yields [img1, img2], and a count above 4
		// adds "" for each extra index because no case matches.
		int imgnum = Integer.parseInt(mModel.getImgnum());
		for (int i = 0; i < imgnum; i++) {
			String url = "";
			switch (i) {
			case 0:
				url = mModel.getImg1();
				break;
			case 1:
				url = mModel.getImg2();
				break;
			case 2:
				url = mModel.getImg3();
				break;
			case 3:
				url = mModel.getImg4();
				break;
			}
			urls.add(url);
		}

		for (int i = 0; i < imgnum; i++) {
			String url = urls.get(i);
			ImageView imageView = new ImageView(this);
			// The position is stored as the tag so the click handler can send it as the start
			// index; tapping the second of two images sends index 1 together with the full URL
			// list.
			imageView.setTag(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A non-null return is shown at once; the ImageLoadStartListener also sets the
			// drawable whenever the loader calls imageLoaded.
			Drawable cachedImage = iamgeLoader.loadImage(url,
					new ImageLoadStartListener(imageView));
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			}
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							DisclosurePhotoActivity.class);
					intent.putExtra(
							DisclosurePhotoActivity.Bundle_PICTURE_KEY,
							urls);
					intent.putExtra(DisclosurePhotoActivity.BUDLE_PICTURE_INDEX,
							(Integer) v.getTag());
					mContext.startActivity(intent);
				}
			});
			mImageLayout.addView(imageView, params);
		}

		final String video = mModel.getVideo();

		// The video tile is added only when the model carries a non-empty video string, and it
		// comes after all pictures, so it sits last in the strip.
		if (!TextUtil.isEmpty(video)) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_dis_img, null);
			view.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DisclosureMydiscloseDetailActivity.this, PlayVideoActivity.class);
					intent.putExtra("VIDEO_URL", video);
					intent.putExtra("videoId", mModel.getDisclose_id());
					intent.putExtra("voidTitle", "");
					startActivity(intent);
				}
			});
			mImageLayout.addView(view, params);
		}
	}

	@SuppressWarnings("deprecation")
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

		private ImageView imageView;

		ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			imageView.setBackgroundResource(R.color.transparent);
		}
	}

	// ========================统计===============================

	@Override
	protected void onResume() {
		// 在(每个)activity的onResume方法中，或application的onCreate方法中调用
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 在(每个)activity的onPause方法中，或application的onStop方法中调用
		StatService.onPause(this);
		super.onPause();
	}
}
