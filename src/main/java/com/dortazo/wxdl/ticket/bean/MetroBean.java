/*
 * Holds one metro line record with its text fields and a list of stations, each a MetroMode with
 * an order string and a name. Every string getter in both classes maps null or empty to "".
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

import java.util.ArrayList;

public class MetroBean extends BaseBean {

	private String id;
	private String linename;
	private String startsite;
	private String endsite;
	private String starttime;
	private String endtime;
	/**
	 * Starts as an empty list, so getLists returns null only after setLists(null). setLists stores
	 * the given list reference, so later changes to that list show here.
	 */
	private ArrayList<MetroMode> lists = new ArrayList<>();

	public ArrayList<MetroMode> getLists() {
		return lists;
	}

	public void setLists(ArrayList<MetroMode> lists) {
		this.lists = lists;
	}

	public MetroBean() {
		super();
	}
	

	public String getId() {
		return TextUtils.isEmpty(id)?"":id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinename() {
		return TextUtils.isEmpty(linename)?"":linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getStartsite() {
		return TextUtils.isEmpty(startsite)?"":startsite;
	}

	public void setStartsite(String startsite) {
		this.startsite = startsite;
	}

	public String getEndsite() {
		return TextUtils.isEmpty(endsite)?"":endsite;
	}

	public void setEndsite(String endsite) {
		this.endsite = endsite;
	}

	public String getStarttime() {
		return TextUtils.isEmpty(starttime)?"":starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return TextUtils.isEmpty(endtime)?"":endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	
	
	
	
	/**
	 * orders is a String, so ordering stations by it compares text, where "10" comes before "9",
	 * unless the value is parsed first.
	 */
	public static class MetroMode {
		private String orders;
		private String name;

		public  MetroMode() {
			super();
		}
		public String getName() {
			return TextUtils.isEmpty(name)?"":name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOrders() {
			return TextUtils.isEmpty(orders)?"":orders;
		}

		public void setOrders(String orders) {
			this.orders = orders;
		}

	}
	
	
}
