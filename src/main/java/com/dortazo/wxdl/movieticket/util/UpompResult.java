package com.dortazo.wxdl.movieticket.util;

/**
 * 银联手机支付（UPOMP）的应答。
 */
public class UpompResult {
}
