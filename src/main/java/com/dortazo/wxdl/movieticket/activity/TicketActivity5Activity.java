/*
 * Shows one cinema's showtimes inside an activity. The launching intent supplies a serialized
 * ResultDetail and a schema index; that index picks one Schema, whose cinema fills the title,
 * address and phone, and whose showtimes fill the grid. Tapping a showtime sends that showtime,
 * the film name, the cinema name and the activity id to TicketBuyActivity for seat selection.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.adapter.Annoucement5Adapter;
import com.dortazo.wxdl.movieticket.model.ActionDetail;

/**
 * 第 5 类活动中的一家影院及其场次；点场次去选座。
 */
public class TicketActivity5Activity extends MovieBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_activity5);
		final ActionDetail.ResultDetail detail = (ActionDetail.ResultDetail) getIntent().getSerializableExtra("ResultDetail");
		// The ResultDetail extra must be present, since it is dereferenced without a check. A
		// missing index extra defaults to 0, so the first schema is shown.
		final ActionDetail.Schema schema = detail.getSchema().get(getIntent().getIntExtra("Activity5ActivityID", 0));
		final String aid = getIntent().getStringExtra("AID");
		setTitle(schema.getCinema().getCinemaName());
		((TextView) findViewById(R.id.movie_activity5_name)).setText(detail.getFilm() == null ? detail.getName()
				: detail.getFilm().getFilmName());
		((TextView) findViewById(R.id.movie_activity5_address)).setText("地址: " + schema.getCinema().getAddress());
		((TextView) findViewById(R.id.movie_activity5_phone)).setText("电话: " + schema.getCinema().getPhoneNo());
		GridView grid = (GridView) findViewById(R.id.movie_activity5_grid);
		// The adapter and the click handler both read the same showtime list, so a grid position
		// is an index into it.
		grid.setAdapter(new Annoucement5Adapter(this, schema.getShowtime()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TicketActivity5Activity.this, TicketBuyActivity.class);
				intent.putExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL, schema.getShowtime().get(position));
				// When the detail has no film, the activity name is used instead. Concatenating ""
				// turns a null name into the string "null" rather than passing null.
				intent.putExtra(TicketBuyActivity.MOVIENAME, (detail.getFilm() == null ? detail.getName()
						: detail.getFilm().getFilmName()) + "");
				intent.putExtra(TicketBuyActivity.CINEMANAME, schema.getCinema().getCinemaName());
				intent.putExtra("AID", aid);
				startActivityForResult(intent, 520);
			}
		});
	}
}
