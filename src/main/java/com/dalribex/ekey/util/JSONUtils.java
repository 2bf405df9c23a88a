/*
 * Converts objects to JSON and back by class through one shared Gson instance, which is
 * thread-safe.
 */
package com.dalribex.ekey.util;

import com.google.gson.Gson;

public class JSONUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
