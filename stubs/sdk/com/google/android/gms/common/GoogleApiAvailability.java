/*
 * STAND-IN for Google Play services (com.google.android.gms), which cannot be had here: answers
 * from whether the Google Play services package is installed on the device.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class GoogleApiAvailability {
	public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public void showErrorNotification(Context context, int errorCode) {
		Toast.makeText(context, "Get Google Play services (error " + errorCode + ")", Toast.LENGTH_LONG).show();
	}
}
