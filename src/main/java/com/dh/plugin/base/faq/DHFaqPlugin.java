/*
 * Eagerly created FAQ singleton. Its init and exit perform no FAQ work and only pass the FAQ code
 * with fixed values to PluginBridge.notifyCallback, which receives the caller's callback.
 */
package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

public class DHFaqPlugin extends DHBaseFaq {

	private static DHFaqPlugin instance = new DHFaqPlugin();

	private DHFaqPlugin() {
	}

	public static DHFaqPlugin getInstance() {
		return instance;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge
				.notifyCallback(IDHPlugin.FAQ, 0, 1, "", callback);
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.FAQ, 3, 0,
				"exit anyway", callback);
	}

}
