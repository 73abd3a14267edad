/*
 * Four share calls, each given the Activity, an argument map and the callback for the result; only
 * photo accepts non-string values.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginBase;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * @Description Share module
 */
public interface IDHShare extends IDHPluginBase {

	public void shareLinks(Activity mActivity, HashMap<String, String> channelARGB, IDHSDKCallback callback);

	public void sharePhoto(Activity mActivity, HashMap<String, Object> shareARGB, IDHSDKCallback callback);

	public void shareVideo(Activity mActivity, HashMap<String, String> channelARGB, IDHSDKCallback callback);

	/**
	 * IdentityHashMap compares keys by reference, so the same key text can appear more than once.
	 */
	public void shareMultiMedia(Activity mActivity, IdentityHashMap<String, String> channelARGB,
			IDHSDKCallback callback);
}
