package com.dh;

import android.app.Activity;
import android.os.Bundle;

import com.cyzz.twcy.example.Device;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/** A game activity, the server stand-in the SDK is pointed at, and the game's callback results. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {

	protected AccountServer server;
	protected Activity activity;
	protected final List<String> results = new ArrayList<>();
	protected final IDHSDKCallback callback = (req, res, data) -> results.add(req + " " + res + " " + data);

	@Before
	public void startServer() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = new AccountServer(meta().getInt("dh_appId"), "esoul", "google", "naver", "guest");
		server.configure(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Bundle meta() {
		return DHFramework.getInstance().getConf(activity).DATA;
	}

	protected String last() {
		Device.settle();
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}
}
