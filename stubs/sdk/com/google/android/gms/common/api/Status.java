/*
 * STAND-IN for Google Play services (com.google.android.gms): the outcome of a call.
 */
package com.google.android.gms.common.api;

public class Status {
	public static final int SUCCESS = 0;
	public static final int CANCELED = 16;

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		// Only code 0 counts as success here, while Google's Status also treats negative codes as
		// success.
		return statusCode == SUCCESS;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
	}
}
