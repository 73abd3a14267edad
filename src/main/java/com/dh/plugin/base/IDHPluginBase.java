package com.dh.plugin.base;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * @Description What every plugin module answers: init and exit
 * @service Base of plugin
 */
public interface IDHPluginBase {

	public void init(Activity mActivity, IDHSDKCallback callback);

	public void exit(Activity mActivity, IDHSDKCallback callback);
}
