/*
 * Shows utility ticket items from one of three endpoints, chosen by the "type" intent extra: "1"
 * water, "2" power, "3" gas, with any other value falling back to WATER. The host activity takes
 * its title from the "title" extra and hosts one fragment. That fragment requests the list when
 * its view is created and again on each pull-to-refresh. It shows the host's loading indicator
 * before each request and hides it on both error and success.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.adapter.TicketAdapter;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.TicketBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ActivityWater extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		setTitle(getIntent().getStringExtra("title"));
		return ActivityWaterFragment.getInstance();
	}

	/**
	 * Static nested so the framework can recreate the fragment without an outer activity instance.
	 */
	public static class ActivityWaterFragment extends Fragment {
		private View view;
		private TextView et_view;
		private String type;
		private ArrayList<TicketBean> ticketBeans = new ArrayList<TicketBean>();
		private PullToRefreshListView refershListView; // 下拉刷新ListView
		private TicketAdapter adapter;

		public static ActivityWaterFragment getInstance() {
			ActivityWaterFragment framgnet = new ActivityWaterFragment();
			return framgnet;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.activity_water, container, false);
			initView();
			return view;
		}

		private void initView() {
			et_view = (TextView) view.findViewById(R.id.et_view);
			// The type comes from the host activity's intent and is passed to both the URL choice
			// and TicketAdapter.
			type = getActivity().getIntent().getStringExtra("type");

			refershListView = (PullToRefreshListView) view
					.findViewById(R.id.pull_list);
			refershListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							getData();
						}
					});
			adapter = new TicketAdapter(getActivity(), ticketBeans, type);
			ListView listView = refershListView.getRefreshableView();
			// et_view serves as the list's empty view and also as the place for the load-failure
			// message.
			listView.setEmptyView(et_view);
			listView.setAdapter(adapter);
			getData();
		}

		private void getData() {
			((ActivityWater) getActivity()).showLoading();
			// Hidden before each request so an earlier failure message does not linger while
			// reloading.
			et_view.setVisibility(View.GONE);

			String url = HttpAddress.WATER;

			if ("1".equals(type)) {
				url = HttpAddress.WATER;
			} else if ("2".equals(type)) {
				url = HttpAddress.POWER;
			} else if ("3".equals(type)) {
				url = HttpAddress.GAS;
			}

			OkHttpUtils.get().url(url).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e) {
							// The response can arrive after the fragment is detached; getActivity
							// is then null and the cast would fail.
							if (getActivity() == null) {
								return;
							}
							((ActivityWater) getActivity()).hideLoading();
							// Called on both paths so the pull-to-refresh indicator always stops.
							refershListView.onRefreshComplete();
						}

						@Override
						public void onResponse(String response) {
							if (getActivity() == null) {
								return;
							}

							setData(response);
							((ActivityWater) getActivity()).hideLoading();
							refershListView.onRefreshComplete();
						}
					});
		}

		/**
		 * Reads the response as a BaseBean and parses its data string into TicketBean items,
		 * replacing the list contents. When data is empty, the old items stay and the failure text
		 * is shown.
		 */
		private void setData(String s) {
			BaseBean strToBean = CheckUtil.strToBean(s, BaseBean.class);

			if (!TextUtils.isEmpty(strToBean.getData())) {
				ArrayList<TicketBean> strToList = CheckUtil.strToList(
						strToBean.getData(), TicketBean.class);
				ticketBeans.clear();
				ticketBeans.addAll(strToList);
				adapter.notifyDataSetChanged();
			} else {
				et_view.setVisibility(View.VISIBLE);
				et_view.setText("加载失败,请稍后再试");
			}
		}

	}
}
