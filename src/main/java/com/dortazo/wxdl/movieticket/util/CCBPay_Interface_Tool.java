package com.dortazo.wxdl.movieticket.util;

/**
 * 建行支付的会话对象。MyApplication 只保存和取回它；建行网页支付由 util.MoneyPay 发起（支付不可用时不会成功）。
 */
public class CCBPay_Interface_Tool {
}
