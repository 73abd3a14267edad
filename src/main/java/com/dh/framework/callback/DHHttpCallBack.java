package com.dh.framework.callback;

import com.dh.logsdk.log.Log;

/**
 * Result of an http request, delivered on the main thread.
 */
public class DHHttpCallBack<T> {

	public void onSuccess(T t) {
		Log.v("http success");
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.e("http failure, errorNo: " + errorNo + ", strMsg: " + strMsg);
	}
}
