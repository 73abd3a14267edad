/*
 * Tests DHPlatform2google. Login is unavailable until Google Play is installed, then signs in
 * through an account dialog. Purchases go through BillingStandIn, which answers paid or unpaid as
 * told, and a paid purchase is consumed and reported to the server. Logout through DHPlatform2dh
 * forgets the Google history.
 */
package com.dh.platform.channel.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.dh.SdkCase;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.channel.dh.DHPlatform2dh;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GoogleTest extends SdkCase {

	private DHPlatform2google google;
	private final DHPlatformPayInfo item = DHJsonUtils.fromJson("{\"proId\":\"gem_100\",\"proName\":\"gem\"}", DHPlatformPayInfo.class);

	@Before
	public void union() {
		google = DHPlatform2google.getInstance();
	}

	/**
	 * An empty email presses Cancel, and any other email presses Next.
	 */
	private String signIn(String email) {
		google.initLogin(activity, callback);
		google.login(activity, callback);
		device.type("Google account email", email);
		device.click(email.isEmpty() ? "Cancel" : "Next");
		return last();
	}

	/**
	 * Binds BillingStandIn directly and counts the owned in-app purchases through billing API
	 * version 3.
	 */
	private int owned() throws RemoteException {
		IInAppBillingService billing = IInAppBillingService.Stub.asInterface(
				Robolectric.setupService(BillingStandIn.class).onBind(null));
		return billing.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void googleLoginChecksTheAccountWithTheServer() {
		google.login(activity, callback);
		// Without Google Play installed, login fails at once.
		assertTrue(last().startsWith("1 1  google is invald"));
		device.installGooglePlay();
		assertTrue(signIn("").startsWith("1 1 login fail: Status{statusCode=16"));
		String result = signIn("alice@example.com");
		assertTrue(result, result.startsWith("1 0 {") && result.contains("\"account\":\"alice@example.com\""));
		// A Google sign-in saves history type 1.
		assertEquals(1, AppInfoUtils.getHistoryLoginType(activity));
	}

	@Test
	public void googlePayIsAnsweredUnpaidUnlessTheStandInIsTold() throws Exception {
		device.installGooglePlay();
		BillingStandIn.answerPaid(true);
		// The purchase screen, while answering paid, leaves one owned purchase. initPay consumes
		// it, so the count drops to 0.
		device.start(BillingStandIn.PurchaseScreen.class);
		assertEquals(1, owned());
		google.initPay(activity, callback);
		assertEquals("0 0 init ok", last());
		assertEquals(0, owned());

		BillingStandIn.answerPaid(false);
		google.pay(activity, item, callback);
		assertTrue(last().startsWith("2 1 Error : IabResult: Purchase not paid."));

		signIn("bob@example.com");
		BillingStandIn.answerPaid(true);
		// Once signed in, a paid purchase answers success, is consumed and is sent to the server
		// with the product id in sdkmemo.
		google.pay(activity, item, callback);
		assertEquals("2 0 pay success", last());
		assertEquals(0, owned());
		assertTrue(server.orders.get(0).get("sdkmemo").contains("gem_100"));

		// While GooglePlayV3Activity is open for the product, a new purchase is refused until that
		// purchase has been consumed.
		Robolectric.buildActivity(GooglePlayV3Activity.class, new Intent().putExtra("proId", "gem_100")).setup();
		google.pay(activity, item, callback);
		assertEquals("2 1 comsuming last purchase, try later", last());
	}

	@Test
	public void googleLogoutSignsOutAndTheDhChannelForgetsIt() {
		device.installGooglePlay();
		signIn("carol@example.com");
		DHPlatform2dh.getInstance().logout(activity, callback);
		assertEquals("4 0 loginout success", last());
		// The Google history type 1 is reset to -2 by the logout.
		assertEquals(-2, AppInfoUtils.getHistoryLoginType(activity));
		DHPlatform2dh.getInstance().exit(activity, callback);
		assertEquals("3 0 exit game", last());
	}
}
