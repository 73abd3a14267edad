/*
 * Builds a GoogleApiClient with DHPlatform2google.gso and then acts on the intent's action.
 * google_login opens Google's sign-in screen and passes its result to
 * DHPlatform2google.handleSignInResult before finishing. google_logout stores the client in
 * DHPlatform2google.mGoogleApiClient and calls preSignOut. Any other action just finishes.
 */
package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Runs Google sign-in (action google_login) or sign-out (action google_logout) for
 * DHPlatform2google, then closes.
 */
public class GoogleLoginActivity extends Activity {

	/**
	 * Request code that marks the sign-in screen's result in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleApiClient client = new GoogleApiClient.Builder(this)
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						// A connection failure is only logged; no result is sent anywhere.
						Log.d("google connection failed: " + result.getErrorCode());
					}
				})
				.addApi(Auth.GOOGLE_SIGN_IN_API, DHPlatform2google.gso).build();
		if ("google_login".equals(getIntent().getAction())) {
			startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), RC_SIGN_IN);
		} else {
			if ("google_logout".equals(getIntent().getAction())) {
				DHPlatform2google.mGoogleApiClient = client;
				DHPlatform2google.getInstance().preSignOut();
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code are ignored and leave the activity open.
		if (requestCode == RC_SIGN_IN) {
			DHPlatform2google.getInstance().handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
			finish();
		}
	}
}
