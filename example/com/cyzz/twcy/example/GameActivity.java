/*
 * Hosts the SDK in a bare activity: onCreate shows a title, then calls the SDK's onCreate and init
 * with a callback that prints every result. The public methods hand the game's calls to the
 * platform or the SDK. Every lifecycle callback is forwarded: after super for create, start,
 * restart, resume, new intent and result, and before super for pause, stop and destroy.
 */
package com.cyzz.twcy.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.PluginBridge;
import com.dh.plugin.base.IDHPlugin;

import org.xy.util.RateUtil;

/**
 * The example game: it gets the SDK through IDHPlugin, inits it, forwards its lifecycle and makes
 * the game's calls. Each result of the SDK is printed as a line.
 */
public class GameActivity extends Activity {

	/**
	 * Taken from PluginBridge when the activity is constructed.
	 */
	private final IDHPlugin sdk = PluginBridge.getInstance();

	/**
	 * One callback serves init, login, pay, logout and exit.
	 */
	private final IDHSDKCallback callback = new IDHSDKCallback() {
		@Override
		public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
			System.out.println("callback: request " + requestCode + ", result " + resultCode + ", " + resultData);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("TWCY game");
		setContentView(title);
		sdk.onCreate(this);
		// init comes after the SDK's onCreate has seen this activity.
		sdk.init(this, callback);
	}

	public void login() {
		sdk.getPlatform().login(this, callback);
	}

	public void pay(String itemJson) {
		sdk.getPlatform().pay(this, itemJson, callback);
	}

	public void logout() {
		sdk.getPlatform().logout(this, callback);
	}

	public void exit() {
		sdk.exit(this, callback);
	}

	public void rate() {
		// Passes this activity and null for the other three arguments.
		RateUtil.Rate(this, null, null, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
	}

	@Override
	protected void onPause() {
		// The SDK sees the pause before the activity's own onPause runs.
		sdk.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		sdk.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sdk.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(this, requestCode, resultCode, data);
	}
}
