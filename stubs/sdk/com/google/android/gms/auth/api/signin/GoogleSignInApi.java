/*
 * STAND-IN for Google sign-in (com.google.android.gms.auth): the sign-in intent opens
 * SignInScreen, where the user gives an account or cancels; the account gets an id token issued
 * here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.getContext(), SignInScreen.class);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String email = data == null ? null : data.getStringExtra(SignInScreen.EXTRA_EMAIL);
		if (email == null || email.isEmpty()) {
			return new GoogleSignInResult(null, new Status(Status.CANCELED, "sign-in cancelled"));
		}
		String id = String.valueOf(Math.abs((long) email.toLowerCase().hashCode()));
		return new GoogleSignInResult(new GoogleSignInAccount(id, email, UUID.randomUUID().toString()),
				new Status(Status.SUCCESS, null));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(client.isConnected() ? new Status(Status.SUCCESS, null)
				: new Status(Status.CANCELED, "not connected"));
	}
}
