/*
 * Shows a dialog with a NumberPicker whose positions 0..size-1 display the list's texts. On OK the
 * text at the picked position goes to the handler, and cancel sends nothing. Title and wrap
 * setting are read when show() runs, so setters called before it take effect.
 */
package com.dortazo.wxdl.ticket.pickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.dortazo.wxdl.R;

import java.util.ArrayList;

/**
 * Wheel picker of one text from a list; the handler gets the chosen text. The list is read when
 * the picker is shown, so it may be filled after construction.
 */
public class StringSelect {

	public interface ResultHandlerStr {
		void handle(String str);
	}

	private final Context mContext;
	private final ResultHandlerStr mHandler;
	private final ArrayList<String> mList;
	private String mTitle;
	private boolean mLoop = true;

	public StringSelect(Context context, ResultHandlerStr handler, ArrayList<String> list) {
		mContext = context;
		mHandler = handler;
		mList = list;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setIsLoop(boolean loop) {
		mLoop = loop;
	}

	public void show() {
		// With no entries there is no range to build, so the call does nothing and no dialog
		// appears.
		if (mList == null || mList.isEmpty()) {
			return;
		}
		final NumberPicker picker = new NumberPicker(mContext);
		picker.setMinValue(0);
		picker.setMaxValue(mList.size() - 1);
		picker.setDisplayedValues(mList.toArray(new String[0]));
		picker.setWrapSelectorWheel(mLoop);
		// Blocks focus on the picker's inner edit field, so the texts can only be scrolled, not
		// typed over.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		new AlertDialog.Builder(mContext).setTitle(mTitle).setView(picker)
				.setNegativeButton(R.string.core_cancel, null)
				.setPositiveButton(R.string.core_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getValue is the index into mList from which the displayed strings were
						// taken.
						mHandler.handle(mList.get(picker.getValue()));
					}
				}).show();
	}
}
