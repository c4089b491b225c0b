/*
 * Recharge order reply; PersonalPayActivity reads only order_sn, posting it to get the transaction
 * number.
 */
package com.dortazo.wxdl.personal.model;

/**
 * 充值订单（ucenter/order/createdeposit 的 data）。
 */
public class CenterCreatedRechargeOrderModel {
    private String order_sn;
    private String money;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMoney() {
        return money;
    }
}
