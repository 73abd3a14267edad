package com.dh.plugin;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

/**
 * @Description The bridge between the game and the plugin modules
 * @service Plugin module
 */
public class PluginBridge {

	/**
	 * Hands a module's result to the game's callback.
	 */
	public static void notifyCallback(int pluginType, int requestCode, int resultCode,
			String resultData, IDHSDKCallback callback) {
		Log.d("plugin " + pluginType + ", requestCode:" + requestCode + ", resultCode:" + resultCode
				+ ", resultData:" + resultData);
		if (callback != null) {
			callback.onDHSDKResult(requestCode, resultCode, resultData);
		}
	}
}
