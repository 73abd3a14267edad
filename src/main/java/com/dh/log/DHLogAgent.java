/*
 * Sends each event as a form POST to the log URL with the app id, a device hash, the event and its
 * value, without waiting for the reply.
 */
package com.dh.log;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the SDK's events at the log address.
 */
public class DHLogAgent {

	/**
	 * One eagerly built instance; it holds no state.
	 */
	private static final DHLogAgent instance = new DHLogAgent();

	public static DHLogAgent getInstance() {
		return instance;
	}

	private DHLogAgent() {
	}

	public void onEvent(Context context, String event, String value) {
		// ConcurrentHashMap rejects null values, so a null event or value throws
		// NullPointerException here.
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		// dh_appId is read as an int from meta-data, giving 0 when missing or not an int, then
		// turned into a string.
		params.put("appid", DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId") + "");
		params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
		params.put("event", event);
		params.put("value", value);
		// The plain DHHttpCallBack only logs the outcome.
		DHHttpUtils.post(context, DHUrl.logUrl(context), params, new DHHttpCallBack<String>());
	}
}
