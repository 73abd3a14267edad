/*
 * Fetches server settings over HTTP and caches them on the device. initPortAddress posts to an
 * address restored from DHPortAddress and saves the parsed reply. initAppCfg requests
 * DHUrl.appCfgUrl and saves the parsed DHAppCfg. Both log the raw reply, then pass success or
 * failure on to an optional caller callback.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

/**
 * @Description Manage application server information
 * @service Support module
 */
public class DHServer {

	public final static float VERSION = 1.0f;

	private static DHServer instance = new DHServer();

	public static DHServer getInstance() {
		return instance;
	}

	private DHServer() {
	}

	/*
	 * 初始化IP/Port映射
	 */
	public void initPortAddress(final Context context) {
		initPortAddress(context, null);
	}

	/**
	 * The reply is saved only when it parses to a non-null DHPortAddress. The callback still gets
	 * the raw text either way, and a null callback is allowed.
	 */
	public void initPortAddress(final Context context,
			final DHHttpCallBack<String> callback) {
		DHPortAddress address = new DHPortAddress();
		String url = address.restorePortAddress(context);
		Log.d("restore port address: " + address.toString());

		DHHttpUtils.post(context, url, null, new DHHttpCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(t);

				// This local shadows the restored address above; the object saved is the one
				// parsed from the reply.
				DHPortAddress address = DHJsonUtils.fromJson(t,
						DHPortAddress.class);
				if (address != null) {
					address.savePortAddress(context);
				}

				if (callback != null) {
					callback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if (callback != null) {
					callback.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	/*
	 * 初始化通用CFG
	 */
	public void initCommonCfg(Context context) {
		// Loads only the app config, with no callback to report completion.
		initAppCfg(context);
	}

	/*
	 * 初始化APP配置信息
	 */
	public void initAppCfg(final Context context) {
		initAppCfg(context, null);
	}

	public void initAppCfg(final Context context,
			final DHHttpCallBack<String> callback) {
		String url = DHUrl.appCfgUrl(context);
		// Uses GET, where initPortAddress uses POST. Its URL comes from getBaseUrl, so it follows
		// the dh_eng flag and any stored V2 login URL.
		DHHttpUtils.get(context, url, null, new DHHttpCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(t);

				DHAppCfg info = DHJsonUtils.fromJson(t, DHAppCfg.class);
				if (info != null) {
					info.saveInitInfo(context);
				}

				if (callback != null) {
					callback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if (callback != null) {
					callback.onFailure(t, errorNo, strMsg);
				}
			}
		}, 3, 1);
	}

}
