/*
 * Drives DHPlatform2dh as the channel that offers the other unions. Init stores the app's login
 * channels, and login shows one button per stored channel unless a remembered history type goes
 * straight to one union. Pay offers a store choice that depends on the item's role level. Logout
 * clears the history and hides the floating ball, which follows pause and resume and snaps to
 * screen edges. The user-centre WebViewActivity and the DHSigninJS page bridge are also covered.
 */
package com.dh.platform.channel.dh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dh.SdkCase;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.dh.widget.FloatBall;
import com.dh.platform.channel.dh.widget.ViewManager;
import com.dh.platform.channel.dh.widget.WebViewActivity;
import com.dh.platform.channel.esoul.DHSigninJS;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.server.DHUrl;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

public class DhChannelTest extends SdkCase {

	private static final String ITEM = "{\"proId\":\"gem\",\"proName\":\"gem\",\"roleLevel\":%d}";
	private DHPlatform2dh dh;

	@Before
	public void allowOverlays() {
		dh = DHPlatform2dh.getInstance();
		// The floating ball needs overlay permission. Installing Google Play makes the Google
		// options available.
		ShadowSettings.setCanDrawOverlays(true);
		device.installGooglePlay();
	}

	private void loginAsGuest() {
		dh.init(activity, callback);
		dh.login(activity, callback);
		device.click("Guest");
	}

	/**
	 * The floating ball is found by its name, so this reads whether it is on screen.
	 */
	private boolean ballShown() {
		return shown("FloatBall");
	}

	@Test
	public void initSetsUpTheUnionsAndStoresTheAppConfigsLoginChannels() {
		dh.init(activity, callback);
		assertEquals("0 0 init ok", last());
		assertEquals(OAuthLoginState.NEED_LOGIN, OAuthLogin.getInstance().getState(activity));
		// The stored list matches the channels the server was built with in SdkCase.
		assertEquals("[\"esoul\",\"google\",\"naver\",\"guest\"]", DHSigninCfg.queryOauthValue(activity));
		dh.login(activity, callback);
		device.find("Naver");

		device.back();
		DHSigninCfg.saveOauthValue(activity, "[\"google\",\"wechat\"]");
		// onDestroy comes before the second init, so the changed list is read again. After that,
		// only the listed Google button appears and Naver is gone.
		dh.onDestroy(activity);
		dh.init(activity, callback);
		dh.login(activity, callback);
		device.find("Google");
		assertFalse(shown("Naver"));
	}

