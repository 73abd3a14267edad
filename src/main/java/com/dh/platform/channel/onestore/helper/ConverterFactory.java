package com.dh.platform.channel.onestore.helper;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.channel.onestore.pdu.Response;

/**
 * Reads the replies of the OneStore billing plugin.
 */
public class ConverterFactory {

	private static final Converter converter = new Converter();

	public static Converter getConverter() {
		return converter;
	}

	public static class Converter {
		/** @return the reply, or null when json is no reply with a result */
		public Response fromJson(String json) {
			Response response = DHJsonUtils.fromJson(json, Response.class);
			return response == null || response.result == null || response.result.code == null ? null : response;
		}
	}
}
