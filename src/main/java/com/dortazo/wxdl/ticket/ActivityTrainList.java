/*
 * Lists train tickets between two stations for one day. Station codes, a year-month-day date and a
 * "from-to" title come from the launching intent, and getData posts them with a service key to a
 * remote ticket query. Results are copied into avResultAll, the list the TrainAdapter was built
 * over, and the adapter is notified. The left and right arrows move departrueTime one day back or
 * forward and fetch again; both arrows stay disabled from the tap until a callback re-enables
 * them. Each known non-zero error code maps to a toast, and any non-zero code empties the list.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.TrainAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.TrainBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

public class ActivityTrainList extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		// The same "title" extra is later split on "-" by the fragment.
		setTitle(getIntent().getStringExtra("title"));
		hideLoading();
		return FragmentPlanList.newInstance();
	}

	public static class FragmentPlanList extends Fragment implements
			View.OnClickListener {
		private TrainAdapter adapter;
		private ListView list_plan;
		/**
		 * Created once and handed to the adapter; it is only changed in place with clear and
		 * addAll, so the adapter keeps seeing the current rows.
		 */
		private ArrayList<TrainBean> avResultAll = new ArrayList<TrainBean>();// 全部数据
		private String str_departrue_code;// 出发站code
		private String str_arrival_code;// 到达站code
		/**
		 * Date held as "-"-separated year, month and day; it is sent as the date parameter and
		 * parsed into a Calendar whenever the day is shown or changed.
		 */
		private String departrueTime;// 出发时间
		private TextView tv_empty;
		private ProgressBar pb;
		private TextView tv_time;// 时间
		private View img_left;// 前一天
		private View img_right;// 下一天

		public static FragmentPlanList newInstance() {
			FragmentPlanList fragment = new FragmentPlanList();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_plan_list,
					container, false);
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initView(view);
		}

		private void initView(View view) {

			tv_time = (TextView) view.findViewById(R.id.tv_time);
			img_left = view.findViewById(R.id.img_left);
			img_right = view.findViewById(R.id.img_right);
			tv_empty = (TextView) view.findViewById(R.id.tv_empty);
			img_left.setOnClickListener(this);
			img_right.setOnClickListener(this);
			list_plan = (ListView) view.findViewById(R.id.list_plan);
			list_plan.setEmptyView(tv_empty);
			pb = (ProgressBar) view.findViewById(R.id.pb_loading);
			adapter = new TrainAdapter(getActivity(), avResultAll);
			list_plan.setAdapter(adapter);
			String title = getActivity().getIntent().getStringExtra("title");
			// The title is expected as "from-to", and the split parts go to the adapter.
			String[] title_sp = title.split("-");
			adapter.setTitle(title_sp);
			str_departrue_code = getActivity().getIntent().getStringExtra(
					"str_departrue_code");
			str_arrival_code = getActivity().getIntent().getStringExtra(
					"str_arrival_code");

			departrueTime = getActivity().getIntent().getStringExtra(
					"departrueTime");
			// Kept hidden until a request fails or finishes.
			tv_empty.setVisibility(View.GONE);
			// getDate must come after departrueTime is read, since it parses that string to show
			// the day.
			getDate();
			getData();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_left:
				// Both arrows stay disabled until a callback of the request below re-enables them,
				// so taps can't stack overlapping date changes and requests.
				img_left.setEnabled(false);
				img_right.setEnabled(false);
				// 前一天的逻辑
				String[] split = departrueTime.split("-");
				// Integer.parseInt throws if any of the three parts is not numeric, or fewer than
				// three parts exist.
				Calendar setCalendar = CheckUtil.setCalendar(
						Integer.parseInt(split[0]),
						Integer.parseInt(split[1]),
						Integer.parseInt(split[2]));
				// departrueTime becomes the previous day, so each tap moves one more day back and
				// the next request uses the new date.
				departrueTime = CheckUtil.printCalendar2(CheckUtil
						.getBeforeDay(setCalendar));
				tv_time.setText(CheckUtil.printCalendarMMDD(setCalendar));
				getData();
				break;
			case R.id.img_right:
				img_left.setEnabled(false);
				img_right.setEnabled(false);
				// 下一天的逻辑
				String[] split_r = departrueTime.split("-");
				Calendar setCalendar_r = CheckUtil.setCalendar(
						Integer.parseInt(split_r[0]),
						Integer.parseInt(split_r[1]),
						Integer.parseInt(split_r[2]));
				// Mirrors the left arrow, stepping departrueTime one day forward.
				departrueTime = CheckUtil.printCalendar2(CheckUtil
						.getAfterDay(setCalendar_r));
				tv_time.setText(CheckUtil.printCalendarMMDD(setCalendar_r));
				getData();
				break;
			}
		}

		private void getDate() {
			String[] split = departrueTime.split("-");
			Calendar setCalendar = CheckUtil.setCalendar(
					Integer.parseInt(split[0]), Integer.parseInt(split[1]),
					Integer.parseInt(split[2]));
			// Shows the starting date in month-day form.
			tv_time.setText(CheckUtil.printCalendarMMDD(setCalendar));
		}

		/**
		 * 获取列表数据
		 */
		private void getData() {
			// Each request first hides the empty label and shows the progress bar; both callbacks
			// hide the progress bar again.
			tv_empty.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			OkHttpUtils.post()
					.url("http://apis.juhe.cn/train/yp")
					.addParams("json", "json")
					.addParams("from", str_departrue_code)
					.addParams("to", str_arrival_code)
					.addParams("date", departrueTime)
					.addParams("key", HttpStatickey.TRAINKEY).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							// On a network failure the arrows come back, the progress bar hides
							// and the empty label reports the failure; avResultAll keeps its
							// previous rows.
							StaticMethod.showToast(MyApplication.getInstance(),
									"网络请求失败");
							img_left.setEnabled(true);
							img_right.setEnabled(true);
							pb.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
							tv_empty.setText("请求失败");
						}

						@Override
						public void onResponse(String response) {
							// Arrows are re-enabled before parsing, so another date change is
							// possible whatever the response says.
							img_left.setEnabled(true);
							img_right.setEnabled(true);
							BaseBean strToBean = CheckUtil.strToBean(response,
									BaseBean.class);
							// Error code "0" means success; a null result leaves the previous rows
							// in place but still notifies the adapter.
							if ("0".equals(strToBean.getError_code())) {
								Log.i("TrainList", "请求到数据");
								String AVResult = strToBean.getResult();
								if (AVResult != null) {
									ArrayList<TrainBean> strToList = CheckUtil
											.strToList(AVResult,
													TrainBean.class);
									avResultAll.clear();
									avResultAll.addAll(strToList);
								}
								adapter.notifyDataSetChanged();
							} else if ("202201".equals(strToBean.getError_code())) {
								// Each other listed code gets its own toast; a non-zero code not
								// listed shows no toast but still empties the list below.
								StaticMethod
										.showToast(getActivity(), "车次不能为空");
							} else if ("202202".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "查询不到车次的相关信息");
							} else if ("202203".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "出发站或终点站不能为空");
							} else if ("202204".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "查询不到结果");
							} else if ("202205".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "错误的出发站名称");
							} else if ("202206".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "错误的到达站名称");
							} else if ("202207".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "查询不到余票相关数据哦");
							} else if ("202208".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "错误的请求，请确认传递的参数正确");
							} else if ("202209".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "请求12306网络错误,请重试");
							} else if ("202210".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "12306账号密码错误");
							} else if ("202211".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "邮箱不存在");
							} else if ("202212".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "查询出错");
							} else if ("202213".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "提交订单超时，请重试");
							} else if ("202214".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "出票失败");
							} else if ("202215".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "排队失败");
							} else if ("202216".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "该车次无法预定");
							} else if ("202217".equals(strToBean.getError_code())) {
								StaticMethod.showToast(MyApplication
										.getInstance(), "不合法的座位类型");
							}
							// Clearing on every non-zero code keeps rows from an earlier date from
							// showing under a date whose query failed.
							if (!"0".equals(strToBean.getError_code())) {
								avResultAll.clear();
								adapter.notifyDataSetChanged();
							}
							// Runs for every response outcome, success or error code.
							pb.setVisibility(View.GONE);
						}
					});
		}
	}
}
