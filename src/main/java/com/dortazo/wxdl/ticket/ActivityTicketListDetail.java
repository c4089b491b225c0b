/*
 * Shows the berth grades of one sailing. The sailing bean and a route title come from the
 * launching intent and fill the header. A request keyed by the bean's PLAN_ID then returns the
 * grade list, and each grade becomes an inflated row in lly_kp. Every result path ends with the
 * content area shown and pb_loading hidden, whether from a network callback or from addKP. Rows
 * with tickets left open order submission, passing the sailing and grade beans plus the starsite
 * and endsite extras on.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.GradelistBean;
import com.dortazo.wxdl.ticket.bean.TicketListBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Hides the activity-level loading view and leaves loading state to the fragment's own pb_loading.
 */
public class ActivityTicketListDetail extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		setTitle("舱位");
		hideLoading();
		return FragmentTicketListDetail.newInstance();
	}

	/**
	 * Reads its input from the host activity's intent rather than from fragment arguments, so the
	 * launching intent must carry the "item" and "title" extras.
	 */
	public static class FragmentTicketListDetail extends Fragment {
		private View lly_centent;
		private View pb_loading;
		private LinearLayout lly_kp;
		private LinearLayout lly_cp;
		/**
		 * The sailing picked in the previous list; its PLAN_ID keys the detail request, and it is
		 * forwarded to the order screen.
		 */
		private TicketListBean ticketListBean;
		private String title;
		private TextView tv_SHIP_NAME;// 船名
		private TextView tv_start_end;
		private TextView tv_DEPARTURE_TIME;// 出发时间
		private TextView tv_SEAROUTE_ALISE;// 航线
		private TextView tv_BERTH_NAME;// 泊位
		/**
		 * Header of the ticket section, hidden when no grades come back.
		 */
		private View tv_kp;

		public static FragmentTicketListDetail newInstance() {
			FragmentTicketListDetail fragmentTicketListDetail = new FragmentTicketListDetail();
			return fragmentTicketListDetail;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_ticketlist_detail,
					container, false);
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Extras are read before initView because initView fills the header from
			// ticketListBean and title. getData must follow initView because its callbacks use the
			// views that initView looks up.
			ticketListBean = (TicketListBean) getActivity().getIntent()
					.getSerializableExtra("item");
			title = getActivity().getIntent().getStringExtra("title");
			initView(view);
			getData();
		}

		private void initView(View view) {
			lly_centent = view.findViewById(R.id.lly_centent);
			pb_loading = view.findViewById(R.id.pb_loading);

			lly_kp = (LinearLayout) view.findViewById(R.id.lly_kp);
			lly_cp = (LinearLayout) view.findViewById(R.id.lly_cp);
			tv_SHIP_NAME = (TextView) view.findViewById(R.id.tv_SHIP_NAME);
			tv_start_end = (TextView) view.findViewById(R.id.tv_start_end);
			tv_DEPARTURE_TIME = (TextView) view
					.findViewById(R.id.tv_DEPARTURE_TIME);
			tv_SEAROUTE_ALISE = (TextView) view
					.findViewById(R.id.tv_SEAROUTE_ALISE);
			tv_BERTH_NAME = (TextView) view.findViewById(R.id.tv_BERTH_NAME);
			tv_kp = view.findViewById(R.id.tv_kp);
			// Header fields keep their layout defaults when no "item" extra was passed.
			if (ticketListBean != null) {
				tv_SHIP_NAME.setText(ticketListBean.getSHIP_NAME());
				tv_DEPARTURE_TIME.setText(ticketListBean.getDEPARTURE_TIME());
				tv_SEAROUTE_ALISE.setText(ticketListBean.getSEAROUTE_ALISE());
				tv_BERTH_NAME.setText(ticketListBean.getBERTH_NAME());
				tv_start_end.setText(title);
			}

		}

		/**
		 * 获取列表数据
		 */
		private void getData() {
			// Posts PLAN_ID and parses the reply into BaseBean. When isOk, its data field is
			// parsed as a JSON object whose GRADELIST string holds the berth grades.
			OkHttpUtils.post()
					.url(HttpAddress.SHIPSDETAIL)
					.addParams("PLAN_ID",
							ticketListBean.getPLAN_ID())
					.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							lly_centent.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
							StaticMethod.showToast(getActivity(), "数据请求失败");
						}

						@Override
						public void onResponse(String response) {
							BaseBean strToBean = CheckUtil.strToBean(response,
									BaseBean.class);
							if (strToBean.isOk()) {
								JSONObject jsonObject = JSON
										.parseObject(strToBean.getData());
								String string = jsonObject
										.getString("GRADELIST");
								// An absent or empty GRADELIST counts as no tickets: the content
								// is revealed without the ticket header.
								if (TextUtils.isEmpty(string)) {
									StaticMethod.showToast(getActivity(),
											"暂无客票信息");
									lly_centent.setVisibility(View.VISIBLE);
									pb_loading.setVisibility(View.GONE);
									tv_kp.setVisibility(View.GONE);
								} else {
									ArrayList<GradelistBean> strToList = CheckUtil
											.strToList(string,
													GradelistBean.class);
									addKP(strToList);
								}
							} else {
								// On a server-reported failure, the content is shown as it is and
								// the server's error message is toasted.
								lly_centent.setVisibility(View.VISIBLE);
								pb_loading.setVisibility(View.GONE);
								StaticMethod.showToast(getActivity(),
										strToBean.getErrorMsg());
							}
						}
					});
		}

		/**
		 * 添加客票信息
		 * 
		 * @param strToList
		 */
		private void addKP(ArrayList<GradelistBean> strToList) {
			// A null or empty list takes the same path as an empty GRADELIST in getData.
			if (strToList != null && strToList.size() > 0) {
				for (int i = 0; i < strToList.size(); i++) {
					final GradelistBean gradelistBean = strToList.get(i);
					// Inflating with a null parent gives a view without layout params, which is
					// why MATCH_PARENT/WRAP_CONTENT params are set before addView.
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_ticket_detail, null);
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_name);
					TextView tv_price = (TextView) view
							.findViewById(R.id.tv_price);
					TextView tv_status = (TextView) view
							.findViewById(R.id.tv_status);
					tv_name.setText(gradelistBean.getBUNK_GRADE_NAME());
					tv_price.setText("￥" + gradelistBean.getPRICE());

					String ticket_LEFT = gradelistBean.getTICKET_LEFT();
					// TICKET_LEFT arrives as text and is parsed to pick the status: 0 shows sold
					// out in red, above 10 shows available in green, and 1 to 10 shows the count
					// in red, e.g. "3" displays "3张".
					int parseInt = Integer.parseInt(ticket_LEFT);
					if (parseInt == 0) {
						tv_status.setText("售完");
						tv_status.setTextColor(getResources().getColor(
								R.color.ticket_detail_item_red));
					} else if (parseInt > 10) {
						tv_status.setText("有票");
						tv_status.setTextColor(getResources().getColor(
								R.color.ticket_detail_item_gree));
					} else {
						tv_status.setText(parseInt + "张");
						tv_status.setTextColor(getResources().getColor(
								R.color.ticket_detail_item_red));
					}

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(layoutParams);
					lly_kp.addView(view);
					// Only rows with tickets left get a click listener, so sold-out grades can't
					// reach order submission.
					if (parseInt > 0) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// gradelistBean is final, so the listener captures this row's
								// grade; starsite and endsite are copied from this activity's
								// intent.
								startActivity(new Intent(getActivity(), ActivityOrderSubmit.class)
										.putExtra("ticketListBean", ticketListBean).putExtra("gradelistBean", gradelistBean)
										.putExtra("starsite", getActivity().getIntent().getStringExtra("starsite"))
										.putExtra("endsite", getActivity().getIntent().getStringExtra("endsite")));
							}
						});
					}

					// Repeated on each pass; setting the same visibility again changes nothing, so
					// the content shows once a row is added.
					lly_centent.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
				}
			} else {
				lly_centent.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.GONE);
				tv_kp.setVisibility(View.GONE);
				StaticMethod.showToast(getActivity(), "暂无客票信息");
			}

		}

	}
}
