/*
 * Writes debug, error and verbose lines to Android's log under the fixed tag or a given one;
 * String.valueOf turns a null message into the text "null" instead of throwing.
 */
package com.dh.logsdk.log;

/**
 * The SDK's log, under tag "DHSDK".
 */
public class Log {

	private static final String TAG = "DHSDK";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}
}
