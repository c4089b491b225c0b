package com.dortazo.wxdl.mainPage.iconsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

/**
 * Icon grid whose icons are moved by a long press and a drop on another icon (DragAdapter's list).
 * The first 7 icons are the home page's: a move inside one part keeps the order of the rest, a move
 * between the home part and the others swaps the two icons. The spacers (positions 7 to 11) can be
 * neither moved nor dropped on. It shows all its rows inside the page's ScrollView.
 */
public class DragGrid extends GridView {

	/** Set once an icon has been moved. */
	public boolean isChange = false;
	/** The page's scroll view, held still while an icon is dragged. */
	public ScrollView scrollview;
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isSpacer(position)) {
					return false;
				}
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				if (scrollview != null) {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (dragPosition != INVALID_POSITION
				&& (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			int from = dragPosition;
			dragPosition = INVALID_POSITION;
			dragView.setAlpha(1f);
			if (scrollview != null) {
				scrollview.requestDisallowInterceptTouchEvent(false);
			}
			int to = ev.getAction() == MotionEvent.ACTION_UP ? pointToPosition((int) ev.getX(), (int) ev.getY())
					: INVALID_POSITION;
			if (to != INVALID_POSITION && to != from && !isSpacer(to)) {
				DragAdapter adapter = (DragAdapter) getAdapter();
				if ((from < 7) == (to < 7)) {
					adapter.exchange(from, to);
				} else {
					adapter.cover(from, to);
				}
				isChange = true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private static boolean isSpacer(int position) {
		return position > 6 && position < 12;
	}
}
