/*
 * Plugs the payment channel into the IDHPlatformUnion contract as an eagerly built singleton.
 * initPay reads the debug flag, secret key and application code from the framework configuration
 * bundle and only logs them. pay asks the SDK configuration to create a channel order; a failure
 * is reported through the stored callback, and a success produces no callback here. init, login
 * and logout do nothing, and exit reports success at once. Each call that takes an activity and
 * callback replaces the stored pair, and onDestroy clears both.
 */
package com.dh.platform.channel.mol;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;

public class DHPlatform2mol extends IDHPlatformUnion
{

	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static final DHPlatform2mol molPay = new DHPlatform2mol();
	private Activity mActivity;

	private IDHSDKCallback mDhsdkCallback;

	private DHPlatform2mol()
	{
		// handle nothing
	}

	public static DHPlatform2mol getInstance()
	{
		return molPay;
	}



	@Override
	public String sdkVersion()
	{
		return "V1.2.0";
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback)
	{
		// handle nothing
	}

	@Override
	public void initPay(Activity context, final IDHSDKCallback dhsdkCallback)
	{
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		Bundle bundle = DHFramework.getInstance().getConf(context).DATA;
		// Bundle.getBoolean yields false when the key is absent, and getString yields null, which
		// the log line below turns into "null" rather than the masked value.
		boolean isdebug = bundle.getBoolean("dh_eng");
		String Secret_Key = bundle.getString("Mol_Secret_Key");
		String Application_Code = bundle.getString("Mol_Application_Code");

		// the secret key itself is never written to the log
        Log.d(
                "isdebug" + " :"
                        + isdebug + "---" + "Secret_Key"
                        + ":" + (Secret_Key == null ? null : "***") + "---" + "Application_Code"
                        + ":" + Application_Code);
	}

	@Override
	public void pay(final Activity context,
			final DHPlatformPayInfo dhsdkPayInfo,
			final IDHSDKCallback dhsdkCallback)
	{
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		// The fixed channel id and empty third argument go straight to createChannelOrder; the
		// order result itself is not handled in this class.
		DHPlatform.getInstance().getSDKCfg().createChannelOrder(context, 1098, "", dhsdkPayInfo, new PayCallback()
        {
            @Override
            public void onResult(DHPlatformOrderResult orderResult)
            {
            }

            @Override
            public void onFailed(int errorNo, String strMsg)
            {
				// Uses the callback stored by the most recent pay call, not the parameter, and
				// reports pay code 2 with failure code 1.
				mDhsdkCallback.onDHSDKResult(2, 1, strMsg);
            }
        });
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback)
	{
	    // Nothing to shut down; exit is reported as successful.
	    dhsdkCallback.onDHSDKResult(3, 0, "exit game");
	}

	@Override
	public void onDestroy(Activity activity)
	{
		// Dropping these references stops the singleton from holding a destroyed activity.
		mActivity = null;
		mDhsdkCallback = null;
	}

	@Override
	public void login(Activity activity, IDHSDKCallback dhsdkCallback)
	{
	    // handle nothing
	}

	@Override
	public void logout(Activity activity, IDHSDKCallback dhsdkCallback)
	{
	    // handle nothing
	}

}
