/*
 * Connects Naver OAuth login to the platform's channel login as an eagerly built singleton.
 * initLogin configures a shared static OAuthLogin client from the configuration bundle, and it has
 * to run before login, which calls methods on that client. login branches on the client's state:
 * it opens the Naver login screen, refreshes the token in the background, reports that
 * initialisation is needed, or goes straight to doLogin. doLogin packs the tokens and device data
 * into JSON, sends them to channelLogin, and returns the Gson-serialised result through the stored
 * callback. Each entry point overwrites the stored activity and callback, so asynchronous replies
 * always go to the most recent caller.
 */
package com.dh.platform.channel.naver;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;

public class DHPlatform2naver extends IDHPlatformUnion
{

	private static DHPlatform2naver mDHPlatform2naver = new DHPlatform2naver();

	/**
	 * OAuthLogin Instance
	 */
	private static OAuthLogin mOAuthLoginInstance;

	private Activity mActivity;

	private IDHSDKCallback mDhsdkCallback;

	private DHPlatform2naver()
	{
		// handle nothing
	}

	public static DHPlatform2naver getInstance()
	{
		return mDHPlatform2naver;
	}

	@Override
	public String sdkVersion()
	{
		return OAuthLogin.getVersion();
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback)
	{
	    //handle nothing
	}

	@Override
	public void initLogin(Activity activity, final IDHSDKCallback dhsdkCallback)
	{
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;

		String OAUTH_CLIENT_ID = bundle.getString("NAVER_OAUTH_CLIENT_ID");
		String OAUTH_CLIENT_SECRET = bundle.getString("NAVER_OAUTH_CLIENT_SECRET");
		// The app's display name is used as the OAuth client name, and the id and secret come from
		// the configuration bundle.
		String OAUTH_CLIENT_NAME = AppInfoUtils.getAppName(mActivity);

		mOAuthLoginInstance = OAuthLogin.getInstance();
		mOAuthLoginInstance.init(mActivity, OAUTH_CLIENT_ID,
				OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);
	}

	/**
	 * Invoked by the Naver login screen. On success it continues with doLogin; on failure it
	 * combines the client's last error code and description into one message and reports login
	 * code 1 with failure code 1, but only if a callback is still stored.
	 */
	private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler()
	{
		@Override
		public void run(boolean success)
		{
			if (success)
			{
				doLogin();
			}
			else
			{
				String errorCode = mOAuthLoginInstance.getLastErrorCode(
						mActivity).getCode();

				String errorDesc = mOAuthLoginInstance
						.getLastErrorDesc(mActivity);

				String result = "errorCode:" + errorCode + ", errorDesc:"
						+ errorDesc;
				Log.d(result);

				if (mDhsdkCallback != null)
				{
					mDhsdkCallback.onDHSDKResult(1, 1, result);

				}
			}
		};
	};

