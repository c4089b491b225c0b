/*
 * Opens a DatePickerDialog that starts on today, bounds it by the two dates given to the
 * constructor, and hands the chosen day to the handler as zero-padded year-month-day. setMode has
 * no effect.
 */
package com.dortazo.wxdl.ticket.pickerView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker limited to [start, end] (yyyy-MM-dd); the handler gets the chosen day as yyyy-MM-dd.
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(String time);
	}

	public enum MODE {
		YMD
	}

	private final Context mContext;
	private final ResultHandler mHandler;
	private final String mStart;
	private final String mEnd;

	public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
		mContext = context;
		mHandler = handler;
		mStart = startDate;
		mEnd = endDate;
	}

	public void setMode(MODE mode) {
		// only whole days are picked
	}

	public void show() {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months count from 0, hence month + 1: March arrives as 2 and is
				// written as 03.
				mHandler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			dialog.getDatePicker().setMinDate(format.parse(mStart).getTime());
			// The end date parses to its midnight, so adding one day less a millisecond keeps that
			// whole last day pickable.
			dialog.getDatePicker().setMaxDate(format.parse(mEnd).getTime() + 24L * 3600 * 1000 - 1);
		} catch (ParseException e) {
			// no limits
		}
		dialog.show();
	}
}