	/**
	 * device.find throws IllegalArgumentException when nothing matches, and that is read here as
	 * not shown.
	 */
	private boolean shown(String what) {
		try {
			return device.find(what) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Test
	public void loginOffersTheChoiceOrGoesToTheRememberedUnion() {
		dh.init(activity, callback);
		dh.login(activity, callback);
		// Account opens the password sign-in form. Pressing back returns to the chooser, where
		// Guest is still offered.
		device.click("Account");
		device.find("dh_signin_pwd");
		device.back();
		device.click("Guest");
		assertTrue(last().contains("LoginType_Quick_Visitor"));
		assertTrue(ballShown());

		// Saving history type 5 makes the next login open the naver dialog directly, with no
		// chooser.
		AppInfoUtils.saveHistoryLoginType(activity, 5);
		dh.login(activity, callback);
		device.find("NAVER ID");
	}

	@Test
	public void payGoesToTheOnlyUnionOrOffersTheChoiceWithMolFromItsLevel() {
		dh.init(activity, callback);
		// At role level 20 the chooser includes MOL. Picking it without a sign-in gives the mol
		// refusal.
		dh.pay(activity, payInfo(20), callback);
		device.click("MOL");
		assertEquals("2 1 {\"result\":0,\"msg\":\"not signed in\"}", last());
		// At level 5 the chooser has Google Play but no MOL. Backing out answers "PAY USER EXIT".
		dh.pay(activity, payInfo(5), callback);
		device.find("Google Play");
		assertFalse(shown("MOL"));
		device.back();
		assertEquals("2 1 PAY USER EXIT", last());

		// With dh_payType set to "3" and init run again, pay goes straight to the mol refusal with
		// no chooser. The list is cleared first so last() can only show this answer.
		meta().putString("dh_payType", "3");
		dh.init(activity, callback);
		results.clear();
		dh.pay(activity, payInfo(20), callback);
		assertEquals("2 1 {\"result\":0,\"msg\":\"not signed in\"}", last());
		dh.exit(activity, callback);
		assertEquals("3 0 exit game", last());
	}

	private com.dh.platform.entities.DHPlatformPayInfo payInfo(int level) {
		return com.dh.framework.utils.DHJsonUtils.fromJson(String.format(ITEM, level), com.dh.platform.entities.DHPlatformPayInfo.class);
	}

	@Test
	public void logoutThroughTheRememberedUnionForgetsItAndHidesTheBall() {
		dh.init(activity, callback);
		dh.login(activity, callback);
		// An account sign-up sets history type 6 and shows the ball. Logout then answers success,
		// resets the type to -2, clears the login state and removes the ball.
		device.click("Account");
		device.type("dh_signin_name", "player_four");
		device.type("dh_signin_pwd", "s3cretPw");
		device.click("Sign up");
		assertTrue(ballShown());
		assertEquals(6, AppInfoUtils.getHistoryLoginType(activity));
		dh.logout(activity, callback);
		assertEquals("4 0 loginout success", last());
		assertEquals(-2, AppInfoUtils.getHistoryLoginType(activity));
		assertFalse(DHPlatform.getInstance().getSDKCfg().isLogin());
		assertFalse(ballShown());

		device.step();
		loginAsGuest();
		int before = results.size();
		// A guest logout adds no result, yet it still clears the login state and hides the ball.
		dh.logout(activity, callback);
		device.step();
		assertEquals(before, results.size());
		assertFalse(DHPlatform.getInstance().getSDKCfg().isLogin() || ballShown());

		loginAsGuest();
		// Exit also clears the login state.
		dh.exit(activity, callback);
		assertEquals("3 0 exit game", last());
		assertFalse(DHPlatform.getInstance().getSDKCfg().isLogin());
	}

	@Test
	public void exitWithoutAUnionIsAnswered() {
		dh.exit(activity, callback);
		assertEquals("3 0 exit game", last());
	}

	@Test
	public void floatBallFollowsTheForegroundSnapsToAnEdgeAndOpensTheUserCentre() {
		loginAsGuest();
		// onPause removes the ball and onResume puts it back.
		dh.onPause(activity);
		assertFalse(ballShown());
		dh.onResume(activity);
		View ball = device.find("FloatBall");
		int width = ViewManager.getInstance(activity).getScreenWidth();
		int size = ((FloatBall) ball).width;
		// Dropping the ball near the right edge snaps it flush right. For a width of 480 and a
		// size of 60, x becomes 420.
		drag(ball, 10, width - 20, 150);
		assertEquals(width - size, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		for (int i = 0; i < 2; i++) {
			dh.onPause(activity);
			dh.onResume(activity);
			// After a pause and resume and two idle seconds, the ball moves a further size/3*2
			// past the edge, to 460 in that example. The loop shows it stays there rather than
			// moving again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(width - size + size / 3 * 2, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		}
		// Dropped near the left side, it snaps to x 0.
		drag(ball, width - 20, 30, 150);
		assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		// A drag of 30 pixels does not open anything. The later performClick opens the user centre
		// at the URL from DHUrl.
		drag(ball, 10, 40, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

		ball.performClick();
		Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(DHUrl.userCenterUrl(activity), web.getStringExtra(WebViewActivity.KEY_URL));
	}

	/**
	 * All three events share one timestamp. Down is at (fromX, 10), and move and up are at (toX,
	 * toY).
	 */
	private static void drag(View ball, float fromX, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void userCentreLoadsShowsTheErrorPageReloadsAndCloses() {
		String url = DHUrl.userCenterUrl(activity);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra(WebViewActivity.KEY_URL, url)).setup().get();
		WebView view = web.findViewById(web.getResources().getIdentifier("dh_web", "id", web.getPackageName()));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// A load error hides the WebView. Refresh reloads the failing URL passed to
		// onReceivedError, not the URL that was first loaded.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR", url + "#retry");
		assertEquals(View.GONE, view.getVisibility());
		web.findViewById(web.getResources().getIdentifier("dh_refresh", "id", web.getPackageName())).performClick();
		assertEquals(url + "#retry", shadowOf(view).getLastLoadedUrl());
		// The view shows again when the next page starts. The close button, or back in a new
		// activity, finishes it.
		shadowOf(view).getWebViewClient().onPageStarted(view, url + "#retry", null);
		assertEquals(View.VISIBLE, view.getVisibility());
		web.findViewById(web.getResources().getIdentifier("dh_close", "id", web.getPackageName())).performClick();
		assertTrue(web.isFinishing());

		web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(WebViewActivity.KEY_URL, url)).setup().get();
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void userCentreBridgeAnswersThePageAndLogsOutThroughTheChannel() {
		DHSigninJS js = new DHSigninJS(activity);
		// Before any sign-in, the bridge reports no sign-in. The app config JSON it returns
		// already has the app id and the language.
		assertFalse(js.isSignin());
		assertTrue(js.getAppConfig().contains("\"appid\":\"1001\"") && js.getAppConfig().contains("\"language\":\"en\""));
		loginAsGuest();
		assertTrue(js.isSignin());
		assertTrue(js.findSigninInfo().contains("LoginType_Quick_Visitor"));
		// A bind result from the page replaces the account of the current login result.
		js.bindAccountResult("bound_one", "42", "", "", "tok", "LoginType_Binding", "sig", "");
		assertEquals("bound_one", DHPlatform.getInstance().getSDKCfg().getLoginResult().account);

		AppInfoUtils.saveHistoryLoginType(activity, 6);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
		// With history type 6 saved, logout from the page goes through the channel, answers
		// success, finishes the given activity and clears the login result.
		new DHSigninJS(web, (WebView) null, web).logout();
		assertEquals("4 0 loginout success", last());
		assertTrue(web.isFinishing());
		assertNull(DHPlatform.getInstance().getSDKCfg().getLoginResult());
	}
}
