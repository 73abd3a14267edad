package com.dh.plugin.base.module;

import android.app.Activity;
import android.content.Intent;

import com.dh.plugin.base.IDHPluginBase;
import com.dh.plugin.base.IDHPluginUI;

/**
 * @Description Base of every plugin module; the lifecycle does nothing unless a module needs it
 * @service Base of plugin
 */
public abstract class DHBaseModule implements IDHPluginBase, IDHPluginUI {

	@Override
	public void onCreate(Activity mActivity) {
	}

	@Override
	public void onRestart(Activity mActivity) {
	}

	@Override
	public void onNewIntent(Activity mActivity, Intent intent) {
	}

	@Override
	public void onStart(Activity mActivity) {
	}

	@Override
	public void onResume(Activity mActivity) {
	}

	@Override
	public void onPause(Activity mActivity) {
	}

	@Override
	public void onStop(Activity mActivity) {
	}

	@Override
	public void onDestroy(Activity mActivity) {
	}

	@Override
	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
	}
}
