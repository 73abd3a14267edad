package com.dh.plugin.base;

import android.app.Activity;
import android.content.Intent;

/**
 * @Description The game Activity's lifecycle, forwarded to the plugin modules
 * @service Base of plugin
 */
public interface IDHPluginUI {

	public void onCreate(Activity mActivity);

	public void onRestart(Activity mActivity);

	public void onNewIntent(Activity mActivity, Intent intent);

	public void onStart(Activity mActivity);

	public void onResume(Activity mActivity);

	public void onPause(Activity mActivity);

	public void onStop(Activity mActivity);

	public void onDestroy(Activity mActivity);

	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data);
}
