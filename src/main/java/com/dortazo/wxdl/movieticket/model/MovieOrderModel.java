/*
 * Keeps the order data in list. Both the model and OrderInfo are Serializable, so an order can be
 * put into an Intent or Bundle as one extra. The number, price and lineType stay strings.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.io.Serializable;

/**
 * 锁座后生成的订单：订单号和订单总价。
 */
public class MovieOrderModel extends BaseModel implements Serializable {

	private OrderInfo list;

	public OrderInfo getList() {
		return list;
	}

	public static class OrderInfo implements Serializable {
		private String orderNum;
		private String orderPrice;
		private String lineType;

		public String getOrderNum() {
			return orderNum;
		}

		public String getOrderPrice() {
			return orderPrice;
		}

		public String getLineType() {
			return lineType;
		}
	}
}
