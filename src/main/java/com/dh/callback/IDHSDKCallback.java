package com.dh.callback;

/**
 * The game's callback. requestCode: 0 init, 1 login, 2 pay, 3 exit, 4 logout; resultCode: 0
 * success, 1 failure.
 */
public interface IDHSDKCallback {

	void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
