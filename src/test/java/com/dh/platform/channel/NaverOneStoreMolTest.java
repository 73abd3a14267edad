/*
 * Exercises three channel unions directly. The naver login dialog signs in, refreshes an expired
 * token and needs its client id to start. OneStore purchases fail or succeed depending on what
 * IapPlugin is told to answer. A mol purchase made without a sign-in is refused with the server's
 * reply as data.
 */
package com.dh.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dh.SdkCase;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.channel.esoul.DHSigninHelper;
import com.dh.platform.channel.mol.DHPlatform2mol;
import com.dh.platform.channel.naver.DHPlatform2naver;
import com.dh.platform.channel.onestore.DHPlatform2OneStore;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.nhn.android.naverlogin.OAuthLogin;
import com.skplanet.dodo.IapPlugin;

import org.junit.Test;

public class NaverOneStoreMolTest extends SdkCase {

	private final DHPlatformPayInfo item = DHJsonUtils.fromJson("{\"proId\":\"gem_100\",\"proName\":\"gem\"}", DHPlatformPayInfo.class);

	/**
	 * An empty user name presses Cancel and any other name presses Log in, so one helper covers
	 * both the refusal and the sign-in.
	 */
	private String naverLogin(String user) {
		DHPlatform2naver.getInstance().login(activity, callback);
		device.type("NAVER ID", user);
		device.click(user.isEmpty() ? "Cancel" : "Log in");
		return last();
	}

	@Test
	public void naverLoginSignsInOrRefreshesAndIsCheckedByTheServer() {
		DHPlatform2naver naver = DHPlatform2naver.getInstance();
		naver.logout(activity, callback);
		// Logging out before any naver sign-in answers failure, with result code 1.
		assertEquals("4 1 loginout fail", last());
		naver.initLogin(activity, callback);
		assertEquals("1 1 errorCode:user_cancel, errorDesc:the user cancelled the sign-in", naverLogin(""));
		String result = naverLogin("kim");
		assertTrue(result, result.startsWith("1 0 {") && result.contains("\"accountid\""));
		assertEquals(5, AppInfoUtils.getHistoryLoginType(activity));

		String token = OAuthLogin.getInstance().getAccessToken(activity);
		// Setting expiresAt to 0 makes the saved token count as expired. The next login then
		// returns a different access token without showing the dialog.
		activity.getSharedPreferences("naver_oauth_standin", 0).edit().putLong("expiresAt", 0).commit();
		naver.login(activity, callback);
		assertTrue(last().startsWith("1 0 {"));
		assertNotEquals(token, OAuthLogin.getInstance().getAccessToken(activity));

		naver.logout(activity, callback);
		assertEquals("4 0 loginout success", last());
		naver.exit(activity, callback);
		assertEquals("3 0 exit game", last());
		// Without NAVER_OAUTH_CLIENT_ID, initLogin leaves the union uninitialised, so login
		// answers "NEED INIT".
		meta().remove("NAVER_OAUTH_CLIENT_ID");
		naver.initLogin(activity, callback);
		naver.login(activity, callback);
		assertEquals("1 1 NEED INIT", last());
	}

	@Test
	public void oneStorePayIsAnsweredUnpaidUnlessTheStandInIsTold() {
		DHPlatform2OneStore onestore = DHPlatform2OneStore.getInstance();
		onestore.initPay(activity, callback);
		assertEquals("0 0 init ok", last());
		onestore.pay(activity, item, callback);
		// SdkCase set IapPlugin to answer unpaid, so the purchase request fails.
		assertEquals("2 1 Failed to request to purchase a item", last());
		IapPlugin.answerWith("not json");
		onestore.pay(activity, item, callback);
		// A reply that is not JSON gives "invalid response data" after an empty prefix, which is
		// why two spaces follow the result code.
		assertEquals("2 1  invalid response data", last());

		// A guest sign-in comes first, so the paid purchase can be reported to the server as an
		// order that carries the plugin's reply in sdkmemo.
		DHSigninHelper.getInstance().quickSignin(activity, callback);
		last();
		IapPlugin.answerPaid(true);
		onestore.pay(activity, item, callback);
		assertEquals("2 0 pay success", last());
		assertTrue(server.orders.get(0).get("sdkmemo").contains("\"code\":\"0000\""));
		onestore.exit(activity, callback);
		// OneStore's exit answers with empty data.
		assertEquals("3 0 ", last());
	}

	@Test
	public void molPayAsksForAMolOrderAndARefusalFails() {
		DHPlatform2mol.getInstance().pay(activity, item, callback);
		assertEquals("2 1 {\"result\":0,\"msg\":\"not signed in\"}", last());
	}
}
