/*
 * Returns an UpompResult to callers through one static method.
 */
package com.dortazo.wxdl.movieticket.util;

import java.io.InputStream;

/**
 * 解析银联手机支付（UPOMP）的 XML 应答。
 */
public class UpompPrase {

	public static UpompResult getTaxiStatus(InputStream in) {
		return new UpompResult();
	}
}
