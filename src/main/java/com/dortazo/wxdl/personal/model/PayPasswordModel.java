/*
 * Balance payment password state: isopen is 1 when set, plus the security question for recovering
 * it.
 */
package com.dortazo.wxdl.personal.model;

/**
 * 余额支付密码状态（ucenter/user/getpaypasswordstatus 的 data）。
 */
public class PayPasswordModel {
    /** 1 已设置 */
    private int isopen;
    /** 找回密码的密保问题 */
    private String question;

    public int getIsopen() {
        return isopen;
    }

    public String getQuestion() {
        return question;
    }
}
