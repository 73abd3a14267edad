/*
 * Covers the core platform paths. It tests start-up through PluginBridge, channel login into
 * DHSDKCfg, and order creation. It also tests order reports that fail, are queued in
 * TransDataDatabase and are re-sent by DHTransService. Game calls to DHPlatform are routed by
 * dh_channelName to a channel union. Local LoginCallback and PayCallback objects write into the
 * same results list as the inherited callback, so last() shows whichever answered most recently.
 */
package com.dh.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dh.SdkCase;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.channel.naver.DHPlatform2naver;
import com.dh.platform.channel.onestore.DHPlatform2OneStore;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.platform.utils.DHTransService;
import com.dh.platform.utils.TransDataDatabase;
import com.dh.plugin.PluginBridge;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;
import com.dh.server.entities.DHPortAddress;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

public class PlatformCoreTest extends SdkCase {

	/**
	 * Its roleId "r1" comes back as the "roleid" field of the server's recorded order.
	 */
	private static final String ITEM = "{\"proId\":\"gem_100\",\"proName\":\"100 gems\",\"price\":\"0.99\",\"roleId\":\"r1\",\"roleLevel\":3}";
	private final DHSDKCfg cfg = DHPlatform.getInstance().getSDKCfg();

	private final LoginCallback login = new LoginCallback() {
		public void onResult(DHPlatformLoginResult result) {
			results.add("login " + result.account);
		}

		public void onFailed(int errorNo, String strMsg) {
			results.add("login failed " + errorNo);
		}
	};

	private final PayCallback pay = new PayCallback() {
		public void onResult(DHPlatformOrderResult result) {
			results.add("order " + result.orderid);
		}

		public void onFailed(int errorNo, String strMsg) {
			results.add("order failed " + errorNo);
		}
	};

	/**
	 * Signs in on channel 2003 with the given googleid. The channel id is stored afterwards and is
	 * later sent with orders.
	 */
	private void signIn(String googleId) {
		JsonObject google = new JsonObject();
		google.addProperty("googleid", googleId);
		cfg.channelLogin(activity, 2003, "", google, login);
	}

