/*
 * Keeps SDK strings in the private preferences file named by SP_NAME, reached through the
 * application context.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the SDK.
 */
public class DHSPUtils {

	private static final String SP_NAME = "dh_sdk";

	private final Context mContext;

	private DHSPUtils(Context context) {
		// The application context, so holding this wrapper does not keep an activity alive.
		mContext = context.getApplicationContext();
	}

	public static DHSPUtils getInstance(Context context) {
		// A new wrapper each call; all of them share the same preferences file.
		return new DHSPUtils(context);
	}

	public SharedPreferences getSharedPreferences(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setString(String key, String value) {
		// commit writes before returning, so the caller waits for the disk.
		getSharedPreferences(SP_NAME).edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return getSharedPreferences(SP_NAME).getString(key, defValue);
	}
}
