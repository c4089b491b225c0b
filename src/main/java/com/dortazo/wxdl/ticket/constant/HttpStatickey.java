/*
 * Holds key strings for outside services as static fields; only APPKEY is final, so the rest can
 * be reassigned at runtime.
 */
package com.dortazo.wxdl.ticket.constant;

public class HttpStatickey {

    public static final String APPKEY = "YOUR_APP_KEY";
    public static  String SKBKEY = "YOUR_APP_KEY";
    //列车的key
    public static  String TRAINKEY = "YOUR_TRAIN_KEY";
    public static String HBDTKEY = "YOUR_HBDT_KEY";
    public static  String SPCITYNAME ="hbdtCity";
    //违章的key
    public static   String WEIZHANG = "YOUR_WEIZHANG_KEY";
}
