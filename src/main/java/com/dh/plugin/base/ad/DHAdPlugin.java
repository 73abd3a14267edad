/*
 * Eagerly created ad singleton. Its init and exit do no ad work and only hand the AD code, fixed
 * status values and a message to PluginBridge.notifyCallback for the caller's callback.
 */
package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

public class DHAdPlugin extends DHBaseAd {

	private static DHAdPlugin instance = new DHAdPlugin();

	private DHAdPlugin() {
	}

	public static DHAdPlugin getInstance() {
		return instance;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge
				.notifyCallback(IDHPlugin.AD, 0, 1, "", callback);
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.AD, 3, 0,
				"exit anyway", callback);
	}

}
