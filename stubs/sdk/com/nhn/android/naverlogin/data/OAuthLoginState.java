/*
 * STAND-IN for the Naver login SDK (com.nhn.android.naverlogin).
 */
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
	NEED_INIT, NEED_LOGIN, NEED_REFRESH_TOKEN, OK
}