	@Override
	public void login(Activity activity, final IDHSDKCallback dhsdkCallback)
	{
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// The state is read afresh for each comparison; any state other than the three named ones
		// is treated as already logged in.
		if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_LOGIN))
		{
			mOAuthLoginInstance.startOauthLoginActivity(mActivity,
					mOAuthLoginHandler);
		}
		else if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_REFRESH_TOKEN))
		{
			// A refresh runs off the main thread, and doLogin follows in onPostExecute.
			new RefreshTokenTask().execute();
		}
		else if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_INIT))
		{
			dhsdkCallback.onDHSDKResult(1, 1, "NEED INIT");
		}
		else
		{
			doLogin();
		}
	}

	/**
	 * onPostExecute ignores the returned value and calls doLogin on the main thread, which reads
	 * the tokens back from the client whatever the refresh outcome was.
	 */
	private class RefreshTokenTask extends AsyncTask<Void, Void, String>
	{


		@Override
		protected String doInBackground(Void... params)
		{
			return mOAuthLoginInstance.refreshAccessToken(mActivity);
		}

		@Override
		protected void onPostExecute(String res)
		{
			doLogin();
		}
	}

	private void doLogin()
	{
		String accessToken = mOAuthLoginInstance.getAccessToken(mActivity);
		String refreshToken = mOAuthLoginInstance.getRefreshToken(mActivity);
		long expiresAt = mOAuthLoginInstance.getExpiresAt(mActivity);
		String tokenType = mOAuthLoginInstance.getTokenType(mActivity);

		// tokens are not written to the log
		Log.d(
				"expiresAt:" + expiresAt + "\n"
						+ "tokenType:" + tokenType + "\n" + "mOAuthState:"
						+ mOAuthLoginInstance.getState(mActivity).toString());


		// The expires_in property carries the value from getExpiresAt, and imei carries the device
		// MD5 rather than a raw identifier.
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("access_token", accessToken);
		jsonObject.addProperty("refresh_token", refreshToken);
		jsonObject.addProperty("token_type", tokenType);
		jsonObject.addProperty("expires_in", expiresAt);
		jsonObject.addProperty("imei", DHDeviceUtils.getDeviceMD5(mActivity));
		jsonObject.addProperty("ip", DHDeviceUtils.getLocalHostIp());

		// Bundle.getInt yields 0 when NAVER_CHANNEL_ID is absent, and that 0 is then sent as the
		// channel id.
		int channel_id = DHFramework.getInstance().getConf(mActivity).DATA
				.getInt("NAVER_CHANNEL_ID");

		DHPlatform.getInstance().getSDKCfg().channelLogin(mActivity, channel_id, "", jsonObject,
				new LoginCallback()
                {
                    @Override
                    public void onResult(DHPlatformLoginResult dhsdkResult) {

                        Gson gson = new Gson();
                        // If serialisation or saving fails, the exception is turned into a login
                        // failure report instead of escaping the callback.
                        try
                        {
                            String result = gson.toJson(dhsdkResult);

                            // Login type 5 is recorded before success is reported, so the record
                            // is updated by the time the caller hears back.
                            AppInfoUtils.saveHistoryLoginType(mActivity, 5);

                            mDhsdkCallback.onDHSDKResult(1, 0, result);

                        }
                        catch (Exception e)
                        {
                            Log.d(e.getLocalizedMessage());

                            mDhsdkCallback.onDHSDKResult(1, 1,
                                    "login exception:" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailed(int errorNo, String strMsg) {
                        mDhsdkCallback.onDHSDKResult(1, 1, strMsg);

                    }
                });

	}

	@Override
	public void pay(Activity activity, final DHPlatformPayInfo dhsdkPayInfo,
					final IDHSDKCallback dhsdkCallback)
	{
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Uses the generic createOrder; as in the payment channel, only a failure produces a
		// callback (pay code 2, failure code 1).
		DHPlatform.getInstance().getSDKCfg().createOrder(activity, dhsdkPayInfo, new PayCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {

            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
				mDhsdkCallback.onDHSDKResult(2, 1, strMsg);
            }
        });
	}

	@Override
	public void logout(Activity activity, IDHSDKCallback dhsdkCallback)
	{
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Without a client the result is logout code 4 with failure code 1; with one, the client
		// logs out and code 4 with success code 0 follows.
		if (mOAuthLoginInstance != null)
		{
			mOAuthLoginInstance.logout(mActivity);

			if (mDhsdkCallback != null)
			{
				mDhsdkCallback.onDHSDKResult(4, 0, "loginout success");
			}
		}
		else
		{
			if (mDhsdkCallback != null)
			{
				mDhsdkCallback.onDHSDKResult(4, 1, "loginout fail");
			}
		}
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback)
	{
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Exit has nothing to release and reports success straight away.
		dhsdkCallback.onDHSDKResult(3, 0, "exit game");
	}

	@Override
	public void onDestroy(Activity activity)
	{
		mActivity = null;
		mDhsdkCallback = null;
	}

	/**
	 * Fetches the user profile XML with the current access token on a background thread and only
	 * logs the response.
	 */
	private class RequestApiTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String url = "https://openapi.naver.com/v1/nid/getUserProfile.xml";
			String at = mOAuthLoginInstance.getAccessToken(mActivity);
			return mOAuthLoginInstance.requestApi(mActivity, at, url);
		}

		@Override
		protected void onPostExecute(String content)
		{
			Log.d("request:" + content);
		}
	}

}
