/*
 * Gives the game one entry point: the getters hand out the platform, analysis, share, ad and FAQ
 * modules, and every init, exit and lifecycle call is passed on to those five modules in a fixed
 * order, platform first and FAQ last. The bridge keeps no state besides its own instance.
 * notifyCallback is a static helper that logs a module result and passes it on to a callback.
 */
package com.dh.plugin;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.ad.DHAdPlugin;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.DHAnalysisPlugin;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.DHFaqPlugin;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.module.DHBaseModule;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.share.DHSharePlugin;
import com.dh.plugin.base.share.IDHShare;

/**
 * @Description The bridge between the game and the plugin modules: what the game gets and calls.
 *              Init, exit and the Activity lifecycle go to every module.
 * @service Plugin module
 */
public class PluginBridge implements IDHPlugin {

	/**
	 * Created when the class loads; the private constructor leaves it as the only instance.
	 */
	private static final PluginBridge instance = new PluginBridge();

	private PluginBridge() {
	}

	public static PluginBridge getInstance() {
		return instance;
	}

	/**
	 * Hands a module's result to the game's callback.
	 */
	public static void notifyCallback(int pluginType, int requestCode, int resultCode,
			String resultData, IDHSDKCallback callback) {
		// Logs before the null check, so a result is logged even when no callback was given.
		Log.d("plugin " + pluginType + ", requestCode:" + requestCode + ", resultCode:" + resultCode
				+ ", resultData:" + resultData);
		// A null callback drops the result without any error.
		if (callback != null) {
			callback.onDHSDKResult(requestCode, resultCode, resultData);
		}
	}

	/**
	 * Builds a new array on every call and fetches each module through its getInstance. The order
	 * here is the order in which init, exit and every lifecycle event reach the modules, and a
	 * module added here receives all of them.
	 */
	private DHBaseModule[] modules() {
		return new DHBaseModule[]{DHPlatform.getInstance(), DHAnalysisPlugin.getInstance(),
				DHSharePlugin.getInstance(), DHAdPlugin.getInstance(), DHFaqPlugin.getInstance()};
	}

	@Override
	public IDHPlatform getPlatform() {
		return DHPlatform.getInstance();
	}

	@Override
	public IDHAnalysis getAnalysis() {
		return DHAnalysisPlugin.getInstance();
	}

	@Override
	public IDHShare getShare() {
		return DHSharePlugin.getInstance();
	}

	@Override
	public IDHAd getAd() {
		return DHAdPlugin.getInstance();
	}

	@Override
	public IDHFaq getFaq() {
		return DHFaqPlugin.getInstance();
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		// There is no try/catch, so if one module's init throws, the modules after it are not
		// initialised.
		for (DHBaseModule module : modules()) {
			module.init(mActivity, callback);
		}
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		// Exit runs in the same order as init, platform first, not in reverse.
		for (DHBaseModule module : modules()) {
			module.exit(mActivity, callback);
		}
	}

	@Override
	public void onCreate(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onCreate(mActivity);
		}
	}

	@Override
	public void onRestart(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onRestart(mActivity);
		}
	}

	@Override
	public void onNewIntent(Activity mActivity, Intent intent) {
		for (DHBaseModule module : modules()) {
			module.onNewIntent(mActivity, intent);
		}
	}

	@Override
	public void onStart(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onStart(mActivity);
		}
	}

	@Override
	public void onResume(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onResume(mActivity);
		}
	}

	@Override
	public void onPause(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onPause(mActivity);
		}
	}

	@Override
	public void onStop(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onStop(mActivity);
		}
	}

	@Override
	public void onDestroy(Activity mActivity) {
		for (DHBaseModule module : modules()) {
			module.onDestroy(mActivity);
		}
	}

	@Override
	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
		// Every module receives every activity result, so each must check requestCode itself to
		// skip results that are not its own.
		for (DHBaseModule module : modules()) {
			module.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
}
