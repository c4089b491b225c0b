/*
 * Shows the full text of one activity, passed as a serialized ResultDetail under OBJECT: its name,
 * "start--end" time, content and image. The image comes from the disk-backed ImageThreadLoader,
 * either at once when loadImage returns a Drawable or later through the listener.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.util.ImageThreadLoader;

/**
 * 活动介绍全文：名称、起止时间、图片和内容。
 */
public class TicketActivityDetailActivity extends MovieBaseActivity {

	public static final String OBJECT = "TicketActivityDetailActivity.OBJECT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_activity_detail);
		setTitle("活动详情");
		ActionDetail.ResultDetail detail = (ActionDetail.ResultDetail) getIntent().getSerializableExtra(OBJECT);
		// Without the extra, the screen keeps only its title and the empty layout.
		if (detail == null) {
			return;
		}
		((TextView) findViewById(R.id.movie_activity_detail_name)).setText(detail.getName());
		((TextView) findViewById(R.id.movie_activity_detail_time)).setText(detail.getStartTime() + "--" + detail.getEndTime());
		((TextView) findViewById(R.id.movie_activity_detail_content)).setText(detail.getContent());
		final ImageView pic = (ImageView) findViewById(R.id.movie_activity_detail_pic);
		Drawable image = ImageThreadLoader.getOnDiskInstance(this).loadImage(detail.getImage(),
				new ImageThreadLoader.ImageLoadedListener() {
					@Override
					public void imageLoaded(Drawable image) {
						pic.setImageDrawable(image);
					}
				});
		// A non-null return is shown right away; otherwise setting the picture is left to the
		// listener callback.
		if (image != null) {
			pic.setImageDrawable(image);
		}
	}
}
