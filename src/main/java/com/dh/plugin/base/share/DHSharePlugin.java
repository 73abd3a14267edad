/*
 * Eagerly created share singleton. Its init and exit only pass the SHARE code, fixed status values
 * and a message to PluginBridge.notifyCallback. The share calls themselves stay empty, as
 * inherited from DHBaseShare.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

public class DHSharePlugin extends DHBaseShare {

	private static DHSharePlugin instance = new DHSharePlugin();

	private DHSharePlugin() {
	}

	public static DHSharePlugin getInstance() {
		return instance;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge
				.notifyCallback(IDHPlugin.SHARE, 0, 1, "", callback);
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.SHARE, 3, 0,
				"exit anyway", callback);
	}

}
