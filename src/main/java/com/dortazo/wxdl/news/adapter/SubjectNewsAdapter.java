package com.dortazo.wxdl.news.adapter;

import android.content.Context;

import com.dortazo.wxdl.news.model.NewsModel;

import java.util.ArrayList;

/**
 * A topic's rows: group headers (type 0, title only) and news rows (type 1), as NewsAdapter
 * draws them.
 */
public class SubjectNewsAdapter extends NewsAdapter {

	public SubjectNewsAdapter(Context context, ArrayList<NewsModel> newsModels) {
		super(context, newsModels);
	}
}
