/*
 * STAND-IN for Google Play services (com.google.android.gms).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
