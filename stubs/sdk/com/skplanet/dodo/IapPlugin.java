/*
 * STAND-IN for the OneStore billing plugin (com.skplanet.dodo), which cannot be had here. It
 * answers every payment request unpaid, on the main thread. Only a test's own call makes it answer
 * paid (code "0000" with a transaction id and receipt issued here) or with a reply of its choice.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static boolean paid;
	private static String reply;

	/** For tests only: whether payments are answered paid from now on. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** For tests only: the reply to the next payment, instead of the store's own. */
	public static void answerWith(String nextReply) {
		reply = nextReply;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid,
			String bpInfo, final RequestCallback callback) {
		final String requestId = UUID.randomUUID().toString();
		String content = reply;
		reply = null;
		try {
			if (content == null) {
				JSONObject result = new JSONObject().put("code", paid ? "0000" : "9100")
						.put("message", paid ? "purchase completed" : "purchase not paid")
						.put("txid", paid ? "TX" + requestId.substring(0, 8) : "")
						.put("receipt", paid ? UUID.randomUUID().toString() : "").put("count", paid ? 1 : 0);
				content = new JSONObject().put("identifier", requestId).put("method", "request_purchase")
						.put("result", result).toString();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		final IapResponse response = new IapResponse(content);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
		Bundle request = new Bundle();
		request.putString("req.id", requestId);
		return request;
	}

	public void exit() {
	}
}
