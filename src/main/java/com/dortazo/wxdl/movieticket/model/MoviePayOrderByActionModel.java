/*
 * Pairs a discount option read from the reply with a local selection flag.
 */
package com.dortazo.wxdl.movieticket.model;

/**
 * 订单可用的一个优惠活动：promotion 为优惠金额，promotionStatus "1" 开启、"0" 关闭。
 */
public class MoviePayOrderByActionModel {
	private String aId;
	private String name;
	private String promotion;
	private String promotionStatus;
	/**
	 * Transient and changed only through setCheck, so each new object starts unchecked (false).
	 */
	private transient boolean check;

	public String getAId() {
		return aId;
	}

	public String getName() {
		return name;
	}

	public String getPromotion() {
		return promotion;
	}

	public String getPromotionStatus() {
		return promotionStatus;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
