package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of the province / city / county picker popups: one name each.
 */
public class CityPopWindowAdapter extends ArrayAdapter<String> {

	public CityPopWindowAdapter(Context context, ArrayList<String> names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
