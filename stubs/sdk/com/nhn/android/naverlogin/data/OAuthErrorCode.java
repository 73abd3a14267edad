/*
 * STAND-IN for the Naver login SDK (com.nhn.android.naverlogin): the code of the last error.
 */
package com.nhn.android.naverlogin.data;

public class OAuthErrorCode {
	private final String code;

	public OAuthErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
