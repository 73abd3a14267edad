/*
 * Provides empty link, photo, video and multimedia share operations, none of which invokes its
 * callback. An extending module therefore only has to supply its own init and exit.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.module.DHBaseModule;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * @Description Common implementation of base share
 * @service Base of plugin
 * 
 */
public abstract class DHBaseShare extends DHBaseModule implements IDHShare {

	@Override
	public void shareLinks(Activity mActivity,
			HashMap<String, String> channelARGB, IDHSDKCallback callback) {
	}

	@Override
	public void sharePhoto(Activity mActivity, HashMap<String, Object> shareARGB,
			IDHSDKCallback callback) {
	}

	@Override
	public void shareVideo(Activity mActivity,
			HashMap<String, String> channelARGB, IDHSDKCallback callback) {
	}

	/**
	 * Takes an IdentityHashMap, which compares keys by reference rather than by equals, so two
	 * entries may carry equal key text.
	 */
	@Override
	public void shareMultiMedia(Activity mActivity,
			IdentityHashMap<String, String> channelARGB, IDHSDKCallback callback) {
	}

}
