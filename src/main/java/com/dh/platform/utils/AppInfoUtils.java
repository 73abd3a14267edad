package com.dh.platform.utils;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

import java.util.Locale;

public class AppInfoUtils {

	private static final String KEY_LOGIN_TYPE = "dh_history_login_type";
	private static final String KEY_CHANNEL_ID = "dh_channel_id";

	/**
	 * @return the union of the channel, com.dh.platform.channel.[name].DHPlatform2[name], or null
	 *         when that channel is not in the build
	 */
	public static IDHPlatformUnion getPlatformUnion(String channelName) {
		if (DHTextUtils.isEmpty(channelName)) {
			return null;
		}
		try {
			Class<?> union = Class.forName("com.dh.platform.channel."
					+ channelName.toLowerCase(Locale.ENGLISH) + ".DHPlatform2" + channelName);
			return (IDHPlatformUnion) union.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			Log.d("no union for channel " + channelName + ": " + e);
			return null;
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The channel that the user signed in with; orders carry it.
	 */
	public static void setChannelId(Context context, int channelId) {
		DHSPUtils.getInstance(context).setString(KEY_CHANNEL_ID, channelId + "");
	}

	/** @return the stored channel id, else meta-data dh_channelId */
	public static int getChannelId(Context context) {
		String id = DHSPUtils.getInstance(context).getString(KEY_CHANNEL_ID, "");
		return DHTextUtils.isEmpty(id) ? DHFramework.getInstance().getConf(context).DATA.getInt("dh_channelId")
				: Integer.parseInt(id);
	}

	/**
	 * Remembers the login type that signed in last, -2 for none.
	 */
	public static void saveHistoryLoginType(Context context, int loginType) {
		DHSPUtils.getInstance(context).setString(KEY_LOGIN_TYPE, loginType + "");
	}

	/** @return the remembered login type, -2 when none */
	public static int getHistoryLoginType(Context context) {
		return Integer.parseInt(DHSPUtils.getInstance(context).getString(KEY_LOGIN_TYPE, "-2"));
	}
}
