/*
 * Shows a pull-to-refresh list of live channels, or one channel's programme schedule when the
 * arguments set "isdetail". initView reads the arguments, picks the matching adapter and hooks
 * pull-to-refresh and empty-view taps to getData. It then starts the first load. getData builds
 * the request URL from type, or in detail mode from the channel id and the "data" argument, and
 * fetches it asynchronously. On success it refills the ArrayList that the active adapter already
 * holds and notifies that adapter, so the lists are cleared and refilled in place and never
 * reassigned.
 */
package com.dortazo.wxdl.ticket.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.adapter.LiveAdapter;
import com.dortazo.wxdl.ticket.video.adapter.LiveDetailAdapter;
import com.dortazo.wxdl.ticket.video.bean.LiveBean;
import com.dortazo.wxdl.ticket.video.bean.LiveDetailBean;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentLive extends Fragment {
	/**
	 * Creates the fragment without arguments, but initView reads getArguments() without a null
	 * check. A caller must therefore attach a Bundle with "isdetail" and "type" before the view is
	 * created, plus "listBean" and "data" in detail mode.
	 */
	public static FragmentLive newInstance() {
		FragmentLive fragmentPlaneOrder = new FragmentLive();
		return fragmentPlaneOrder;
	}

	private PullToRefreshListView pulllist;
	private TextView empty;
	private LiveAdapter adapter;
	/**
	 * Each list is handed to its adapter once in initView, and getData changes it in place so that
	 * the adapter sees the new rows after notifyDataSetChanged.
	 */
	private ArrayList<LiveBean.ListBean> beanArrayList = new ArrayList<>();
	private ArrayList<LiveDetailBean> liveDetailBeens = new ArrayList<>();
	private View pb_loading;
	private String type;
	private static final String TAG = "FragmentLive";
	private com.dortazo.wxdl.ticket.video.adapter.LiveDetailAdapter liveDetailAdapter;
	private LiveBean.ListBean listBean;
	/**
	 * Read once from the arguments; it decides which adapter is used, which URL is requested and
	 * how the response is parsed.
	 */
	private boolean isdetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plane_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// When the fragment is detached, setup stops before any view is wired, so no request
		// starts.
		if (getActivity() == null) {
			return;
		}

		isdetail = getArguments().getBoolean("isdetail");
		if (isdetail) {
			// Only detail mode needs the channel bean; the detail adapter and the schedule URL
			// both dereference it.
			listBean = (LiveBean.ListBean) getArguments().getSerializable("listBean");
		}
		type = getArguments().getString("type");

		pulllist = (PullToRefreshListView) view.findViewById(R.id.pull_list);
		empty = (TextView) view.findViewById(android.R.id.empty);
		final ListView refreshableView = pulllist.getRefreshableView();
		// The ListView shows the empty TextView by itself whenever the adapter has no rows.
		refreshableView.setEmptyView(empty);

		pb_loading = view.findViewById(R.id.pb_loading);
		// 从详情页跳转
		if (isdetail) {
			liveDetailAdapter = new LiveDetailAdapter(getActivity(), liveDetailBeens, listBean.getLive_url(), listBean.getTitle(), type, listBean.getLiveid());
			refreshableView.setAdapter(liveDetailAdapter);
		} else {
			adapter = new LiveAdapter(beanArrayList, getActivity(), type);
			refreshableView.setAdapter(adapter);
		}

		pulllist.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 未登陆
				if (Constant.userId == 0) {
					pulllist.onRefreshComplete();
				} else {
					getData();
				}
			}
		});

		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pb_loading.setVisibility(View.VISIBLE);
				getData();
			}
		});

		// The first load runs without the login check that pull-to-refresh applies.
		pb_loading.setVisibility(View.VISIBLE);
		getData();

		empty.setText("暂无数据");
	}

	private void getData() {
		// Outside detail mode, a type other than "1" or "2" leaves the URL empty.
		String url = "";
		if ("1".equals(type)) {//视频直播
			url = Constant.NEWIP + "Json?method=livePay&&type=1";
		} else if ("2".equals(type)) {//音频直播
			url = Constant.NEWIP + "Json?method=livePay&&type=2";
		}

		if (isdetail) {
			String data = getArguments().getString("data");
			// Detail mode replaces the type-based URL with a schedule query built from the channel
			// id and the "data" argument.
			url = "http://php.livetv.example/api/program_list.php?channelid=" + listBean.getLiveid() + "&time=" + data;
		}
		Log.d(TAG, "getData: url ---> " + url);
		// The empty view stays hidden while the request runs; the rows loaded earlier remain
		// visible.
		empty.setVisibility(View.GONE);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// On failure the empty view shows a retry message, and tapping it calls getData
				// again.
				pulllist.onRefreshComplete();
				pb_loading.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				empty.setText("获取直播列表失败,点击重新加载");
			}

			@Override
			public void onResponse(String response) {
				// 从详情页跳转
				if (isdetail) {
					ArrayList<LiveDetailBean> liveDetailBeen = CheckUtil.strToList(response, LiveDetailBean.class);
					// An empty or unparsable response keeps the rows that were shown before.
					if (liveDetailBeen != null && liveDetailBeen.size() > 0) {
						liveDetailBeens.clear();
						liveDetailBeens.addAll(liveDetailBeen);
					} else {
						empty.setText("暂无数据");
					}
					liveDetailAdapter.notifyDataSetChanged();
					// 直播列表
				} else {
					LiveBean liveBean = CheckUtil.strToBean(response, LiveBean.class);
					if (liveBean != null) {
						List<LiveBean.ListBean> list = liveBean.getList();
						if (list != null && list.size() > 0) {
							beanArrayList.clear();
							beanArrayList.addAll(list);
						} else {
							empty.setText("暂无数据");
						}
					} else {
						empty.setText("暂无数据");
					}
					adapter.notifyDataSetChanged();
				}

				// Runs after every successful response, so a retry message left by an earlier
				// failure is replaced by the no-data text.
				empty.setText("暂无数据");

				pulllist.onRefreshComplete();
				pb_loading.setVisibility(View.GONE);
				pulllist.onRefreshComplete();

			}
		});
	}

}
