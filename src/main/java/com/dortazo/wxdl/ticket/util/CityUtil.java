/*
 * Loads the province, city and county tree from the cityString.txt asset and serves lookups on it
 * through static state. cityInit reads the raw JSON once into CITY_LIST_STR, initData parses it on
 * a background thread into provinceList and proviceNameData, and getCityList and getAreaList then
 * walk the tree one level at a time.
 */
package com.dortazo.wxdl.ticket.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.city.AreaVo;
import com.dortazo.wxdl.ticket.bean.city.CityVo;
import com.dortazo.wxdl.ticket.bean.city.ProvinceVo;
import com.dortazo.wxdl.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CityUtil {

	public static String CITY_LIST_STR = "";
	public static ArrayList<String> proviceNameData = new ArrayList<String>();
	public static ArrayList<ProvinceVo> provinceList = new ArrayList<ProvinceVo>();
	public static void cityInit(Context context){
		// CITY_LIST_STR is set only after the whole file is read, so a failed read leaves it empty
		// and the next call reads again.
		if(TextUtils.isEmpty(CITY_LIST_STR)){
			BufferedReader bufReader = null;
			try {
				InputStreamReader inputReader = new InputStreamReader(
				context.getResources().getAssets().open("cityString.txt"));
				bufReader = new BufferedReader(inputReader);
				String line = "";
				String Result = "";
				// Lines are joined with no separator, so the asset is handled as one JSON text.
				while ((line = bufReader.readLine()) != null){
					Result += line;
				}
				CITY_LIST_STR = Result;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtil.closeQuietly(bufReader);
			}
		}
	}
	public static String getStaticCityList(){
		return CITY_LIST_STR;
	}
	public static ArrayList<String> getproviceNameData(Context context){
		synchronized (proviceNameData) {
			// When empty, this starts the background fill and returns at once, so the first call
			// can return a list that is filled in place later.
			if (proviceNameData.size() <= 0) {
				initData(context);
				return proviceNameData;
			}else{
				return proviceNameData;
			}
		}
	}
	public static void initData(Context msgContext){
		cityInit(msgContext);
		Thread readThread = new Thread(new Runnable() {

			@Override
			public void run() {
				provinceList = getProvinceList();
				synchronized (proviceNameData) {
					proviceNameData.clear();
					for (int i = 0; i < provinceList.size(); i++) {
						proviceNameData.add(provinceList.get(i).getName());
					}
				}
			}
		});
		readThread.start();
	}

	public static ArrayList<ProvinceVo> getProvinceList(){
		
		ArrayList<ProvinceVo> provinceList = null;
		BaseBean baseBean;
			String cityList = CITY_LIST_STR;
			baseBean = CheckUtil.strToBean(cityList, BaseBean.class);
			// Provinces sit in the dataList field of the object in BaseBean's data; no data object
			// yields an empty list.
			JSONObject object = JSON.parseObject(baseBean.getData());
			if (object == null) {
				provinceList = new ArrayList<ProvinceVo>();
			}else{
				String AVResult = object.getString("dataList");
				provinceList = CheckUtil.strToList(AVResult, ProvinceVo.class);
				
			}
		
		return provinceList;
	}
	public static ArrayList<CityVo> getCityList(String province){
		ArrayList<CityVo> citylist = new ArrayList<CityVo>();
		// Matching is by exact province name; a miss, or a call before the background load
		// replaces the empty provinceList, gives an empty list.
		int count = provinceList.size();
		for (int i = 0; i < count; i++) {
			if (province.equals(provinceList.get(i).getName())) {
				citylist = provinceList.get(i).getCity();
				break;
			}
		}
		return citylist;
	}
	public static ArrayList<AreaVo> getAreaList(ArrayList<CityVo> cityList,
			String city){
		ArrayList<AreaVo> arealist = new ArrayList<AreaVo>();
		for (CityVo cityVo : cityList) {
			if (city.equals(cityVo.getName())) {
				arealist = cityVo.getCounty();
				break;
			}
		}
		return arealist;
	}	
}
