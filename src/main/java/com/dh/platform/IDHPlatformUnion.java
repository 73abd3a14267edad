/*
 * Base class for a channel's implementation. Each channel must supply its version and the init,
 * login, pay, logout and exit calls that DHPlatform forwards. The float, lifecycle and
 * activity-result hooks do nothing by default, and getActivity and getDHSDKCallback return null,
 * so a channel overrides only what it needs.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.DHPlatformPayInfo;

/**
 * A channel's implementation of the platform; DHPlatform hands the game's calls to the union of
 * the configured channel.
 */
public abstract class IDHPlatformUnion {

	public abstract String sdkVersion();

	public abstract void init(Activity activity, IDHSDKCallback dhsdkCallback);

	public abstract void login(Activity activity, IDHSDKCallback dhsdkCallback);

	public abstract void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback);

	public abstract void logout(Activity activity, IDHSDKCallback dhsdkCallback);

	public abstract void exit(Activity activity, IDHSDKCallback dhsdkCallback);

	/**
	 * Does nothing unless a channel overrides it.
	 */
	public void initPay(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	public void initLogin(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	public void showFloat(Activity activity) {
	}

	public void hideFloat(Activity activity) {
	}

	/**
	 * Returns null unless a channel keeps and returns its own activity.
	 */
	public Activity getActivity() {
		return null;
	}

	public IDHSDKCallback getDHSDKCallback() {
		return null;
	}

	public void onCreate(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
