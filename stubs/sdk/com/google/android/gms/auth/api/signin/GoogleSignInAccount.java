/*
 * STAND-IN for Google sign-in (com.google.android.gms.auth): the account the user chose.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {
	private final String id;
	private final String email;
	private final String idToken;

	GoogleSignInAccount(String id, String email, String idToken) {
		this.id = id;
		this.email = email;
		this.idToken = idToken;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		// In this stub the name is taken from the email, while Google's account gives the
		// profile's name or null.
		return email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
	}

	public Uri getPhotoUrl() {
		return null;
	}

	public Set<String> getGrantedScopes() {
		return Collections.singleton("email");
	}

	public String getIdToken() {
		return idToken;
	}
}
