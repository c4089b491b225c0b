/*
 * Shows the direct e-ticket flights for one route and day, fetched from a flight web service, with
 * buttons to step to the previous or next day and headers to sort by departure time or fare. The
 * activity only sets its title and hosts FragmentPlanList, which reads the route codes, the date
 * and the title from the activity's intent in initView. Each fetch through getData resets the sort
 * state, refills avResultAll (handed to PlaneAdapter when the adapter is built) in the response
 * callback and refreshes the list. The day buttons stay disabled from a click until that callback
 * re-enables them.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.PlaneAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.PlaneBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ActivityPlanList extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		// The same title extra is later split on "-" by the fragment to build the list header, so
		// the intent must carry it.
		setTitle(getIntent().getStringExtra("title"));
		hideLoading();
		return FragmentPlanList.newInstance();
	}

	public static class FragmentPlanList extends Fragment implements
			View.OnClickListener {

		public static FragmentPlanList newInstance() {
			FragmentPlanList fragment = new FragmentPlanList();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_plan_list, container,
					false);
		}

		/** 航线详情集合 */
		private ArrayList<PlaneBean> avResultAll = new ArrayList<PlaneBean>();
		private TextView tv_time;
		private ListView list_plan;
		private View img_left, img_right, tv_empty;
		/**
		 * Holds the shown day as three numeric parts joined by "-" (year, month, day); the day
		 * buttons, getDate and getData all split or send this string.
		 */
		private String  departrueTime;
		private String str_departrue_code, str_arrival_code;
		private ProgressBar pb;
		/** 航线详情集合适配器 */
		private PlaneAdapter adapter;
		private View lly_left, lly_right;
		/**
		 * Each click on a header moves 0 or 2 to 1 (ascending) and 1 to 2 (descending);
		 * initSortData sets both back to 0 before every fetch.
		 */
		private int timeStatus = 0, priceStatus = 0; // 默认为0，1为正序，2为倒序
		private ImageView img_time, img_price;
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initView(view);
		}

		private void initView(View view) {
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			img_left = view.findViewById(R.id.img_left);
			img_right = view.findViewById(R.id.img_right);
			tv_empty = view.findViewById(R.id.tv_empty);
			img_left.setOnClickListener(this);
			img_right.setOnClickListener(this);
			list_plan = (ListView) view.findViewById(R.id.list_plan);
			list_plan.setEmptyView(tv_empty);
			pb = (ProgressBar) view.findViewById(R.id.pb_loading);
			adapter = new PlaneAdapter(getActivity(), avResultAll);
			list_plan.setAdapter(adapter);		
			
			/**
			 * 设置头部
			 */
			String[] title_sp=getActivity().getIntent().getStringExtra("title").split("-");
			// The header receives the title parts, so a title of the form "A-B" gives two entries.
			adapter.setTitle(title_sp);
			str_departrue_code = getActivity().getIntent().getStringExtra(
					"str_departrue_code");
			str_arrival_code = getActivity().getIntent().getStringExtra(
					"str_arrival_code");
			departrueTime = getActivity().getIntent()
					.getStringExtra("departrueTime");
			tv_empty.setVisibility(View.GONE);
			lly_left = view.findViewById(R.id.lly_left);
			lly_right = view.findViewById(R.id.lly_right);
			lly_left.setOnClickListener(this);
			lly_right.setOnClickListener(this);
			img_time = (ImageView) view.findViewById(R.id.img_time);
			img_price = (ImageView) view.findViewById(R.id.img_price);
		
			// Both calls rely on departrueTime and the route codes read from the intent above, so
			// they must stay after those reads.
			getDate();
			getData();
		}

		/**
		 * Clears both header highlights and shows up arrows, so a newly loaded list starts in
		 * server order and the next header click sorts ascending.
		 */
		private void initSortData() {
			lly_left.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lly_right.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			img_time.setImageResource(R.drawable.ic_up);
			img_price.setImageResource(R.drawable.ic_up);
			timeStatus = 0;
			priceStatus = 0;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_left: // 点击左键
				// Both day buttons stay disabled until the request callback re-enables them, so a
				// second click cannot start an overlapping fetch for another day.
				img_left.setEnabled(false);
				img_right.setEnabled(false);
				String[] split = departrueTime.split("-");
				Calendar cl = CheckUtil.setCalendar(Integer.parseInt(split[0]),
						Integer.parseInt(split[1]), Integer.parseInt(split[2]));
				// departrueTime moves one day back before getData reads it, and the list is
				// emptied first so the old day's flights are not shown while loading.
				departrueTime = CheckUtil.printCalendar(CheckUtil
						.getBeforeDay(cl));
				tv_time.setText(CheckUtil.printCalendarMMDD(cl));
				avResultAll.clear();
				adapter.notifyDataSetChanged();
				getData();
				break;
			case R.id.img_right:// 点击右键
				img_left.setEnabled(false);
				img_right.setEnabled(false);
				String[] split1 = departrueTime.split("-");
				Calendar cl1 = CheckUtil.setCalendar(
						Integer.parseInt(split1[0]),
						Integer.parseInt(split1[1]),
						Integer.parseInt(split1[2]));
				// departrueTime moves one day forward; the rest mirrors the previous-day branch.
				departrueTime = CheckUtil.printCalendar(CheckUtil
						.getAfterDay(cl1));
				tv_time.setText(CheckUtil.printCalendarMMDD(cl1));
				avResultAll.clear();
				adapter.notifyDataSetChanged();
				getData();
				break;
			case R.id.lly_left:// 起飞时间
				lly_left.setBackgroundColor(getResources().getColor(
						R.color.gray_1));
				lly_right.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				// Worked: the first click sorts ascending (status 1), the second descending (2),
				// the third ascending again (1).
				if (timeStatus == 0) {
					timeStatus = 1;
					img_time.setImageResource(R.drawable.ic_up);
					timeSort(false);
				} else if (timeStatus == 1) {
					timeStatus = 2;
					img_time.setImageResource(R.drawable.ic_dn);
					timeSort(true);
				} else if (timeStatus == 2) {
					timeStatus = 1;
					img_time.setImageResource(R.drawable.ic_up);
					timeSort(false);
				}
				break;
			case R.id.lly_right:// 票价
				lly_right.setBackgroundColor(getResources().getColor(
						R.color.gray_1));
				// Only the time header's background is reset; its status is kept, so going back to
				// it continues its own toggle instead of starting over.
				lly_left.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				if (priceStatus == 0) {
					priceStatus = 1;
					img_price.setImageResource(R.drawable.ic_up);
					priceSort(false);
				} else if (priceStatus == 1) {
					priceStatus = 2;
					priceSort(true);
					img_price.setImageResource(R.drawable.ic_dn);
				} else if (priceStatus == 2) {
					priceStatus = 1;
					priceSort(false);
					img_price.setImageResource(R.drawable.ic_up);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * @param type
		 *            false表示升序,true表示倒序
		 **/
		private void timeSort(final boolean type) {
			// Sorts the adapter's list in place and then refreshes; true puts the latest departure
			// first.
			if (adapter != null) {
				List<PlaneBean> avResult = adapter.getAvResult();
				Collections.sort(avResult, new Comparator<PlaneBean>() {
					@Override
					public int compare(PlaneBean lhs, PlaneBean rhs) {
						// DepTime must be in "HH:mm" form; stringToDate gives a Date on a single
						// fixed day, so only the time of day decides order, e.g. "07:30" before
						// "21:05".
						Date lhs_depTime = stringToDate(lhs.getIBE_Flights()
								.getIBE_Flight().getDepTime());
						Date rhs_depTime = stringToDate(rhs.getIBE_Flights()
								.getIBE_Flight().getDepTime());
						return type ? rhs_depTime.compareTo(lhs_depTime)
								: lhs_depTime.compareTo(rhs_depTime);
					}

				});
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * String转date
		 */
		public Date stringToDate(String dateString) {
			// With a ParsePosition, SimpleDateFormat.parse returns null rather than throwing when
			// the text does not match the pattern.
			ParsePosition position = new ParsePosition(0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			Date dateValue = simpleDateFormat.parse(dateString, position);
			return dateValue;
		}

		private void priceSort(final boolean type) {
			if (adapter != null) {
				List<PlaneBean> avResult = adapter.getAvResult();
				Collections.sort(avResult, new Comparator<PlaneBean>() {
					@Override
					public int compare(PlaneBean lhs, PlaneBean rhs) {
						// PriceFare must be an integer string such as "850"; any other text makes
						// Integer.parseInt throw out of the sort.
						int lhs_priceFare = Integer.parseInt(lhs
								.getIBE_Flights().getIBE_Flight().getPriceFare());
						int rhs_priceFare = Integer.parseInt(rhs
								.getIBE_Flights().getIBE_Flight().getPriceFare());
						// true orders from highest to lowest fare.
						return type ? Integer.valueOf(rhs_priceFare).compareTo(lhs_priceFare)
								: Integer.valueOf(lhs_priceFare).compareTo(rhs_priceFare);
					}
				});
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * 设置时期
		 */
		private void getDate() {
			// Only updates the date label, using the same three-part split of departrueTime as the
			// day buttons.
			String[] split = departrueTime.split("-");
			Calendar cl = CheckUtil.setCalendar(Integer.parseInt(split[0]),
					Integer.parseInt(split[1]), Integer.parseInt(split[2]));
			tv_time.setText(CheckUtil.printCalendarMMDD(cl));
		}

		/**
		 * 航班查询
		 */
		private void getData() {
			// The new results arrive in server order, so the sort headers and states are reset to
			// match.
			initSortData();
			tv_empty.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			// Route codes come from the intent, the date from departrueTime, and the direct and
			// eticket flags are always sent as "true".
			OkHttpUtils.get().url("http://op.juhe.cn/flight/sav")
					.addParams("key", HttpStatickey.SKBKEY)
					.addParams("orgCity", str_departrue_code)
					.addParams("dstCity", str_arrival_code)
					.addParams("flightDate", departrueTime)
					.addParams("direct", "true")
					.addParams("eticket", "true").build()
					.execute(new StringCallback() {
						@Override
						public void onError(final Call call, final Exception e) {
							// Re-enables the day buttons so the user can retry; the list keeps
							// whatever it held.
							StaticMethod.showToast(getActivity(), "网络请求失败");
							img_left.setEnabled(true);
							img_right.setEnabled(true);
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(String response) {
							img_left.setEnabled(true);
							img_right.setEnabled(true);
							BaseBean strToBean = CheckUtil.strToBean(response,
									BaseBean.class);
							// Only on result code "200" is the AVResult array inside the result
							// parsed into PlaneBean objects.
							if ("200".equals(strToBean.getResultcode())) {
								String AVResult = JSON.parseObject(
										strToBean.getResult()).getString(
										"AVResult");
								if (AVResult != null) {
									ArrayList<PlaneBean> strToList = CheckUtil
											.strToList(AVResult,
													PlaneBean.class);
									// avResultAll is cleared only on this path, so when AVResult
									// is missing or an error code arrives, the list keeps its
									// earlier contents.
									avResultAll.clear();
									int size = strToList.size();
									for (int i = 0; i < size; i++) {
										PlaneBean.IBEFlightsBean.IBEFlightBean ibe_Flight = strToList
												.get(i).getIBE_Flights()
												.getIBE_Flight();
										// Flights whose fare is "0" are dropped: fares "800", "0",
										// "650" leave two rows.
										if (!ibe_Flight.getPriceFare().equals(
												"0")) {
											avResultAll.add(strToList.get(i));
										}
									}
								}
							} else if ("209602".equals(strToBean.getError_code())) {
								// 没有相关信息时不提示，列表显示空视图
							} else if ("209603".equals(strToBean.getError_code())) {
								StaticMethod.showToast(getActivity(), "接口升级中");
							} else if ("10021".equals(strToBean.getError_code())) {
								StaticMethod.showToast(getActivity(), "接口停用");
							} else if ("10020".equals(strToBean.getError_code())) {
								StaticMethod.showToast(getActivity(), "接口维护");
							} else if ("10014".equals(strToBean.getError_code())) {
								StaticMethod.showToast(getActivity(), "系统内部异常");
							}
							// Runs for every response outcome, so the list redraws and its empty
							// view can appear when nothing was added.
							adapter.notifyDataSetChanged();
							pb.setVisibility(View.GONE);
						}
					});
		}
	}

}
