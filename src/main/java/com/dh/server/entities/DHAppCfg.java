/*
 * Copies the four addresses of an app-config reply into the dh_appCfg preferences file and reads
 * each one back on its own. The getters return an empty string for any key that has not been
 * saved.
 */
package com.dh.server.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.framework.utils.DHSPUtils;

/**
 * The addresses that the app-config reply gives; DHUrl falls back to its own where none is stored.
 */
public class DHAppCfg {

	public static final String CONFIG_NAME = "dh_appCfg";

	public String logUrl;
	public String centerUrl;
	public String forgotPwdUrl;
	public String termsUrl;

	public void saveInitInfo(Context context) {
		// commit writes synchronously. A null field counts as removing its key in
		// SharedPreferences, so its getter then returns the empty default.
		getConfig(context).edit().putString("logUrl", logUrl).putString("centerUrl", centerUrl)
				.putString("forgotPwdUrl", forgotPwdUrl).putString("termsUrl", termsUrl).commit();
	}

	private static SharedPreferences getConfig(Context context) {
		return DHSPUtils.getInstance(context).getSharedPreferences(CONFIG_NAME);
	}

	public static String getLogUrl(Context context) {
		return getConfig(context).getString("logUrl", "");
	}

	public static String getCenterUrl(Context context) {
		return getConfig(context).getString("centerUrl", "");
	}

	public static String getForgotPwdUrl(Context context) {
		return getConfig(context).getString("forgotPwdUrl", "");
	}

	public static String getTermsUrl(Context context) {
		return getConfig(context).getString("termsUrl", "");
	}
}
