/*
 * Serves two lookups from one input screen, chosen by the intent's "type" extra. "jp" takes a
 * ticket number and opens ActivityPlanQueryDetail with it. "tq" turns a city name into a code,
 * fetches airport weather and passes the raw result to ActivityWeather. With any other type the
 * title and hint stay unset and the submit button does nothing.
 */
package com.dortazo.wxdl.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 机票号查询与机场天气查询
 */
public class ActivityPlanQuery extends BaseActivity implements
		View.OnClickListener {
	private EditText et_input;
	/**
	 * Read once in initView; it decides both the prompt shown and what the submit button does.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.activity_plane_query);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		type = getIntent().getStringExtra("type");
		if ("jp".equals(type)) {
			setTitle("机票号查询");
			et_input.setHint("请输入机票号");
		} else if ("tq".equals(type)) {
			setTitle("机票天气");
			et_input.setHint("请输入机场所在城市");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			String str_input = et_input.getText().toString();
			if ("jp".equals(type)) {
				if (TextUtils.isEmpty(str_input)) {
					StaticMethod.showToast(this, "请输入机票号");
				} else {
					// The only check on the ticket number is that it is non-empty; it is passed as
					// the "ticketNo" extra.
					startActivity(new Intent(this, ActivityPlanQueryDetail.class)
							.putExtra("ticketNo", str_input));
				}
			} else if ("tq".equals(type)) {
				getWF();
			}
		}
	}

	/** 天气查询获取cityCode */
	Dialog showLoading;
	/**
	 * Converts the city name with CheckUtil.getSpells; an empty code means the city is
	 * unsupported, and no request is sent.
	 */
	private void getWF() {
		String str_input = et_input.getText().toString();
		if (TextUtils.isEmpty(str_input)) {
			StaticMethod.showToast(this, "请输入城市名称");
		} else {
			String city_code = CheckUtil.getSpells(str_input,this);
			if (TextUtils.isEmpty(city_code)) {
				StaticMethod.showToast(this, "暂不支持该城市机场天气查询");
			} else {
				// The dialog is kept in a field so either callback can dismiss it, and each
				// callback checks isShowing before doing so.
				showLoading = DialogLoading.showLoading(this, null);
				OkHttpUtils.get().url("http://op.juhe.cn/flight/wf")
						.addParams("key", HttpStatickey.SKBKEY)
						.addParams("cityCode", city_code)
						.build().execute(new StringCallback() {
							@Override
							public void onError(final Call call, final Exception e) {
								if(showLoading!=null && showLoading.isShowing()){
									showLoading.dismiss();
								}
								StaticMethod.showToast(ActivityPlanQuery.this, "网络异常");
							}
							@Override
							public void onResponse(String response) {
								if(showLoading!=null && showLoading.isShowing()){
									showLoading.dismiss();
								}
								BaseBean strToBean = CheckUtil.strToBean(response,
										BaseBean.class);
								// On "200" the result string goes unparsed to ActivityWeather as
								// "data"; listed error codes show a toast, and any other code
								// shows nothing.
								if ("200".equals(strToBean.getResultcode())) {
									startActivity(new Intent(ActivityPlanQuery.this,
											ActivityWeather.class).putExtra("data",
													strToBean.getResult()));
								}else if ("209602".equals(strToBean.getError_code())) {
									StaticMethod.showToast(ActivityPlanQuery.this, "没有相关信息");
								}else if ("209603".equals(strToBean.getError_code())) {
									StaticMethod.showToast(ActivityPlanQuery.this, "接口升级中");
								}else if ("10021".equals(strToBean.getError_code())) {
									StaticMethod.showToast(ActivityPlanQuery.this, "接口停用");
								}else if ("10020".equals(strToBean.getError_code())) {
									StaticMethod.showToast(ActivityPlanQuery.this, "接口维护");
								}else if ("10014".equals(strToBean.getError_code())) {
									StaticMethod.showToast(ActivityPlanQuery.this, "系统内部异常");
								}
							}
						});
			}
		}
	}
}
