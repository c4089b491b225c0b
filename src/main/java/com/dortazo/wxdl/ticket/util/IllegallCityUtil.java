/*
 * Lookup helpers over a list of provinces, each holding its cities. Searches compare exact strings
 * and, on a miss, return an empty list, an empty string or a blank record.
 */
package com.dortazo.wxdl.ticket.util;

import android.util.Log;

import com.dortazo.wxdl.ticket.bean.ResultBean.IllegallCityBean;
import com.dortazo.wxdl.ticket.bean.ResultBean.IllegallCityMode;

import java.util.ArrayList;

public class IllegallCityUtil {
	public static ArrayList<IllegallCityMode> getCity(
			String strName, ArrayList<IllegallCityBean> allProviceList) {
		ArrayList<IllegallCityMode> cityList = new ArrayList<IllegallCityMode>();
		// Null province entries are skipped, and if several entries share the name, their city
		// lists are merged in order.
		for (IllegallCityBean illegallCityBean : allProviceList) {
			if(illegallCityBean != null){
				if (strName.equals(illegallCityBean
						.getProvince())) {
					cityList.addAll(illegallCityBean.getCitys());
				}
			}
		}
		return cityList;
	}

	public static IllegallCityMode getCityBean(String cityName, ArrayList<IllegallCityMode> cityList) {
		IllegallCityMode cityBean = new IllegallCityMode();
		Log.i("IllegallCityUtil", "城市的size=" + cityList.size());
		// The loop does not stop on a match, so with duplicate names the last one wins; no match
		// returns a new empty IllegallCityMode.
		for (IllegallCityMode illegallCityMode : cityList) {
			if (cityName.equals(illegallCityMode.getCity_name())) {
				cityBean = illegallCityMode;
			}
		}
		return cityBean;
	}

	public static String getCapitalName(String strName, ArrayList<IllegallCityBean> allProviceList) {
		// The capital is taken to be the first city listed under the province.
		String cityName = "";
		if (getCity(strName,allProviceList) != null&&
				getCity(strName,allProviceList).size() > 0) {
			cityName = getCity(strName,allProviceList).get(0).getCity_name();
		}
		return cityName;
	}
	public static ArrayList<String> getSimpleList(ArrayList<IllegallCityBean> allProviceList) {
		ArrayList<String> simpleList = new ArrayList<String>();
		// Provinces with no cities add nothing, so the result can be shorter than the input and
		// its indexes need not line up with it.
		for (IllegallCityBean illegallCityBean : allProviceList) {
			ArrayList<IllegallCityMode> cityList = illegallCityBean.getCitys();
			if(cityList != null && cityList.size()>0){
				simpleList.add(cityList.get(0).getAbbr());
			}
		}
		return simpleList;
	}

	public static String getSipmle(String str, ArrayList<IllegallCityBean> allProviceList) {
		String simpleStr = "";
		ArrayList<IllegallCityMode> city = getCity(str,allProviceList);
		if(city != null && city.size()>0){
			simpleStr = city.get(0).getAbbr();
		}
		return simpleStr;
	}
	public static ArrayList<String> getLetter() {
		ArrayList<String> strList = new ArrayList<String>();
		// Splitting on single spaces yields the 26 letters A to Z in order.
		String aa ="A B C D E F G H I J K L M N O P Q R S T U V W X Y Z";
		String[] as = aa.split(" ");
		for (int i = 0; i < as.length; i++) {
			strList.add(as[i]);
		}
		return strList;
	}
	
}
