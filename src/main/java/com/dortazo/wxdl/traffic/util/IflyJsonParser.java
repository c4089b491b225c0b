package com.dortazo.wxdl.traffic.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the text out of a speech recognizer's (iat) JSON result. */
public class IflyJsonParser {

	/** Joins the first candidate word of every segment: {"ws":[{"cw":[{"w":"..."}]}, ...]}. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
