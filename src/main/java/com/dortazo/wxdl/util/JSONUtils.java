package com.dortazo.wxdl.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class JSONUtils {

	private static final Gson GSON = new Gson();

	/**
	 * Parses json into the type the token names; null for a null or empty string. Declares
	 * IOException as its callers expect (they catch it around the parse alone).
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) throws IOException {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, token.getType());
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
