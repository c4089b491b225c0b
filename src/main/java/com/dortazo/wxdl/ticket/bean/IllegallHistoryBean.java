package com.dortazo.wxdl.ticket.bean;

import com.dortazo.wxdl.ticket.pickerView.SlideView;

/**
 * A stored violation query as a history row: the query plus the row view that shows it.
 */
public class IllegallHistoryBean extends IllegallHistoryBean2 {
	private SlideView slideView;

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
