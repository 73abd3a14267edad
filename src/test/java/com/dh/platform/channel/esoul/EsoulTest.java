/*
 * Tests the esoul account dialog of DHPlatform2esoul together with DHSigninHelper and
 * DHSigninDBHelper. Sign-up and sign-in go to the server, and input checks run before sending.
 * Successful accounts are kept in a local history that can sign in again with its saved token.
 * Guest sign-in is kept out of that history, which holds at most three entries.
 */
package com.dh.platform.channel.esoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dh.SdkCase;
import com.dh.platform.channel.dh.widget.WebViewActivity;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.server.DHUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class EsoulTest extends SdkCase {

	private DHPlatform2esoul esoul;

	@Before
	public void union() {
		esoul = DHPlatform2esoul.getInstance();
	}

	/**
	 * Returns null when field checks stop the submit before any callback.
	 */
	private String submit(String name, String pwd, String button) {
		device.type("dh_signin_name", name);
		device.type("dh_signin_pwd", pwd);
		device.click(button);
		return last();
	}

	private List<DHSigninInfo> history() {
		return DHSigninDBHelper.getInstance().find(activity);
	}

	@Test
	public void signUpSavesTheAccountAndATakenNameIsRefused() {
		esoul.login(activity, callback);
		// The step lets the dialog appear before its fields are typed into.
		device.step();
		String result = submit("player_one", "s3cretPw", "Sign up");
		assertTrue(result, result.startsWith("1 0 {") && result.contains("\"account\":\"player_one\""));
		assertEquals("player_one", history().get(0).getUname());
		// An account sign-up saves history type 6.
		assertEquals(6, AppInfoUtils.getHistoryLoginType(activity));

		esoul.login(activity, callback);
		// Once a history exists, login first shows the history dialog, and "Other account" opens
		// the form.
		device.click("Other account");
		// Reusing a taken name fails with result code 1 and shows a toast.
		assertTrue(submit("player_one", "0therPwd", "Sign up").startsWith("1 1 "));
		assertEquals("This account name is already taken", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInChecksTheFieldsBeforeSendingAndShowsAWrongPassword() {
		esoul.login(activity, callback);
		device.step();
		submit("player_two", "s3cretPw", "Sign up");
		esoul.login(activity, callback);
		device.click("Other account");
		// Clearing the list makes a blocked submit show up as null in last(), rather than the
		// earlier sign-up result.
		results.clear();
		// Both links open WebViewActivity on their DHUrl addresses. Back returns to the form.
		device.click("Forgot password");
		assertEquals(DHUrl.forgorPwdUrl(activity), device.top().getIntent().getStringExtra(WebViewActivity.KEY_URL));
		device.back();
		device.click("Terms of service");
		assertEquals(DHUrl.termsUrl(activity), device.top().getIntent().getStringExtra(WebViewActivity.KEY_URL));
		device.back();

		assertNull(submit("", "s3cretPw", "Sign in"));
		assertEquals("Please fill in this field", ((EditText) device.find("dh_signin_name")).getError().toString());
		// "pl_2" has 4 characters, below the minimum of 6, so the name field shows the length
		// error.
		assertNull(submit("pl_2", "s3cretPw", "Sign in"));
		assertEquals("The account name needs 6 to 50 characters", ((EditText) device.find("dh_signin_name")).getError().toString());
		assertNull(submit("player_two", "qwerty", "Sign in"));
		assertEquals("This password is too weak", ((EditText) device.find("dh_signin_pwd")).getError().toString());

		// A wrong password fails with the server's reply as data and shows a toast. The right
		// password then signs in as LoginType_Common.
		assertEquals("1 1 {\"result\":7}", submit("player_two", "wrongPw1", "Sign in"));
		assertEquals("Wrong account name or password", ShadowToast.getTextOfLatestToast());
		assertTrue(submit("player_two", "s3cretPw", "Sign in").contains("\"logintype\":\"LoginType_Common\""));
	}

	@Test
	public void guestSignInIsNotSavedInTheHistory() {
		DHSigninHelper.getInstance().quickSignin(activity, callback);
		String result = last();
		// The guest result carries a guestid and device info, yet the history stays empty and the
		// type stays -2.
		assertTrue(result, result.startsWith("1 0 ") && result.contains("\"guestid\"") && result.contains("\"mobileinfo\""));
		assertTrue(history().isEmpty());
		assertEquals(-2, AppInfoUtils.getHistoryLoginType(activity));
	}

	@Test
	public void historySignsInWithTheTokenAndARefusedOneLeadsToTheSigninDialog() {
		esoul.login(activity, callback);
		device.step();
		submit("player_three", "s3cretPw", "Sign up");
		esoul.login(activity, callback);
		device.step();
		assertEquals("player_three", ((android.widget.TextView) device.find("dh_history_name")).getText().toString());
		// Continue on the history dialog signs in with the saved token, as
		// LoginType_Quick_History.
		device.click("Continue");
		assertTrue(last().contains("\"logintype\":\"LoginType_Quick_History\""));

		// Overwriting the saved token makes the server refuse it, which leads to the Sign in form.
		DHSigninDBHelper.getInstance().add(activity, history().get(0).getUid(), "player_three", "stale-token");
		esoul.login(activity, callback);
		device.click("Continue");
		device.find("Sign in");
		assertTrue(last().contains("LoginType_Quick_History"));
	}

	@Test
	public void historyKeepsTheThreeMostRecentAndAPasswordChangeDropsOne() {
		for (int i = 1; i <= 4; i++) {
			DHSigninInfo info = new DHSigninInfo();
			info.setUid("uid" + i);
			info.setUname("name" + i);
			info.setToken("t" + i);
			// The times 1 to 4 set the order. With only three kept, uid4 comes first and uid1 is
			// dropped.
			info.setTime(i);
			DHSigninDBHelper.getInstance().add(activity, info);
		}
		assertEquals(3, history().size());
		assertEquals("uid4", history().get(0).getUid());
		assertNull(DHSigninDBHelper.getInstance().findUserById(activity, "uid1"));
		// A password change for an account removes that account's history entry, so 3 becomes 2.
		new DHSigninJS(activity).modifyPasswordResult("name3", "uid3", "", "", "", "", "", "");
		assertEquals(2, history().size());
	}

	@Test
	public void initLogoutAndExitAnswerWithTheirRequestCodes() {
		esoul.init(activity, callback);
		assertEquals("0 0 init ok", last());
		esoul.logout(activity, callback);
		assertEquals("4 0 loginout success", last());
		esoul.exit(activity, callback);
		assertEquals("3 0 exit game", last());
	}
}
