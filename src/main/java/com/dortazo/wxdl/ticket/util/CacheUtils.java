/*
 * Keeps one process-wide cache of city names and their spellings, parsed from a JSON list stored
 * in preferences under HttpStatickey.SPCITYNAME. The constructor loads it once, and the getters
 * retry the load while the bean list is still null before handing back two parallel lists built
 * from it.
 */
package com.dortazo.wxdl.ticket.util;

import android.content.Context;

import com.dortazo.wxdl.ticket.bean.CitySpellBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.util.PreferenceUtil;

import java.util.ArrayList;

public class CacheUtils {

	private static CacheUtils instance;
	private ArrayList<String> citys;
	private ArrayList<String> spells;
	private ArrayList<CitySpellBean> citySpellBeans;
	
	private Context mContext;
	
	/**
	 * The first caller's context is kept for every later reload; contexts passed later are
	 * ignored.
	 */
	public static CacheUtils getInstance(Context context){
		if (instance == null) {
			instance = new CacheUtils(context);
		}
		return instance;
	}
	private CacheUtils(Context context){
		mContext = context;
		getSP(mContext);
		
	}
	private void getSP(Context context){
		String string = PreferenceUtil.getString(context, HttpStatickey.SPCITYNAME, HttpStatickey.SPCITYNAME);
		if (string != null) {
			citySpellBeans = CheckUtil.strToList(string, CitySpellBean.class);
			initCitySpellBeans();
		}
	}

	public ArrayList<CitySpellBean> getCitySpellBeans(){
		if (citySpellBeans == null || citySpellBeans.size() < 0) {
			getSP(mContext);
		}
		return citySpellBeans;
	}
	
	/**
	 * Both lists load from preferences on first use after the city list is stored, and are empty before.
	 */
	public ArrayList<String> getCitys() {
		getCitySpellBeans();
		return citys == null ? new ArrayList<String>() : citys;
	}
	public ArrayList<String> getSpells() {
		getCitySpellBeans();
		return spells == null ? new ArrayList<String>() : spells;
	}
	
	/**
	 * Rebuilds both lists from citySpellBeans so that index i of citys and spells comes from the
	 * same bean; citySpellBeans must be non-null here.
	 */
	public void initCitySpellBeans(){
		citys = new ArrayList<String>();
		spells = new ArrayList<String>();
		for(int i =0;i < citySpellBeans.size(); i++){
			citys.add(citySpellBeans.get(i).getCity());
			spells.add(citySpellBeans.get(i).getSpell());
		}
	}
}
