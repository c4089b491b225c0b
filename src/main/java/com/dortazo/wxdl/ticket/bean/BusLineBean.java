/*
 * Bus line with number, direction, fare, first and last bus times and its stops. Every value is a
 * string, including the fare and times. Both this class and its stop class implement Serializable
 * with a fixed serialVersionUID of 1L.
 */
package com.dortazo.wxdl.ticket.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A bus line: number, direction, fare, first/last bus and its stops in order. */
public class BusLineBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String linenumber;
	private String direction;
	private String price;
	private String starttime;
	private String endtime;
	/**
	 * Stops in the order received; each also carries its position as the string orders.
	 */
	private ArrayList<BusListBean> lists;

	public String getLinenumber() {
		return linenumber;
	}

	public void setLinenumber(String linenumber) {
		this.linenumber = linenumber;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public ArrayList<BusListBean> getLists() {
		return lists;
	}

	public void setLists(ArrayList<BusListBean> lists) {
		this.lists = lists;
	}

	/** A stop of the line: its place in the line and its name. */
	public static class BusListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Position as text; sorted as strings, "10" would come before "2".
		 */
		private String orders;
		private String linename;

		public String getOrders() {
			return orders;
		}

		public void setOrders(String orders) {
			this.orders = orders;
		}

		public String getLinename() {
			return linename;
		}

		public void setLinename(String linename) {
			this.linename = linename;
		}
	}
}
