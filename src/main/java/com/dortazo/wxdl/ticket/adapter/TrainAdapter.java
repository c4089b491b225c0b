/*
 * Binds train results to rows showing train number, departure and arrival times, duration,
 * stations, class and three seat-count slots. The three slots are relabelled by the first letter
 * of the train number: "G" trains show business, first and second class, "D" trains show first,
 * second and no-seat, and every other train shows hard sleeper, hard seat and no-seat. Each count
 * is wrapped in a colored font tag and rendered through Html.fromHtml, so the label stays plain
 * and only the number is colored.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.bean.TrainBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is only a default; the constructor replaces it with the caller's list by
	 * reference.
	 */
	private List<TrainBean> avResult = new ArrayList<TrainBean>();
	private String[] title;


	public TrainAdapter(Context mContext, ArrayList<TrainBean> planebeans) {
		this.mContext = mContext;
		this.avResult = planebeans;
	}

	@Override
	public int getCount() {
		return avResult.size();
	}

	public void setTitle(String[] title) {
		this.title = title;
	}

	@Override
	public Object getItem(int position) {
		return avResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {

			// A fresh row is inflated only when no recycled view is offered; recycled rows keep
			// their layout and just get new text.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_train, null);
		}
		// Declared final although it is not captured by any listener here.
		final TrainBean trainBean = avResult.get(position);
		TextView tv_checi = CheckUtil.get(view, R.id.tv_checi);
		TextView tv_start_time = CheckUtil.get(view, R.id.tv_start_time);
		TextView tv_end_time = CheckUtil.get(view, R.id.tv_end_time);
		TextView tv_lishi = CheckUtil.get(view, R.id.tv_lishi);
		TextView tv_start_station = CheckUtil.get(view, R.id.tv_start_station);
		TextView tv_end_station = CheckUtil.get(view, R.id.tv_end_station);
		TextView tv_type = CheckUtil.get(view, R.id.tv_type);
		TextView tv_shangwu = CheckUtil.get(view, R.id.tv_shangwu);
		TextView tv_yideng = CheckUtil.get(view, R.id.tv_yideng);
		TextView tv_erdeng = CheckUtil.get(view, R.id.tv_erdeng);


		tv_checi.setText(trainBean.getTrain_no());
		tv_start_time.setText(trainBean.getStart_time());
		tv_end_time.setText(trainBean.getArrive_time());
		tv_lishi.setText(trainBean.getLishi());
		tv_start_station.setText(trainBean.getFrom_station_name());
		tv_end_station.setText(trainBean.getTo_station_name());
		tv_type.setText(trainBean.getTrain_class_name());

		// startsWith requires a non-null train number, otherwise it throws. Example: "G101" with a
		// getSwz_num of "5" renders as 商务座(5), with the 5 colored.
		if (trainBean.getTrain_no().startsWith("G")) {
			tv_shangwu.setText(Html.fromHtml("商务座(<font color=#f29921>" + trainBean.getSwz_num() + "</font>)"));
			tv_yideng.setText(Html.fromHtml("一等座(<font color=#f29921>" + trainBean.getZy_num() + "</font>)"));
			tv_erdeng.setText(Html.fromHtml("二等座(<font color=#f29921>" + trainBean.getZe_num() + "</font>)"));
		} else if (trainBean.getTrain_no().startsWith("D")) {
			tv_shangwu.setText(Html.fromHtml("一等座(<font color=#f29921>" + trainBean.getZy_num() + "</font>)"));
			tv_yideng.setText(Html.fromHtml("二等座(<font color=#f29921>" + trainBean.getZe_num() + "</font>)"));
			tv_erdeng.setText(Html.fromHtml("无座(<font color=#f29921>" + trainBean.getWz_num() + "</font>)"));
		} else {
			tv_shangwu.setText(Html.fromHtml("硬卧(<font color=#f29921>" + trainBean.getYw_num() + "</font>)"));
			tv_yideng.setText(Html.fromHtml("硬座(<font color=#f29921>" + trainBean.getYz_num() + "</font>)"));
			tv_erdeng.setText(Html.fromHtml("无座(<font color=#f29921>" + trainBean.getWz_num() + "</font>)"));
		}

		return view;
	}

}
