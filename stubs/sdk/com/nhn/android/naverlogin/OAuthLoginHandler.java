/*
 * STAND-IN for the Naver login SDK (com.nhn.android.naverlogin), which cannot be had here: told
 * once a sign-in ends.
 */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
	public abstract void run(boolean success);
}