	@Test
	public void initThroughTheStartReachesTheUnionAndStartsTheServerParts() {
		meta().putString("dh_channelName", "esoul");
		SharedPreferences ports = activity.getSharedPreferences(DHPortAddress.CONFIG_NAME, 0);
		// Removing the stored login address lets the test show that init writes it again.
		ports.edit().remove("loginurl").commit();
		PluginBridge.getInstance().init(activity, callback);
		// Init starts DHTransService with the query-and-consume action, so queued reports are
		// retried at every start.
		Intent service = shadowOf(activity.getApplication()).peekNextStartedService();
		assertEquals(DHTransService.ACTION_QUERY_AND_CONSUME, service.getAction());
		last();
		assertEquals("0 0 init ok", results.get(0));
		assertEquals("https://sdk-login-oversea.vendor.example/DHSDK/Action_UserLogin.aspx", ports.getString("loginurl", ""));
		assertEquals(server.baseUrl() + "/usercenter/index.html?appid=1001", DHUrl.userCenterUrl(activity));
		assertEquals(server.baseUrl() + "/usercenter/serviceAgree.html?appid=1001", DHUrl.termsUrl(activity));

		// Only onFailure is overridden here. The assertion expects this request to fail with
		// errorNo -1.
		DHServer.getInstance().initPortAddress(activity, new DHHttpCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				results.add("port address failed " + errorNo);
			}
		});
		assertEquals("port address failed -1", last());
	}

	@Test
	public void channelLoginMakesTheResultCurrentOrFails() {
		signIn("g-1");
		assertEquals("login g-1", last());
		assertTrue(cfg.isLogin());
		assertEquals(2003, AppInfoUtils.getChannelId(activity));

		cfg.clearLoginState();
		// A JSON object with no googleid fails with error 0 and sends no request.
		cfg.channelLogin(activity, 2003, "", new JsonObject(), login);
		assertEquals("login failed 0", last());
		// Points the login request at an address where nothing answers, so it fails with -1 and
		// the login state stays cleared.
		activity.getSharedPreferences(DHPortAddress.CONFIG_NAME, 0).edit().putString("test_loginurl_v2", "http://127.0.0.1:1").commit();
		signIn("g-1");
		assertEquals("login failed -1", last());
		assertFalse(cfg.isLogin());
	}

	@Test
	public void ordersAreCreatedAndUndeliveredReportsRetriedUntilThrough() {
		DHPlatformPayInfo info = com.dh.framework.utils.DHJsonUtils.fromJson(ITEM, DHPlatformPayInfo.class);
		// Creating an order before any sign-in is refused with error 0.
		cfg.createOrder(activity, info, pay);
		assertEquals("order failed 0", last());
		signIn("g-2");
		last();
		cfg.createOrder(activity, info, pay);
		assertTrue(last().startsWith("order "));
		Map<String, String> order = server.orders.get(0);
		assertEquals("gem_100", order.get("proid"));
		assertEquals("2003", order.get("channel"));

		info.setSdk_memo("{\"receipt\":\"r-1\"}");
		server.setAvailable(false);
		// With the server answering 503, the report fails with that code and is kept as one queued
		// row.
		cfg.reportOrder(activity, info, pay);
		assertEquals("order failed 503", last());
		assertEquals(1, TransDataDatabase.getInstance(activity).queryAll().size());
		server.setAvailable(true);
		// Starting the service by hand, once the server is back, sends the queued report and
		// empties the table. The second recorded order carries the receipt memo.
		activity.startService(new Intent(activity, DHTransService.class).setAction(DHTransService.ACTION_QUERY_AND_CONSUME));
		device.step();
		assertEquals(0, TransDataDatabase.getInstance(activity).queryAll().size());
		assertEquals("{\"receipt\":\"r-1\"}", server.orders.get(1).get("sdkmemo"));
	}

	@Test
	public void gameCallsReachTheChannelUnionOrFail() {
		// With dh_channelName set to "mol", DHPlatform.pay builds the order through that union,
		// and the server records the item's roleId.
		meta().putString("dh_channelName", "mol");
		signIn("g-3");
		last();
		DHPlatform.getInstance().pay(activity, ITEM, callback);
		device.step();
		assertEquals("1098", server.orders.get(0).get("channel"));
		assertEquals("r1", server.orders.get(0).get("roleid"));
		// An item string that is not JSON fails before any union is called, with request code 2
		// and result code 1.
		DHPlatform.getInstance().pay(activity, "not json", callback);
		assertEquals("2 1 fail to get pay info", last());

		meta().putString("dh_channelName", "esoul");
		DHPlatform.getInstance().logout(activity, callback);
		assertEquals("4 0 loginout success", last());
		DHPlatform.getInstance().exit(activity, callback);
		assertEquals("3 0 exit game", last());

		// An unknown channel name has no union, so both login and pay answer "fail to init
		// platform" under their own request codes.
		meta().putString("dh_channelName", "unknown");
		DHPlatform.getInstance().login(activity, callback);
		assertEquals("1 1 fail to init platform", last());
		DHPlatform.getInstance().pay(activity, ITEM, callback);
		assertEquals("2 1 fail to init platform", last());
	}

	@Test
	public void unionsAreFoundByChannelAndTheLoginTypeIsRemembered() {
		assertTrue(AppInfoUtils.getPlatformUnion("naver") instanceof DHPlatform2naver);
		assertTrue(AppInfoUtils.getPlatformUnion("OneStore") instanceof DHPlatform2OneStore);
		assertNull(AppInfoUtils.getPlatformUnion("wechat"));
		// With nothing saved, the history login type reads as -2.
		assertEquals(-2, AppInfoUtils.getHistoryLoginType(activity));
		AppInfoUtils.saveHistoryLoginType(activity, 5);
		assertEquals(5, AppInfoUtils.getHistoryLoginType(activity));
	}
}
