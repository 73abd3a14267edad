/*
 * Adapts Google Sign-In and Google Play in-app billing to the platform's IDHSDKCallback, reporting
 * each outcome as onDHSDKResult(action, status, message). The action is 0 for billing setup, 1
 * login, 2 pay, 3 exit and 4 logout, and status 0 means success and 1 failure. One shared instance
 * keeps the latest Activity and callback, which most entry points overwrite, so asynchronous
 * results go to whoever called last. initPay must succeed before pay, because it builds the shared
 * IabHelper and sets the flag that pay checks. Login and purchase hand off to separate activities,
 * and their results come back through handleSignInResult and the purchase-finished listener, which
 * report to the platform server before calling back.
 */
package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.channel.google.utils.IabHelper;
import com.dh.platform.channel.google.utils.IabResult;
import com.dh.platform.channel.google.utils.Inventory;
import com.dh.platform.channel.google.utils.Purchase;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public class DHPlatform2google extends IDHPlatformUnion {
	/**
	 * Sent with login status 1 when Play Services is missing or needs user action; its lines list
	 * device and project settings to check.
	 */
	private static final String GOOGLE_LOGIN_INVALID = " google is invald, install or update google service. \n" +
			"谷歌登录系统初始化失败，请检查如下情况：\n" +
			"1. 请检查手机上是否有谷歌框架（可以查看是否有谷歌商店）\n" +
			" 2. 请检查手机上是否有谷歌账号（可以进入谷歌商店看是否有账号）\n" +
			" 3. 请检查代码工程是否配置谷歌参数 \n" +
			"6. 请检查APK签名是否与提交给谷歌的APK相同 \n" +
			"7. 请检查APK VersionCode是否与提交给谷歌的APK相同 \n" ;
	/**
	 * Sent with pay status 1 when Play Services is unavailable, and with the IabResult appended
	 * when billing setup fails.
	 */
	private static final String GOOGLE_PAY_INVALID = " google is invald, install or update google service. \n" +
			"谷歌支付系统初始化失败，请检查如下情况：\n" +
			"1. 请检查手机上是否有谷歌框架（可以查看是否有谷歌商店）\n" +
			" 2. 请检查手机上是否有谷歌账号（可以进入谷歌商店看是否有账号）\n" +
			" 3. 请检查谷歌账号是否能够支付（可以进入谷歌商店看是否有能花钱购买的app）\n" +
			"4. 请检查谷歌账号是否是测试账号（去谷歌后台查看）\n" +
			"5. 请检查谷歌账号是接收了测试邀请（去谷歌后台获取测试邀请链接打开）\n" +
			"6. 请检查APK签名是否与提交给谷歌的APK相同 \n" +
			"7. 请检查APK VersionCode是否与提交给谷歌的APK相同 \n" +
			"8. 请检查是否在谷歌后台正确配置了商品 \n" ;

	private static final String GOOGLE_COMMON_INVALID = " google is invald, install or update google service. \n" ;


	/**
	 * Created eagerly; because the constructor is private, getInstance is the only way to reach
	 * it.
	 */
	private static DHPlatform2google mDHPlatform2google = new DHPlatform2google();

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

	/**
	 * Used only by logout, preSignOut and signOut; this class reads it but never assigns it, so
	 * logout falls back to the login activity while it is null.
	 */
	static GoogleApiClient mGoogleApiClient;
	/**
	 * Built by initLogin with email and ID-token requests.
	 */
	static GoogleSignInOptions gso;
	static GoogleApiClient.OnConnectionFailedListener mConnection;

	/**
	 * Holds the most recent Activity and callback; init, login, logout and pay replace them, exit
	 * clears them, and every asynchronous listener reads them.
	 */
	private Activity mActivity;
	private IDHSDKCallback mCallback = null;

	/**
	 * Created by initPay and disposed and nulled by exit; listeners check it for null because exit
	 * may run while an async call is pending.
	 */
	static IabHelper mHelper = null;
	/**
	 * Holds the order being paid; pay sets it, and verifyPurchase writes the signature JSON into
	 * it before reporting it.
	 */
	private static DHPlatformPayInfo mDhsdkPayInfo;

	private static final int PLAY_SERVICES_ERROR = 100;

	/**
	 * True only after the latest billing setup succeeded; pay refuses to start while it is false.
	 */
	private static boolean isPayInitSuccess = false;

	public static DHPlatform2google getInstance(){
		return mDHPlatform2google;
	};

	private DHPlatform2google(){

	};

	@Override
	public String sdkVersion() {
		// Reports the Play Services client version the code was compiled against, as a decimal
		// string.
		return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE+"";
	}

	/**
	 * Returns true only for SUCCESS; otherwise it shows Google's repair notification when the
	 * error is user-resolvable, or logs that the device is unsupported, and returns false.
	 */
	private boolean checkPlayServices(Activity activity) {
		boolean result = true;
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
				GoogleApiAvailability.getInstance().showErrorNotification(activity, resultCode);
	        } else {
				Log.e("This device is not supported");
	        }
			result = false;
	    }
	    return result;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {

	}

	/**
	 * Billing setup runs asynchronously and reports action 0, with status 0 on success or status 1
	 * plus the IabResult on failure. The dh_log config flag turns on helper debug logging.
	 */
	@Override
	public void initPay(final Activity activity, IDHSDKCallback callback){
		mCallback = callback;
		mActivity = activity;

		boolean isdebug = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean(
				"dh_log"
		);
		String base64EncodedPublicKey = "";

		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(isdebug);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d( "IabSetupFinished: " + result);
				if (!result.isSuccess()) {
					isPayInitSuccess = false;
					mCallback.onDHSDKResult(0, 1, GOOGLE_PAY_INVALID + result);
					return;
				} else {
					isPayInitSuccess = true;
					Log.d("Setup successful. Querying inventory.");
					mCallback.onDHSDKResult(0, 0, "init ok");

					// Inventory is queried only on the success path, because the helper can be
					// used only after setup succeeds.
					queryAndConsume();
				}
			}
		});
	}

	/**
	 * Reads the server client ID from config so sign-in returns an ID token for that backend
	 * together with the account email; nothing connects here.
	 */
	@Override
	public void initLogin(Activity activity,IDHSDKCallback callback){
		mCallback = callback;
		mActivity = activity;

		String GOOGLE_SERVER_CLIENTID = DHFramework.getInstance().getConf(mActivity).DATA.getString(
				"GOOGLE_SERVER_CLIENTID"
		);
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(GOOGLE_SERVER_CLIENTID).build();



	}




	/**
	 * On a Play Services failure it reports to the passed callback without storing it; otherwise
	 * it stores the caller and opens GoogleLoginActivity with action google_login.
	 */
	@Override
	public void login(Activity activity,IDHSDKCallback callback) {
		if(!checkPlayServices(activity)){
			if(callback != null){
				callback.onDHSDKResult(1, 1,GOOGLE_LOGIN_INVALID);
			}
			return;
		}else {
			mCallback = callback;
			mActivity = activity;

			Intent intent = new Intent(mActivity, GoogleLoginActivity.class);
			intent.setAction("google_login");
			mActivity.startActivity(intent);
		}

	}

	/**
	 * Returns a readable summary on success or an empty string otherwise. On success it sends the
	 * email, account id, device MD5, Base64-encoded ID token and local IP to channelLogin under
	 * the GOOGLE_CHANNELID config value. The server reply is serialised with Gson and reported as
	 * login status 0; a failed status is reported as login status 1 with its text.
	 */
	String handleSignInResult(GoogleSignInResult result) {
		String res = "";
		if (result.getStatus()!=null && result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();

			res = "登录成功用户名为："+acct.getDisplayName()+
					"  邮箱为："+acct.getEmail()+
					" 头像地址为："+acct.getPhotoUrl()+
					" Id为："+acct.getId() +
					" GrantedScopes为："+acct.getGrantedScopes();
			Log.d("res:"+res);

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("googleaccount", acct.getEmail());
			jsonObject.addProperty("googleid", acct.getId());
			jsonObject.addProperty("imei", DHDeviceUtils.getDeviceMD5(mActivity));
			String token = acct.getIdToken();
			// The token comes from the requestIdToken option set in initLogin and is
			// Base64-encoded from its raw bytes.
			token = com.dh.platform.channel.google.utils.Base64.encode(token.getBytes());
			jsonObject.addProperty("googletoken", token);
			jsonObject.addProperty("ip", DHDeviceUtils.getLocalHostIp());
			int channel_id = DHFramework.getInstance().getConf(mActivity).DATA.getInt(
					"GOOGLE_CHANNELID"
			);
			DHPlatform.getInstance().getSDKCfg().channelLogin(mActivity, channel_id,
					"", jsonObject, new LoginCallback() {

						@Override
						public void onResult(DHPlatformLoginResult dhsdkResult) {
							Gson gson = new Gson();
							try {
								String result = gson.toJson(dhsdkResult);
								// Login type 1 is saved before the callback check, so it is stored
								// even when no callback is set.
								AppInfoUtils.saveHistoryLoginType(mActivity, 1);

								if(mCallback!=null) {
									mCallback.onDHSDKResult(1, 0, result);
								}
							} catch (Exception e) {
								new DHException(e).log();
								if(mCallback!=null) {
									mCallback.onDHSDKResult(1, 1, "login exception:"+e.getLocalizedMessage());
								}
							}
						}

						@Override
						public void onFailed(int errorNo, String strMsg) {

							if(mCallback!=null) {
								mCallback.onDHSDKResult(1, 1, strMsg);
							}
						}
					});
		} else {
			String resultMsg = result.getStatus().toString();
			Log.d("login fail, status: " + resultMsg);
			if(mCallback != null) {
				mCallback.onDHSDKResult(1, 1, "login fail: " + resultMsg);
			}

		}
		return res;
	}

	/**
	 * The static client must already be connected; preSignOut arranges that. The outcome is
	 * reported as action 4.
	 */
	void signOut(){
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(@NonNull Status status) {
						if(status.isSuccess()) {
							if(mCallback!=null) {
								mCallback.onDHSDKResult(4, 0,"loginout success");
							}

						}else{
							if(mCallback!=null) {
								mCallback.onDHSDKResult(4, 1,"loginout fail");
							}
						}

					}
				});
	}
	/**
	 * The guards run in order: Play Services, the setup flag, then whether the helper is busy, for
	 * example consuming leftover purchases. Only after all of them pass are the order, callback
	 * and activity stored and GooglePlayV3Activity started with the product id as proId.
	 */
	@Override
	public void pay(Activity activity,DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback callback){

		if(!checkPlayServices(activity)){
			if(callback != null){
				callback.onDHSDKResult(2, 1,GOOGLE_PAY_INVALID);
			}
			return;
		}
		if(!isPayInitSuccess) {
			mCallback.onDHSDKResult(2, 1, "init fail");
			return;
		}

		if (mHelper.mAsyncInProgress) {
			mCallback.onDHSDKResult(2, 1, "comsuming last purchase, try later");

			return;
		}

		mDhsdkPayInfo = dhsdkPayInfo;
		mCallback = callback;
		mActivity = activity;

		Intent intent = new Intent(mActivity, GooglePlayV3Activity.class);
		intent.putExtra("proId", dhsdkPayInfo.getProId());
		mActivity.startActivity(intent);

	}





	/**
	 * Releases the billing helper once its pending work finishes and clears the stored caller and
	 * order; the exit result goes to the passed callback, which must not be null.
	 */
	@Override
	public void exit(Activity activity,IDHSDKCallback callback){

		if (mHelper != null){
			mHelper.disposeWhenFinished();
			mHelper = null;
		}

		mCallback = null;
		mActivity = null;
		mDhsdkPayInfo = null;
		callback.onDHSDKResult(3, 0, "exit game");
	}

	/**
	 * Sends status 0 for the given action to the stored callback; the result is dropped when no
	 * callback is stored.
	 */
	public void callbackOk(int action_type,String msgString){
		if(mCallback != null){
			mCallback.onDHSDKResult(action_type, 0,msgString);
		}
	}

	/**
	 * errCode is not passed on; every failure reaches the callback as status 1.
	 */
	public void callbackFail(int action_type,int errCode,String msgString){
		if(mCallback != null){
			mCallback.onDHSDKResult(action_type,1,msgString);
		}
	}



	/**
	 * If another async operation is running, the exception is only logged and nothing is consumed
	 * this time.
	 */
	public void queryAndConsume(){
		if(mHelper !=null) {
			try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				new DHException(e).log();
			}
		}

		Log.d("queryAndConsume");

	}


	// Consumes every purchase still owned, so earlier unconsumed orders do not block new ones
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Query inventory finished. IabResult:"+result+", Inventory:"+inventory.getAllPurchases().toString());
			if (result.isFailure()) {
				Log.d("Query Fail");
			}
			else {

					Log.d("Query inventory was successful. size : "+ inventory.getAllPurchases().size());
					// exit may have disposed the helper while the query was running.
					if(mHelper == null){
						Log.d("consume failed due to IabHelpe is null");
						return;
					}

					List<Purchase> purchases = inventory.getAllPurchases();
					Iterator<Purchase> purchaseIterator = purchases.iterator();
					while(purchaseIterator.hasNext()) {
						Purchase purchase = purchaseIterator.next();
						try {
							// Each consume starts without waiting for the previous one; a purchase
							// whose call throws is only logged and stays owned until a later
							// query.
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							new DHException(e).log();
						}
					}



			}
		}
	};
	/**
	 * Package-visible accessor for the listener that ends a purchase flow.
	 */
	IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}
	/**
	 * On failure it reports pay status 1 with the IabResult. On success it consumes the purchase
	 * and then verifies it with the server, and verification runs even when the helper is gone or
	 * busy, so a paid order is still reported.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d("Purchase finished, response: " + result.getResponse() + ", msg: " + result.getMessage() + ", purchase: " + purchase);
			if (result.isFailure()) {
				mCallback.onDHSDKResult(2, 1, "Error : " + result);
				return;
			}

			Log.d("Purchase successful.");
			if (mHelper == null) {
				Log.d("IabHelper is null, skip consume and continue to get order");
				verifyPurchase(purchase);
			} else {
				try {
					mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {
							Log.d("Consume purchase finished. Purchase: " + purchase + ", result: " + result);
							// Verification runs whatever the consume result is, so a failed
							// consume does not drop a paid order.
							verifyPurchase(purchase);
						}
					});
				} catch (IabHelper.IabAsyncInProgressException e) {
					new DHException(e).log();
					verifyPurchase(purchase);
				}
			}
		}
	};

	/**
	 * Handles leftover purchases from queryAndConsume; their results are only logged.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

		}
	};




    /**
     * Packs the purchase signature and original JSON into the order's sdk_memo, then reports the
     * order. Server acceptance gives pay status 0; rejection gives status 1 with a message saying
     * the payment itself went through. A JSON error is logged, and the memo keeps whichever fields
     * were already added.
     */
    private void verifyPurchase(Purchase purchase){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("signture", purchase.getSignature());
			jsonObject.put("signtureData", purchase.getOriginalJson());
		}catch (JSONException e){
			new DHException(e).log();
		}
		mDhsdkPayInfo.setSdk_memo(jsonObject.toString());

		DHPlatform.getInstance().getSDKCfg().reportOrder(mActivity, mDhsdkPayInfo, new PayCallback() {
			@Override
			public void onResult(DHPlatformOrderResult orderResult) {
				mCallback.onDHSDKResult(2, 0, "pay success");
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				mCallback.onDHSDKResult(2, 1, "pay success, server failed:" + strMsg);
			}
		});

    }


	/**
	 * Stores the caller, then signs out directly when a client exists; otherwise it delegates to
	 * GoogleLoginActivity with action google_logout.
	 */
	@Override
	public void logout(Activity activity,IDHSDKCallback callback){
		mActivity = activity;
		mCallback = callback;

		if (mGoogleApiClient != null) {
			preSignOut();
		} else {
			Intent intent = new Intent(mActivity, GoogleLoginActivity.class);
			intent.setAction("google_logout");
			mActivity.startActivity(intent);
		}

	}

	/**
	 * Each connection callback unregisters itself, so repeated logouts do not pile up listeners or
	 * fire the sign-out more than once; a suspended connection is reported as logout failure.
	 */
	public void preSignOut(){
		mGoogleApiClient.connect();
		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause)
			{
				mGoogleApiClient.unregisterConnectionCallbacks(this);
				if(mCallback!=null) {
					mCallback.onDHSDKResult(4, 1,"loginout fail");
				}
			}

			@Override
			public void onConnected(Bundle connectionHint)
			{
				mGoogleApiClient.unregisterConnectionCallbacks(this);
				signOut();
			}
		});
	}


}
