/*
 * Receives the outcome of a channel login: the server's login result, or an error code and
 * message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformLoginResult;

public interface LoginCallback {

	void onResult(DHPlatformLoginResult dhsdkResult);

	void onFailed(int errorNo, String strMsg);
}
