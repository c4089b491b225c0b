/*
 * Shows a film list handed in by the launching screen and opens the detail screen for the tapped
 * film. The Intent carries either a hot-films list or a showing-films list as serializable extras.
 * findView reads both, sets mShowMark from whichever list is non-null, and gives both lists to the
 * adapter. The click handler then uses mShowMark to choose which list to index by the tapped
 * position, so the adapter's row order must follow that same list. initBody relies on the ListView
 * and adapter that findView creates, so findView must run first.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.adapter.TicketMovieSwitchListAdapter;
import com.dortazo.wxdl.movieticket.model.MovieHotFilms;
import com.dortazo.wxdl.movieticket.model.MovieShowingFilms;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 下拉菜单列表
 */
public class TicketMovieSwitchListActivity extends MovieBaseActivity
{
	/**
	 * Intent extra key for an ArrayList of MovieHotFilms, read in findView.
	 */
	public static final String BUNDLE_HOTMOVIEPICS_URLS = "TicketMovieSwitchListActivity.BUNDLE_HOTMOVIEPICS_URLS";
	/**
	 * Intent extra key for an ArrayList of MovieShowingFilms, read in findView.
	 */
	public static final String BUNDLE_SHOWMOVIEPICS_URLS = "TicketMovieSwitchListActivity.BUNDLE_SHOWMOVIEPICS_URLS";
	private Context mContext;
	private TicketMovieSwitchListAdapter mAdapter;
	private ListView mListview;
	/**
	 * These empty lists are replaced in findView by whatever the Intent holds, which is null when
	 * the extra is absent.
	 */
	private ArrayList<MovieHotFilms> mMovieHotFilmsList = new ArrayList<MovieHotFilms>();
	private ArrayList<MovieShowingFilms> mMovieShowingFilmsList = new ArrayList<MovieShowingFilms>();
	// 0：热播，1：正在上映
	private int mShowMark = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		initConponent();
	}

	/**
	 * initView
	 * */
	private void initConponent()
	{
		// 控件
		findView();
		// 主体
		initBody();
	}

	/**
	 * 控件
	 * */
	private void findView()
	{
		setInitLayout(R.layout.movie_movie_switchlist);
		// A missing extra leaves this field null, and that null decides mShowMark below.
		mMovieHotFilmsList = (ArrayList<MovieHotFilms>) getIntent().getSerializableExtra(BUNDLE_HOTMOVIEPICS_URLS);
		mMovieShowingFilmsList = (ArrayList<MovieShowingFilms>) getIntent().getSerializableExtra(BUNDLE_SHOWMOVIEPICS_URLS);
		// 初始化数据逻辑
		if (mMovieHotFilmsList != null)
		{
			// The hot list wins when both extras are present.
			mShowMark = 0;
		}
		else if (mMovieShowingFilmsList != null)
		{
			mShowMark = 1;
		}
		mListview = (ListView) findViewById(R.id.movie_movie_switchlist);
		mAdapter = new TicketMovieSwitchListAdapter(mContext, mMovieHotFilmsList, mMovieShowingFilmsList);

	}

	/**
	 * 主体
	 * */
	private void initBody()
	{
		// ColorDrawable(0) is fully transparent, so pressed rows get no highlight.
		mListview.setSelector(new ColorDrawable(0));
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent(mContext, TicketMovieDetailActivity.class);
				// 在热播电影和即将上映电影的list中只能取一个，否则没有数据
				if(mShowMark==0)//当前界面是热播
				{
					// The row position indexes the hot list directly; for example, tapping row 2
					// sends the id and name of element 2.
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO", mMovieHotFilmsList.get(position).getFilmId());
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME", mMovieHotFilmsList.get(position).getFilmName());
				}else{
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO", mMovieShowingFilmsList.get(position).getFilmId());
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME", mMovieShowingFilmsList.get(position).getFilmName());
				}
				mContext.startActivity(it);
				// Closes the list after launching the detail screen, so going back from the detail
				// screen skips this list.
				finish();
			}

		});
	}

	@Override
	protected void onResume()
	{
		// The analytics agent is told of each resume here and of each pause in onPause, so the
		// calls stay paired.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
