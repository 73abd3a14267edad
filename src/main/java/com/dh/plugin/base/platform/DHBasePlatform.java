/*
 * Gives platform modules empty login, pay, logout and float show/hide bodies. None of these calls
 * its callback, so a subclass such as DHPlatformPlugin can override only init and exit.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.module.DHBaseModule;

/**
 * @Description Common implementation of base platform
 * @service Base of plugin
 */
public abstract class DHBasePlatform extends DHBaseModule implements
		IDHPlatform {
	@Override
	public void login(Activity mActivity, IDHSDKCallback callback) {
	};

	@Override
	public void pay(Activity mActivity, String itemName,
			IDHSDKCallback callback) {
	};

	@Override
	public void logout(Activity mActivity, IDHSDKCallback callback) {
	};

	@Override
	public void showFloat(Activity mActivity) {
	}

	@Override
	public void hideFloat(Activity mActivity) {
	}
}
