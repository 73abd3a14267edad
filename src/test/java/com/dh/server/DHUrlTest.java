/*
 * Checks how DHPortAddress chooses server addresses from dh_serverId and dh_eng, and that stored
 * addresses take priority over the defaults. It also checks that DHLogAgent events reach the local
 * server. Each case sets the meta-data, restores the addresses, and reads back the reload address
 * together with the login, order and user-centre URLs.
 */
package com.dh.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyzz.twcy.example.Device;
import com.dh.SdkCase;
import com.dh.log.DHLogAgent;
import com.dh.server.entities.DHPortAddress;

import org.junit.Test;

public class DHUrlTest extends SdkCase {

	/**
	 * Clearing the preferences first makes restore fall back to the defaults.
	 */
	private String[] fresh(int serverId, boolean eng) {
		activity.getSharedPreferences(DHPortAddress.CONFIG_NAME, 0).edit().clear().commit();
		return restore(serverId, eng);
	}

	private String[] restore(int serverId, boolean eng) {
		meta().putInt("dh_serverId", serverId);
		meta().putBoolean("dh_eng", eng);
		String init = new DHPortAddress().restorePortAddress(activity);
		// The array order is reload address, login check, order, user centre.
		return new String[]{init, DHUrl.loginCheckUrl(activity), DHUrl.getOrderUrl(activity), DHUrl.userCenterUrl(activity)};
	}

	@Test
	public void portAddressesComeFromTheDefaultsOfEachServer() {
		// Ids 8888 and 9999 each have their own set of defaults, and id 1, which is neither, gets
		// a third. dh_eng true switches to other hosts.
		String[] kff = fresh(8888, false);
		assertEquals("http://login.sdk.vendor-tw.example/loginreload.aspx", kff[0]);
		assertEquals("http://login.sdk.vendor-tw.example/DHSDK/Action_UserLogin.aspx", kff[1]);
		assertEquals("http://pay.sdk.vendor-tw.example/app_pay/Action_OrderId.aspx", kff[2]);
		assertEquals("https://login-v2.overseas.example/usercenter/index.html", kff[3]);

		String[] coco = fresh(9999, false);
		assertEquals("https://sdk-pay-oversea.vendor.example/loginreload.aspx", coco[0]);
		assertEquals("https://sdk-login-oversea2.vendor.example/DHSDK/Action_UserLogin.aspx", coco[1]);
		assertEquals("https://sdk-pay-oversea.vendor.example/app_pay/Action_OrderId.aspx", coco[2]);
		assertEquals("https://sdk-login-oversea2.vendor.example/usercenter/index.html", coco[3]);
		coco = fresh(9999, true);
		assertEquals("http://sdk.login.oversea.example:8092/DHSDK/Action_UserLogin.aspx", coco[1]);
		assertEquals("http://sdk.pay.oversea.example:8080/app_pay/Action_OrderId.aspx", coco[2]);
		assertEquals("http://sdk.login.oversea.example:8092/usercenter/index.html", coco[3]);

		String[] other = fresh(1, false);
		assertEquals("https://sdk2.login.vendor.example/loginreload.aspx", other[0]);
		assertEquals("https://sdk2.login.vendor.example/DHSDK/Action_UserLogin.aspx", other[1]);
		assertEquals("http://testpay.vendorcdn.example/app_pay/Action_OrderId.aspx", other[2]);
		other = fresh(1, true);
		assertEquals("http://loginapi.vendorcdn.example:8099/DHSDK/Action_UserLogin.aspx", other[1]);
		assertEquals("http://login.test-overseas.example:8092/usercenter/index.html", other[3]);
	}

	@Test
	public void storedPortAddressesWinOverTheDefaultsAndAreSaved() {
		SharedPreferences sp = activity.getSharedPreferences(DHPortAddress.CONFIG_NAME, 0);
		// A stored login base gets the action path added to it, while a stored pay address is used
		// whole.
		sp.edit().clear().putString("loginurl_v2", "https://login.stored").putString("payurl", "https://pay.stored").commit();
		String[] coco = restore(9999, false);
		assertEquals("https://login.stored/DHSDK/Action_UserLogin.aspx", coco[1]);
		assertEquals("https://pay.stored", coco[2]);
		// Even with dh_eng false, test_payurl is saved with the dh_eng address for id 9999, the
		// one checked in the first test.
		assertEquals("http://sdk.pay.oversea.example:8080/app_pay/Action_OrderId.aspx", sp.getString("test_payurl", ""));
	}

	@Test
	public void logEventsAreSentToTheLogAddress() {
		DHLogAgent.getInstance().onEvent(activity, "Event_Login", "LoginType_Common");
		// Device.settle lets the event reach the server. The recorded value is the third onEvent
		// argument, and mobileinfo is 32 characters long.
		Device.settle();
		assertEquals(1, server.events.size());
		assertEquals("LoginType_Common", server.events.get(0).get("value"));
		assertTrue(server.events.get(0).get("mobileinfo").length() == 32);
	}
}
