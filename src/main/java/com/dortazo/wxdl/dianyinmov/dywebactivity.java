package com.dortazo.wxdl.dianyinmov;

import android.os.Bundle;

import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.util.Constant;

/** 电影: the cinema listings web page (films showing, cinemas, ticket booking). */
public class dywebactivity extends WebviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "电影");
		getIntent().putExtra("url", Constant.NEWIP + "dianying/index?uid=" + Constant.userId);
		super.onCreate(savedInstanceState);
	}
}
