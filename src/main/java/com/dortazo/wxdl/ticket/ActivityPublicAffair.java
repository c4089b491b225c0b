/*
 * Shows the public-utility screen. Three fixed rows log a tracker event and open bundled HTML
 * pages in WebviewActivity, and the list below is filled with notices fetched from
 * HttpAddress.NOTICE. The request starts during view setup; setData parses the reply into
 * publicAffairBeans, which the inner adapter reads directly. Tapping a notice opens ActivityWater
 * with that notice's type and a title chosen from that type.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 类: ActivityPublicAffair
 * 功能：公共事务
 */
public class ActivityPublicAffair extends BaseActivity implements
		OnClickListener {

	private ListView list_tz;
	private PublicAffairAdapter adapter;
	/**
	 * Backing list for PublicAffairAdapter; setData refills it in place and the adapter reads it
	 * by position.
	 */
	private ArrayList<PublicAffairBean> publicAffairBeans = new ArrayList<PublicAffairBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("公共事业");
		setInitLayout(R.layout.activity_public_affair);
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_water).setOnClickListener(this);
		findViewById(R.id.rl_power).setOnClickListener(this);
		findViewById(R.id.rl_gas).setOnClickListener(this);

		list_tz = (ListView) findViewById(R.id.list_tz);
		adapter = new PublicAffairAdapter();
		list_tz.setAdapter(adapter);
		getData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_water) {
			// Each fixed row passes a type string, a title and a local asset page to
			// WebviewActivity.
			MobileAppTracker.trackEvent("缴费地址", "", "公共事务", 100,
					ActivityPublicAffair.this);
			startActivity(new Intent(ActivityPublicAffair.this,
					WebviewActivity.class).putExtra("type", "1").putExtra(
					"title", "联合缴费地址").putExtra("url",
					"file:///android_asset/pay_address.htm"));
		} else if (id == R.id.rl_power) {
			MobileAppTracker.trackEvent("缴费方式", "", "公共事务", 100,
					ActivityPublicAffair.this);
			startActivity(new Intent(ActivityPublicAffair.this,
					WebviewActivity.class).putExtra("type", "2").putExtra(
					"title", "联合缴费方式").putExtra("url",
					"file:///android_asset/pay_style.htm"));
		} else if (id == R.id.rl_gas) {
			MobileAppTracker.trackEvent("缴费标准", "", "公共事务", 100,
					ActivityPublicAffair.this);
			startActivity(new Intent(ActivityPublicAffair.this,
					WebviewActivity.class).putExtra("type", "3").putExtra(
					"title", "联合缴费标准").putExtra("url",
					"file:///android_asset/pay_biaozhui.htm"));
		}
	}

	private void getData() {
		String url = HttpAddress.NOTICE;
		// The request is asynchronous and errors are ignored, so on failure the list keeps its
		// current rows, which on first load means it stays empty.
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				setData(response);
			}
		});
	}

	private void setData(String response) {
		BaseBean strToBean = CheckUtil.strToBean(response, BaseBean.class);
		// Rows are replaced only when the reply reports success; otherwise the old rows stay.
		if (strToBean.isOk()) {
			ArrayList<PublicAffairBean> strToList = CheckUtil.strToList(
					strToBean.getData(), PublicAffairBean.class);
			publicAffairBeans.clear();
			publicAffairBeans.addAll(strToList);
			adapter.notifyDataSetChanged();
			CheckUtil.setListViewHeightBasedOnChildren(list_tz);
		}
	}

	class PublicAffairAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return publicAffairBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return publicAffairBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityPublicAffair.this)
						.inflate(R.layout.item_pulicaffair, null);
			}
			TextView txt_water = (TextView) CheckUtil.get(convertView,
					R.id.txt_water);

			PublicAffairBean publicAffairBean = publicAffairBeans
					.get(position);
			final String type = publicAffairBean.getType();

			txt_water.setText(publicAffairBean.getTitle());
			// The listener is set again on every bind, so a recycled row opens the notice now at
			// its position rather than the one it first showed.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = "";
					// Types 1, 2 and 3 map to the water, power and gas titles; any other type is
					// passed with an empty title.
					if ("1".equals(type)) {
						title = "水务";
					} else if ("2".equals(type)) {
						title = "电力";
					} else if ("3".equals(type)) {
						title = "燃气";
					}
					startActivity(new Intent(ActivityPublicAffair.this,
							ActivityWater.class).putExtra("type", type)
							.putExtra("title", title));
				}
			});

			return convertView;
		}
	}

	public static class PublicAffairBean extends BaseBean {
		private String title;
		private String type;
		private String content;
		private String addtime;

		/**
		 * A missing or empty type is reported as 1, so such notices open as water items.
		 */
		public String getType() {
			return TextUtils.isEmpty(type) ? "1" : type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

	}

}
