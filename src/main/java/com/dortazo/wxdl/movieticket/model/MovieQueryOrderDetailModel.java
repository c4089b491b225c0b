/*
 * Models an order detail reply. list holds the order's status, pickup data and number, plus a
 * CinemaInfo with name, address and phone and a TicketInfo with show date and time, film, hall and
 * seats, all as strings.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

/**
 * 订单详情：status "0" 处理中；verifyCode 为取票码（未支付时为空）；座位形如 "a_5_7|a_5_8"。
 */
public class MovieQueryOrderDetailModel extends BaseModel {

	private OrderDetail list;

	public OrderDetail getList() {
		return list;
	}

	public static class OrderDetail {
		/**
		 * The status is text, so test it with "0".equals(status) and not with ==.
		 */
		private String status;
		private String verifyCode;
		private String barCodeImage;
		private String orderNum;
		private CinemaInfo cinemaInfo;
		private TicketInfo ticketInfo;

		public String getStatus() {
			return status;
		}

		public String getVerifyCode() {
			return verifyCode;
		}

		public String getBarCodeImage() {
			return barCodeImage;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public CinemaInfo getCinemaInfo() {
			return cinemaInfo;
		}

		public TicketInfo getTicketInfo() {
			return ticketInfo;
		}
	}

	public static class CinemaInfo {
		private String cinemaName;
		private String address;
		private String phoneNo;

		public String getCinemaName() {
			return cinemaName;
		}

		public String getAddress() {
			return address;
		}

		public String getPhoneNo() {
			return phoneNo;
		}
	}

	public static class TicketInfo {
		private String showDate;
		private String showTime;
		private String filmName;
		private String hallName;
		/**
		 * Seat ids are joined by "|". String.split takes a regex, so split with "\\|"; then
		 * "a_5_7|a_5_8" gives "a_5_7" and "a_5_8".
		 */
		private String seats;

		public String getShowDate() {
			return showDate;
		}

		public String getShowTime() {
			return showTime;
		}

		public String getFilmName() {
			return filmName;
		}

		public String getHallName() {
			return hallName;
		}

		public String getSeats() {
			return seats;
		}
	}
}
