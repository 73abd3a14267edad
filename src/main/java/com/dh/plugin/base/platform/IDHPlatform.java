package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginBase;

/**
 * @Description Platform module: sign-in, pay and the float ball
 */
public interface IDHPlatform extends IDHPluginBase {

	public void login(Activity mActivity, IDHSDKCallback callback);

	/**
	 * @param itemName the item to pay for, as JSON
	 */
	public void pay(Activity mActivity, String itemName, IDHSDKCallback callback);

	public void logout(Activity mActivity, IDHSDKCallback callback);

	public void showFloat(Activity mActivity);

	public void hideFloat(Activity mActivity);
}
