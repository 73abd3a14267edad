package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;

import org.json.JSONObject;

public class DHJsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * @return the object, or null when json is not a JSON object
	 */
	public static JSONObject fromJson(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			Log.d("not a json object: " + json);
			return null;
		}
	}

	/**
	 * @return the object, or null when json does not parse as one
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			Log.d("not a json " + clazz.getSimpleName() + ": " + json);
			return null;
		}
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
