/*
 * Wraps a BaseAdapter for paged lists and forwards every data change of the wrapped adapter to the
 * list. Showing the extra last row builds it with getPendingView and starts mycacheInBackground
 * once. The subclass adds the new page to the wrapped adapter, then calls onDataReady;
 * setKeepOnAppending(false) removes the extra row when no more pages exist.
 */
package com.dortazo.wxdl.ticket.base.paging;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps an adapter and, while appending is on, adds one pending row at the end. Showing that row
 * asks the subclass to load more (mycacheInBackground); onDataReady() ends the wait.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	public interface IEndLessAdapterListener {
		void appendDataEnd(boolean isContinue);
	}

	private final BaseAdapter wrapped;
	private View pendingView;
	private boolean keepOnAppending = true;

	public EndlessAdapter(BaseAdapter wrapped) {
		this.wrapped = wrapped;
		// Forwarding lets the list redraw as soon as the wrapped adapter changes, which is how
		// appended rows appear.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected abstract View getPendingView(ViewGroup parent);

	/** Starts loading the next page; the result comes back through onDataReady(). */
	protected abstract void mycacheInBackground();

	public void restartAppending() {
		keepOnAppending = true;
	}

	public void setKeepOnAppending(boolean keepOnAppending) {
		this.keepOnAppending = keepOnAppending;
	}

	public void onDataReady() {
		pendingView = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 20 wrapped rows with appending on give 21 rows, the last being the pending
		// row.
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row reports IGNORE_ITEM_VIEW_TYPE, so the list never recycles it into a data
		// row.
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		// The pending row is never clickable.
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount()) {
			return wrapped.getView(position, convertView, parent);
		}
		// pendingView doubles as a flag: loading starts only when the row is first built, so
		// redraws during a load start nothing new. onDataReady clears it so the next showing loads
		// the next page.
		if (pendingView == null) {
			pendingView = getPendingView(parent);
			mycacheInBackground();
		}
		return pendingView;
	}
}
