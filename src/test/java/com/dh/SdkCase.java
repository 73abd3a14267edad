/*
 * Gives each SDK test a fresh start: static fields of the SDK's singletons are reset by
 * reflection, the login state and both billing answers are cleared, and a device is started with a
 * plain activity. A local account server is then built from the manifest meta-data and configured
 * against that activity. Subclasses read results through last(), which first runs whatever the
 * device has queued.
 */
package com.dh;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingStandIn;
import com.cyzz.twcy.example.Device;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.platform.DHPlatform;
import com.skplanet.dodo.IapPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/**
 * A device with a plain activity on screen, the server stand-in the SDK is pointed at, and the
 * game's callback results. The SDK's singletons outlive a test, so they start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {

	protected AccountServer server;
	protected Device device;
	protected Activity activity;
	/**
	 * A new list comes with each test, because JUnit builds a new instance of the class for every
	 * test method.
	 */
	protected final List<String> results = new ArrayList<>();
	/**
	 * Joins the request code, result code and data with spaces, so an empty data string leaves a
	 * trailing space, as in "0 1 ".
	 */
	protected final IDHSDKCallback callback = (req, res, data) -> results.add(req + " " + res + " " + data);

	@Before
	public void startServer() throws Exception {
		for (String[] field : new String[][]{{"com.dh.platform.channel.dh.widget.ViewManager", "manager"},
				{"com.dh.platform.utils.TransDataDatabase", "sInstance"},
				{"com.dh.platform.channel.esoul.db.DHSigninDBHelper", "helper"},
				{"com.dh.platform.channel.esoul.DHPlatform2esoul", "mDHPlatform2esoul"},
				{"com.dh.platform.channel.dh.DHPlatform2dh", "mDHPlatform2Dh"},
				{"com.dh.platform.channel.google.DHPlatform2google", "mDHPlatform2google"},
				{"com.dh.platform.channel.google.DHPlatform2google", "mHelper"},
				{"com.dh.platform.channel.google.DHPlatform2google", "mGoogleApiClient"},
				{"com.dh.platform.channel.google.DHPlatform2google", "isPayInitSuccess"},
				{"com.dh.platform.channel.naver.DHPlatform2naver", "mDHPlatform2naver"},
				{"com.dh.platform.channel.naver.DHPlatform2naver", "mOAuthLoginInstance"}}) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			// A field whose name starts with "mDH" gets a new object from its no-arg constructor,
			// a boolean field gets false, and every other field is set to null. For example,
			// "mDHPlatform2google" gets a new instance, while "mHelper" in the same class is
			// nulled. The boolean check has to come before the null case, because Field.set
			// rejects null for a primitive field.
			f.set(null, field[1].startsWith("mDH") ? newInstance(f.getType()) : f.getType() == boolean.class ? false : null);
		}
		DHPlatform.getInstance().getSDKCfg().clearLoginState();
		BillingStandIn.answerPaid(false);
		IapPlugin.answerPaid(false);
		// The activity has to exist before the server is built, because meta() and configure()
		// both read it.
		device = new Device();
		activity = device.start(Activity.class);
		// The channel list given here is what DhChannelTest later finds stored as the app's login
		// channels.
		server = new AccountServer(meta().getInt("dh_appId"), "esoul", "google", "naver", "guest");
		server.configure(activity);
	}

	/**
	 * setAccessible allows private constructors to be used. A type without a no-arg constructor
	 * makes getDeclaredConstructor throw, which fails setup.
	 */
	private static Object newInstance(Class<?> type) throws Exception {
		java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Tests write keys such as dh_channelName or dh_serverId into this bundle, and they expect the
	 * SDK to read those keys back.
	 */
	protected Bundle meta() {
		return DHFramework.getInstance().getConf(activity).DATA;
	}

	/** @return the game's last result once the device has run what was queued */
	protected String last() {
		// Returns null when nothing has reached the callback, which EsoulTest relies on when input
		// checks stop a submit.
		device.step();
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}
}
