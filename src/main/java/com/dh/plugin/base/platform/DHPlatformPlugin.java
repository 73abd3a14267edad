/*
 * Eagerly created platform singleton. Only init and exit report, through
 * PluginBridge.notifyCallback with the PLATFORM code. Login, pay, logout and the float calls keep
 * DHBasePlatform's empty bodies and return without calling back.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

/**
 * @Description Implementation of base platform
 * @service Main plugin
 */
public class DHPlatformPlugin extends DHBasePlatform {

	private static DHPlatformPlugin instance = new DHPlatformPlugin();

	private DHPlatformPlugin() {
	}

	public static DHPlatformPlugin getInstance() {
		return instance;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge
				.notifyCallback(IDHPlugin.PLATFORM, 0, 1, "",
						callback);
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.PLATFORM, 3, 0,
				"exit anyway", callback);
	}

}
