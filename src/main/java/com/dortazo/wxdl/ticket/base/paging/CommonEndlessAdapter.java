/*
 * Wraps a list adapter so that its pending footer is an EndlessListViewFooter and each load
 * request goes to an ILoadNextListener. The listener's owner reports back through appendDataEnd,
 * which sets whether appending continues and then calls onDataReady.
 */
package com.dortazo.wxdl.ticket.base.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CommonEndlessAdapter extends EndlessAdapter implements EndlessAdapter.IEndLessAdapterListener {
	private ILoadNextListener ilListener;
	private float density;

	public CommonEndlessAdapter(Context ctxt, BaseAdapter nCAdapter,ILoadNextListener ilListener) {
		super(nCAdapter);
		this.ilListener = ilListener;
		density = ctxt.getResources().getDisplayMetrics().density;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		EndlessListViewFooter endlessListViewFooter = new EndlessListViewFooter(parent.getContext());
		// The height is 60 times the screen density, so a density of 2.0 gives 120 pixels; the int
		// cast drops any fraction.
		endlessListViewFooter.setVisiableHeight((int) (60 * density));
		return endlessListViewFooter;
	}

	@Override
	protected void mycacheInBackground() {	
		ilListener.endlessLoadNextPage();
		this.restartAppending();
	}

	
	public static interface ILoadNextListener{
		public void endlessLoadNextPage();
	}

	@Override
	public void appendDataEnd(boolean isContinue) {
		// The continue flag is set before onDataReady runs, so that step already sees whether more
		// pages are wanted.
		setKeepOnAppending(isContinue);		
		this.onDataReady();
	}
}
