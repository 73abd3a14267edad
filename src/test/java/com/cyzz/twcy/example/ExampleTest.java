/*
 * Drives the example app through scripted console input and checks its printed output. run swaps
 * System.in and System.out for in-memory streams, runs one Main.Session to the end of the input,
 * restores both streams and returns everything printed. assertShows then requires each expected
 * text to appear in order. The tests cover account sign-up and sign-in with pay, the user centre
 * and quick history login; Google sign-in; and Naver sign-in.
 */
package com.cyzz.twcy.example;

import static org.junit.Assert.assertTrue;

import com.dh.SdkCase;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** The README's start, tried as a new user would: lines typed into the example. */
public class ExampleTest extends SdkCase {

	private static final String PAY = "pay {\"proId\":\"gem_100\",\"proName\":\"100 gems\",\"price\":\"0.99\",\"roleLevel\":20}\n";

	private String run(String lines) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes("UTF-8")));
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new Main.Session().run();
		} finally {
			// Restored in finally so that a failing session cannot leave later tests reading and
			// printing through the swapped streams.
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private static void assertShows(String output, String... expected) {
		int from = 0;
		for (String text : expected) {
			int at = output.indexOf(text, from);
			assertTrue("no " + text + " after " + from + " in\n" + output, at >= 0);
			// Searching from the end of the previous match enforces order. For output "ab",
			// expecting "b" then "a" fails: "b" is found at 1, so from becomes 2, and "a" is not
			// found after index 2.
			from = at + text.length();
		}
	}

	@Test
	public void accountSignUpPayUserCentreLogoutAndHistory() throws Exception {
		String output = run("login\nclick Account\ntype dh_signin_name player_one\ntype dh_signin_pwd s3cretPw\n"
				+ "click Sign up\n" + PAY + "click Google Play\nclick FloatBall\nback\nlogout\n"
				+ "login\nclick Account\ntype dh_signin_name player_one\ntype dh_signin_pwd s3cretPw\nclick Sign in\n"
				+ "exit\nlogin\nclick Continue\nexit\n");
		// As these assertions read them, request codes are 0 init, 1 login, 2 pay, 3 exit and 4
		// logout; result 1 on request 2 is the unpaid Google Play purchase.
		assertShows(output, "callback: request 0, result 0, init ok", "[Account]", "field dh_signin_name",
				"callback: request 1, result 0, {", "[FloatBall]", "[MOL]",
				"callback: request 2, result 1, Error : IabResult: Purchase not paid.",
				"web page http://127.0.0.1:", "/usercenter/index.html", "callback: request 4, result 0, loginout success",
				"callback: request 1, result 0, {", "LoginType_Common", "callback: request 3, result 0, exit anyway",
				"player_one", "[Continue]", "LoginType_Quick_History", "callback: request 3, result 0, exit anyway");
	}

	@Test
	public void googleLoginPayAndLogout() throws Exception {
		String output = run("login\nclick Google\ntype EditText alice@example.com\nclick Next\n" + PAY
				+ "click Google Play\nlogout\n");
		assertShows(output, "Choose a Google account", "callback: request 1, result 0, {",
				"\"account\":\"alice@example.com\"", "callback: request 2, result 1, Error : IabResult: Purchase not paid.",
				"callback: request 4, result 0, loginout success");
	}

	@Test
	public void naverLoginAndLogout() throws Exception {
		String output = run("login\nclick Naver\ntype EditText kim\nclick Log in\nlogout\n");
		assertShows(output, "Log in with NAVER", "callback: request 1, result 0, {",
				"callback: request 4, result 0, loginout success");
	}
}
