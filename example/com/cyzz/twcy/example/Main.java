package com.cyzz.twcy.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import standin.AccountServer;

/**
 * Starts the example game under Robolectric with the server stand-in, then reads lines from
 * standard input: the game's calls (login, pay ITEM_JSON, logout, exit, rate) and a user's touches
 * (type FIELD TEXT, click TEXT_OR_ID, back, quit). After each line it prints what is on screen.
 */
public class Main {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Session.class, "run"));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {

		@Test
		public void run() throws Exception {
			AccountServer server = new AccountServer(1001, "esoul", "google", "naver", "guest");
			server.configure(RuntimeEnvironment.getApplication());
			System.out.println("server stand-in at " + server.baseUrl());
			Device device = new Device();
			device.installGooglePlay();
			GameActivity game = device.start(GameActivity.class);
			device.step();
			System.out.print(device.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
				String[] words = line.trim().split(" ", 3);
				System.out.println("> " + line.trim());
				try {
					switch (words[0]) {
						case "login": game.login(); break;
						case "pay": game.pay(line.trim().substring(3).trim()); break;
						case "logout": game.logout(); break;
						case "exit": game.exit(); break;
						case "rate": game.rate(); break;
						case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
						case "click": device.click(line.trim().substring(5).trim()); break;
						case "back": device.back(); break;
						case "": break;
						default: System.out.println("unknown: " + words[0]);
					}
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
				device.step();
				System.out.print(device.screen());
			}
			server.stop();
		}
	}
}
