/*
 * Receives the order server's outcome: the order result, or an error code and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

public interface PayCallback {

	void onResult(DHPlatformOrderResult orderResult);

	void onFailed(int errorNo, String strMsg);
}
