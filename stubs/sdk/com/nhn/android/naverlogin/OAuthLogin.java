/*
 * STAND-IN for the Naver login SDK (com.nhn.android.naverlogin), which cannot be had here. Its
 * state follows init, login, token refresh and logout; login opens OAuthLoginScreen, where the user
 * signs in or cancels, and the tokens are issued here and kept in the app's preferences.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class OAuthLogin {

	private static final OAuthLogin instance = new OAuthLogin();
	private static final long TOKEN_LIFETIME_SEC = 3600;

	private String clientId;
	OAuthLoginHandler pendingHandler;

	public static OAuthLogin getInstance() {
		return instance;
	}

	public static String getVersion() {
		return "4.2.6-standin";
	}

	/**
	 * The secret, name and context are ignored here, while Naver's SDK sends the secret with its
	 * token requests.
	 */
	public void init(Context context, String clientId, String clientSecret, String clientName) {
		this.clientId = clientId;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("naver_oauth_standin", Context.MODE_PRIVATE);
	}

	public OAuthLoginState getState(Context context) {
		if (clientId == null || clientId.isEmpty()) {
			return OAuthLoginState.NEED_INIT;
		} else if (getRefreshToken(context) == null) {
			return OAuthLoginState.NEED_LOGIN;
		} else if (getExpiresAt(context) <= System.currentTimeMillis() / 1000) {
			return OAuthLoginState.NEED_REFRESH_TOKEN;
		}
		return OAuthLoginState.OK;
	}

	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		pendingHandler = handler;
		activity.startActivity(new Intent(activity, OAuthLoginScreen.class));
	}

	/** Issues tokens for the user who signed in and tells the handler. */
	void finishLogin(Context context, String user) {
		OAuthLoginHandler handler = pendingHandler;
		pendingHandler = null;
		if (user == null || user.isEmpty()) {
			prefs(context).edit().putString("error", "user_cancel")
					.putString("errorDesc", "the user cancelled the sign-in").commit();
		} else {
			// Tokens are issued here with no server call, while Naver's SDK obtains them from
			// Naver's OAuth server after the user signs in there.
			prefs(context).edit().putString("user", user).putString("refreshToken", UUID.randomUUID().toString())
					.remove("error").remove("errorDesc").commit();
			refreshAccessToken(context);
		}
		if (handler != null) {
			handler.run(user != null && !user.isEmpty());
		}
	}

	/** @return a new access token for the refresh token, or null without one */
	public String refreshAccessToken(Context context) {
		if (getRefreshToken(context) == null) {
			return null;
		}
		// Refreshing issues a local token that lasts an hour, without the server round trip that
		// Naver's SDK makes.
		String token = UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString("accessToken", token)
				.putLong("expiresAt", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SEC).commit();
		return token;
	}

	public String getAccessToken(Context context) {
		return prefs(context).getString("accessToken", null);
	}

	public String getRefreshToken(Context context) {
		return prefs(context).getString("refreshToken", null);
	}

	public long getExpiresAt(Context context) {
		return prefs(context).getLong("expiresAt", 0);
	}

	public String getTokenType(Context context) {
		return getAccessToken(context) == null ? null : "bearer";
	}

	public OAuthErrorCode getLastErrorCode(Context context) {
		return new OAuthErrorCode(prefs(context).getString("error", "none"));
	}

	public String getLastErrorDesc(Context context) {
		return prefs(context).getString("errorDesc", "");
	}

	public void logout(Context context) {
		prefs(context).edit().clear().commit();
	}

	/** GETs url with the access token; null when that fails. */
	public String requestApi(Context context, String accessToken, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Authorization", "Bearer " + accessToken);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
