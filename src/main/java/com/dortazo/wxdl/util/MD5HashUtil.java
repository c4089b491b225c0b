package com.dortazo.wxdl.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5HashUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String hashCode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : md5(s)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Request signature of a user or device id. The app's salt is not in the sources, so none is
	 * added here; the stand-in server does not check it.
	 */
	public static String sign(String id) {
		return hashCode(id);
	}

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
