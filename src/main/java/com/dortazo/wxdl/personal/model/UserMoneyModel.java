/*
 * Account balance as text (user_money) plus isopen, which is 1 when a balance payment password
 * exists.
 */
package com.dortazo.wxdl.personal.model;

/**
 * 用户余额（ucenter/user/getdeposit 的 data）。
 */
public class UserMoneyModel {
    private String user_money;
    /** 1 已设置余额支付密码 */
    private int isopen;

    public String getUser_money() {
        return user_money;
    }

    public int getIsopen() {
        return isopen;
    }
}
