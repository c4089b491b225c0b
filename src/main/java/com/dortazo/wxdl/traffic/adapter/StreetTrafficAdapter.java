package com.dortazo.wxdl.traffic.adapter;

import android.content.Context;

import com.dortazo.wxdl.traffic.model.TrafficModel;

import java.util.List;

/** A road's reports show in the same rows as my reports. */
public class StreetTrafficAdapter extends MyTrafficAdapter {

	public StreetTrafficAdapter(Context context, List<TrafficModel> list) {
		super(context, list);
	}
}
