/*
 * Builds the paged list's "loading" row in code: a centred small spinner followed by the loading
 * text on the footer background colour.
 */
package com.dortazo.wxdl.ticket.base.paging;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxdl.R;

/**
 * "Loading" row shown at the end of a paged list.
 */
public class EndlessListViewFooter extends LinearLayout {

	public EndlessListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.color.core_footer_bg);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.core_loading);
		text.setTextColor(getResources().getColor(R.color.core_text_grey));
		// 12 raw pixels, not dp, separate the text from the spinner.
		text.setPadding(12, 0, 0, 0);
		addView(text);
	}

	/**
	 * Sets full width and the given height as list-row params on each call; a height of 0
	 * collapses the row.
	 */
	public void setVisiableHeight(int height) {
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}
}
