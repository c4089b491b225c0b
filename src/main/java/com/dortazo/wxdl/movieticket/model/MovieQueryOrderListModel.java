/*
 * Models the order list reply: list holds one OrderListItem per order, with its number, poster,
 * film, show date and time, cinema and status code.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 我的电影订单；orderStatus 1 待支付、2 已支付、3 已出票。
 */
public class MovieQueryOrderListModel extends BaseModel {

	private ArrayList<OrderListItem> list;

	public ArrayList<OrderListItem> getList() {
		return list;
	}

	public static class OrderListItem {
		private String orderNum;
		private String lineType;
		private String thumbImg;
		private String filmName;
		private String showDate;
		private String showTime;
		private String cinemaName;
		/**
		 * The only int field here. If the reply never sets it, it stays at Java's default of 0,
		 * which is outside the 1 to 3 codes.
		 */
		private int orderStatus;

		public String getOrderNum() {
			return orderNum;
		}

		public String getLineType() {
			return lineType;
		}

		public String getThumbImg() {
			return thumbImg;
		}

		public String getFilmName() {
			return filmName;
		}

		public String getShowDate() {
			return showDate;
		}

		public String getShowTime() {
			return showTime;
		}

		public String getCinemaName() {
			return cinemaName;
		}

		public int getOrderStatus() {
			return orderStatus;
		}
	}
}
