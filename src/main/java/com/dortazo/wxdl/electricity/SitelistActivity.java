/*
 * Lists service sites near the device's stored coordinates within a chosen distance band. Each
 * load runs LoadBindData, which calls RestService.GetPowerpoint off the main thread with
 * Constant.lat, Constant.lng and the band code m_distance. It then stores the result in the
 * MyApplication instance and turns each site into a map of strings for WaterSiteadapter. The first
 * load starts from initView, and later loads start from the refresh button and from a pick in the
 * distance dialog built by onCreateDialog. The destroyed flag and onDestroy keep a late result
 * from touching the page or the shared list after it closes.
 */
package com.dortazo.wxdl.electricity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.electricity.util.RestService;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.dortazo.wxdl.water.adapter.WaterSiteadapter;
import com.dortazo.wxdl.water.model.SiteImp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SitelistActivity extends BaseActivity {

	WaterSiteadapter adapter;
	/** 进度条容器 **/
	private RelativeLayout progressRelativeLayout;
	/** 进度条 **/
	private ProgressBar progressbar;
	/** 进度条下方显示记载状态的textview **/
	private TextView progressText;
	/** 刷新 **/
	private Button freshBtn;
	private ListView listView;
	MyApplication application = null;
	TextView content_text;// 空列表提示
	private TextView title;// 中间的标题:距离
	private Button back;// 返回按钮
	private ImageView noData;
	/**
	 * These are the dialog labels, and label index i maps to band code i + 1 in setDistance.
	 */
	private String[] distance = { "500米", "1000米", "2000米" };// 距离选项
	/**
	 * The band code sent as the distance argument; the default "2" matches the second label.
	 */
	private String m_distance = "2";
	/** 页面已销毁 **/
	private boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_sitelist);

		// The application object holds the current site list, and onDestroy clears it.
		application = (MyApplication) getApplicationContext();// 创建全局变量,用于存储站点信息

		initView();// 初始化页面控件

		// 防坐标为空
		if (Constant.lat == null) {
			Toast.makeText(this, "未获得地理位置信息,请确认GPS是否开启或wifi是否获取到经纬度", Toast.LENGTH_SHORT)
					.show();
		}

		// 没有网络情况
		if (!isNetworkAvailable()) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			progressRelativeLayout.setVisibility(View.GONE);
		}

	}

	// 初始化页面控件资源
	private void initView() {
		progressRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.elec_sitelist_progressRelativeLayout);
		progressbar = (ProgressBar) this
				.findViewById(R.id.elec_sitelist_progressbar);

		progressText = (TextView) this
				.findViewById(R.id.elec_sitelist_progressText);
		freshBtn = (Button) this.findViewById(R.id.elec_sitelist_progressButton);
		freshBtn.setOnClickListener(listener);

		listView = (ListView) this.findViewById(R.id.elec_site_list);

		content_text = (TextView) this
				.findViewById(R.id.elec_sitelist_no_content);

		// 设置列表可获取焦点
		listView.setFocusable(true);

		adapter = new WaterSiteadapter(this);

		// The first load starts before the title and back button are looked up. Its result arrives
		// on the main thread only after onCreate returns, so those views are set by then.
		LoadBindData load = new LoadBindData();
		load.execute();

		// 标题
		title = (TextView) this.findViewById(R.id.ele_function);

		// 返回按钮
		back = (Button) this.findViewById(R.id.button_back);

		noData = (ImageView) findViewById(R.id.live_no_data_img);

		// 返回按钮响应
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SitelistActivity.this.finish();
			}
		});

		// 按钮设置距离
		LinearLayout middletitle = (LinearLayout) this
				.findViewById(R.id.middle_linearlayout);
		middletitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 is the only id that onCreateDialog handles.
				showDialog(2);
			}
		});

		Button map_button = (Button) this.findViewById(R.id.map_button);
		map_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		application.setWaterSiteimp(null);
		super.onDestroy();
	}

	/**
	 * 刷新按钮监听器
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns the loading panel to its busy state, which a failed load had replaced with
			// the refresh button, and then reloads.
			progressbar.setVisibility(View.VISIBLE);
			progressText.setText("正在获取数据....");
			freshBtn.setVisibility(View.INVISIBLE);
			LoadBindData load = new LoadBindData();
			load.execute();
		}
	};

	/**
	 * 距离选择
	 * 
	 * @param which
	 */
	public void setDistance(int which) {
		// A value outside 0..2 keeps the current code but still reloads.
		if (which == 0) {
			m_distance = "1";

		} else if (which == 1) {
			m_distance = "2";
		} else if (which == 2) {
			m_distance = "3";
		}

		LoadBindData load = new LoadBindData();
		load.execute();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			AlertDialog disidialog = new AlertDialog.Builder(this)
					.setTitle("选择距离范围")
					.setItems(distance, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The shared list is emptied before the new load replaces it.
							if (application.getWaterSiteimp() != null) {
								if (application.getWaterSiteimp().size() > 0) {
									application.getWaterSiteimp().clear();// 清空list
								}

							}
							title.setText(distance[which]);// 设置标题距离选择
							setDistance(which);
						}
					}).create();

			dialog = disidialog;
			break;

		}

		return dialog;
	}

	/**
	 * 异步类，加载站点list
	 * 
	 */
	public class LoadBindData extends AsyncTask<String, String, String> {

		List<SiteImp> sitelistMessage = null;// 站点loading信息

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// A null model leaves sitelistMessage null, which onPostExecute shows as no data.
			BaseDataModel<List<SiteImp>> m = RestService.GetPowerpoint(""
					+ Constant.lat, "" + Constant.lng, m_distance);
			if (m != null) {

				sitelistMessage = m.getData();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			if (sitelistMessage != null) {
				application.setWaterSiteimp(sitelistMessage);
				progressRelativeLayout.setVisibility(View.GONE);// 隐藏loading容器

				List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
				for (SiteImp obj : sitelistMessage) {
					Map<String, String> map = new HashMap<String, String>();
					double distance = obj.getDistance();
					DecimalFormat df = new DecimalFormat("#.## ");
					// The distance is divided by 1000 for kilometres. The pattern keeps up to two
					// decimals, drops trailing zeros and keeps its trailing space, so 1234 becomes
					// "1.23 " and 2000 becomes "2 ".
					String jl = df.format(distance / 1000);// 换算为公里,保留两位小数
					map.put("isNear", "" + obj.getP_PiontNear());
					map.put("sitetitle", obj.getName());
					map.put("distance", jl + "公里");
					map.put("siteaddress", obj.getAddress());
					map.put("sitetel", obj.getPhone());
					listitem.add(map);

				}
				adapter.setItems(listitem);
				listView.setAdapter(adapter);

				adapter.notifyDataSetChanged();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

			} else {
				// A null result clears the rows and turns the loading panel into a "no data"
				// message with the refresh button.
				adapter.setItems(null);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				progressRelativeLayout.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				freshBtn.setVisibility(View.VISIBLE);
				progressText.setText("暂无数据");
			}
			super.onPostExecute(result);
		}
	}
}
