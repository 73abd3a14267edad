/*
 * Reads device facts: whether a network is connected, an MD5-based device id and a local IPv4
 * address.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DHDeviceUtils {

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return a stable id of this device
	 */
	public static String getDeviceMD5(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The MD5 hex of ANDROID_ID followed by manufacturer and model; a null ANDROID_ID is
		// joined as "null".
		return DHSecurityUtils.getMd5(androidId + Build.MANUFACTURER + Build.MODEL);
	}

	/**
	 * @return the first IPv4 address that is not a loopback one, or "" when there is none
	 */
	public static String getLocalHostIp() {
		try {
			// Interfaces and addresses are taken in enumeration order and the first non-loopback
			// IPv4 wins; any exception is logged and gives "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			com.dh.logsdk.log.Log.d("no ip: " + e);
		}
		return "";
	}
}
