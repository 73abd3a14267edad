/*
 * UI helpers for SDK screens: setting an activity's locale from manifest meta-data, finding views
 * by resource name, and short toasts.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.dh.framework.DHFramework;

import java.util.Locale;

public class DHUIHelper {

	/**
	 * Shows the activity in the language of meta-data dh_language ("en", "zh_TW", ...).
	 */
	public static void setLanguage(Activity activity) {
		String language = DHFramework.getInstance().getConf(activity).DATA.getString("dh_language");
		// A missing or empty dh_language leaves the configuration unchanged.
		if (DHTextUtils.isEmpty(language)) {
			return;
		}
		// Split on _ or -: "zh_TW" gives language "zh" and country "TW", "en" gives language only;
		// any further parts are ignored.
		String[] parts = language.split("[_-]");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(locale);
		// Views inflated after this use the new locale; views already on screen keep their text.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static View findViewById(String name, Activity activity) {
		return activity.findViewById(DHResourceUtils.getId(name, activity));
	}

	public static View findViewById(View view, String name, Context context) {
		return view.findViewById(DHResourceUtils.getId(name, context));
	}

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showConnectionFailed(Context context, String msg) {
		// The app's dh_err_no_connection text, with msg appended in parentheses when present:
		// "<text> (timeout)".
		String text = DHResourceUtils.getString("dh_err_no_connection", context);
		ShowToast(context, DHTextUtils.isEmpty(msg) ? text : text + " (" + msg + ")");
	}
}
