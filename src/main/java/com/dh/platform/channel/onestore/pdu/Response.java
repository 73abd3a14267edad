/*
 * Plain fields filled from the plugin's JSON by ConverterFactory; the outcome, transaction id,
 * receipt and count sit in the nested Result.
 */
package com.dh.platform.channel.onestore.pdu;

/**
 * A reply of the OneStore billing plugin.
 */
public class Response {
	public String identifier;
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public int count;
	}

	@Override
	public String toString() {
		// Needs a non-null result.
		return "Response{method=" + method + ", code=" + result.code + ", message=" + result.message
				+ ", txid=" + result.txid + ", count=" + result.count + "}";
	}
}
