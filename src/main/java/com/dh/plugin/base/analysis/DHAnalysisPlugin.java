/*
 * Eagerly created analysis singleton. Its init and exit only forward the ANALYSIS code, fixed
 * status values and a message ("exit anyway" on exit) to PluginBridge.notifyCallback.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

public class DHAnalysisPlugin extends DHBaseAnalysis {

	private static DHAnalysisPlugin instance = new DHAnalysisPlugin();

	private DHAnalysisPlugin() {
	}

	public static DHAnalysisPlugin getInstance() {
		return instance;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.ANALYSIS, 0, 1,
				"", callback);
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		PluginBridge.notifyCallback(IDHPlugin.ANALYSIS, 3, 0,
				"exit anyway", callback);
	}

	@Override
	public String sdkVersion() {
		// Returns a constant string; nothing is queried to produce it.
		return "0";
	}

}
