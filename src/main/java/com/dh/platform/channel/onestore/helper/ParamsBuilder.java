package com.dh.platform.channel.onestore.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON parameters of a request to the OneStore billing plugin.
 */
public class ParamsBuilder {

	private final JSONObject params = new JSONObject();

	public ParamsBuilder put(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public String build() {
		return params.toString();
	}
}
