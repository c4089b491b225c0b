/*
 * Shows one film's details. The title comes straight from the BUNDLE_FILMNAME extra, while type,
 * duration, rating, description and poster are fetched in the background by the BUNDLE_FILMNO id.
 * showFilm fills the views once the reply holds a film. The poster is shown at once when
 * ImageThreadLoader returns it, or later through its listener.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.movieticket.model.MovieFilmDetailModel;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.ImageThreadLoader;

/**
 * 影片详情：海报、类型、时长、评分和简介。
 */
public class TicketMovieDetailActivity extends MovieBaseActivity {

	public static final String BUNDLE_FILMNO = "TicketMovieDetailActivity.BUNDLE_FILMNO";
	public static final String BUNDLE_FILMNAME = "TicketMovieDetailActivity.BUNDLE_FILMNAME";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_movie_detail);
		// The title is set before the request, so the screen is labeled even when loading fails.
		setTitle(getIntent().getStringExtra(BUNDLE_FILMNAME));
		final String filmId = getIntent().getStringExtra(BUNDLE_FILMNO);
		new AsyncTask<Void, Void, MovieFilmDetailModel>() {
			@Override
			protected MovieFilmDetailModel doInBackground(Void... params) {
				return MovieRestService.getFilmDetail(filmId);
			}

			@Override
			protected void onPostExecute(MovieFilmDetailModel result) {
				// A null reply, or one without a film body, leaves the fields as laid out and only
				// shows a toast.
				if (result == null || result.getList() == null) {
					DialogHelper.showToast(TicketMovieDetailActivity.this, "获取影片信息失败.");
					return;
				}
				showFilm(result.getList());
			}
		}.execute();
	}

	/**
	 * Called from onPostExecute, so it runs on the main thread where views may be changed. Each
	 * label prefix is joined to its value by string concatenation.
	 */
	private void showFilm(ActionDetail.Film film) {
		((TextView) findViewById(R.id.movie_detail_type)).setText("类型: " + film.getFilmType());
		((TextView) findViewById(R.id.movie_detail_duration)).setText("时长: " + film.getDuration());
		((TextView) findViewById(R.id.movie_detail_degree)).setText("评分: " + film.getAverageDegree());
		((TextView) findViewById(R.id.movie_detail_desc)).setText(film.getFilmDesc());
		final ImageView pic = (ImageView) findViewById(R.id.movie_detail_pic);
		Drawable image = ImageThreadLoader.getOnDiskInstance(this).loadImage(film.getThumbImg(),
				new ImageThreadLoader.ImageLoadedListener() {
					@Override
					public void imageLoaded(Drawable image) {
						pic.setImageDrawable(image);
					}
				});
		// A Drawable returned directly is shown at once; otherwise the listener sets it when it is
		// called.
		if (image != null) {
			pic.setImageDrawable(image);
		}
	}
}
