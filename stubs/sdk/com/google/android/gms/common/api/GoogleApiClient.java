/*
 * STAND-IN for Google Play services (com.google.android.gms): a client that connects at once when
 * the services are on the device and tells its callbacks on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		/**
		 * The API and its options are ignored here, unlike Google's client, which connects only
		 * the APIs that were added.
		 */
		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder builder;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public Context getContext() {
		return builder.context;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Connecting depends only on whether the services package is installed, while
				// Google's client binds to the services and can also fail for other reasons, such
				// as an outdated version.
				int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(builder.context);
				connected = code == ConnectionResult.SUCCESS;
				if (!connected) {
					for (OnConnectionFailedListener listener : builder.failedListeners) {
						listener.onConnectionFailed(new ConnectionResult(code));
					}
					return;
				}
				for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
					callback.onConnected(null);
				}
			}
		});
	}

	/** The callbacks hear of the next connection, or at once when connected already. */
	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.add(callback);
		if (connected) {
			callback.onConnected(null);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}
}
