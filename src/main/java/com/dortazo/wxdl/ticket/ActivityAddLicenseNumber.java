/*
 * Shows a screen to add a licence plate, whose province row opens a StringSelect picker. When the
 * view is built, initData fills the picker with ten entries labelled by index, and a tap on
 * rl_select_city shows it. The picker's result handler is empty, so a choice changes nothing on
 * this screen.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.pickerView.StringSelect;

import java.util.ArrayList;

/**
 * 车牌号
 */
public class ActivityAddLicenseNumber extends SingleFragmentActivity {


	@Override
	protected Fragment createFragment() {
		// Fixed title; the screen reads no intent extras.
		setTitle("添加车牌号");
		hideLoading();
		return FragmentAddLicenseNumber.newInstance();
	}


	public static class FragmentAddLicenseNumber extends Fragment implements View.OnClickListener {

		/**
		 * Created in initData, which onViewCreated calls before any click can arrive, so onClick
		 * never sees it null.
		 */
		private StringSelect stringSelect;

		public static FragmentAddLicenseNumber newInstance() {
			FragmentAddLicenseNumber fragmentAddLicenseNumber = new FragmentAddLicenseNumber();
			return fragmentAddLicenseNumber;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_add_licensenumber, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initView(view);
			initData();
		}

		private void initView(View view) {
			view.findViewById(R.id.rl_select_city).setOnClickListener(this);
		}

		/**
		 * 省份数据获取
		 */
		private void initData() {
			// Entries read "0省份" up to "9省份", one for each index from 0 to 9.
			ArrayList<String> seleArrayList = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				seleArrayList.add(i + "省份");
			}
			stringSelect = new StringSelect(getActivity(), new StringSelect.ResultHandlerStr() {
				@Override
				public void handle(String str) {

				}
			}, seleArrayList);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_select_city:

					stringSelect.show();
					break;
			}
		}
	}
}
