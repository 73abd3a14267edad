/*
 * Looks up the app's own resources by name and type, so SDK code finds strings, layouts, drawables
 * and ids without generated constants.
 */
package com.dh.framework.utils;

import android.content.Context;

/**
 * Resources of the app looked up by name.
 */
public class DHResourceUtils {

	private static int getIdentifier(String name, String type, Context context) {
		// Returns 0 when no such resource exists; getLayout, getDrawable and getId pass that 0 on,
		// while getString(0) throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(String name, Context context) {
		return context.getString(getIdentifier(name, "string", context));
	}

	public static int getLayout(String name, Context context) {
		return getIdentifier(name, "layout", context);
	}

	public static int getDrawable(String name, Context context) {
		return getIdentifier(name, "drawable", context);
	}

	public static int getId(String name, Context context) {
		return getIdentifier(name, "id", context);
	}
}
