/*
 * Performs account signin, signup, device-based quick signin and saved-token history signin
 * against the server. All four flows end in sendSiginInfo, which parses the reply, optionally
 * saves the account and reports request 1 to the callback. Signin and signup first fetch an RSA
 * public key in encryptSignin, then send the password's MD5 hash, encrypted with that key and
 * hex-encoded. The cookie store from that key request is kept on the shared singleton and passed
 * to every sendSiginInfo request. Each flow shows a loading dialog that is dismissed by whichever
 * callback ends it, and the app id and channel ids come from the framework configuration bundle.
 */
package com.dh.platform.channel.esoul;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.constants.PlatformConstants;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.server.DHUrl;

import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * sign in or sign up.
 */
public class DHSigninHelper {
	/**
	 * Created eagerly, so cookieStore below is shared by all flows.
	 */
	private static final DHSigninHelper mSigninHelper = new DHSigninHelper();
	/**
	 * Set from the client of the key request and handed to sendSiginInfo, so the next request can
	 * carry the same cookies; it stays null until encryptSignin has run once.
	 */
	private CookieStore cookieStore;
	private static final int TYPE_SIGNIN = 1;
	private static final int TYPE_SIGNUP = 2;

	private DHSigninHelper() {
	}

	public static DHSigninHelper getInstance() {
		return mSigninHelper;
	}

	/**
	 * Builds the login result through the config's factory. For the quick-visitor login type, the
	 * account goes into mobileinfo and the id into guestid; for any other type they go into
	 * account and accountid. loginType must be non-null because equals is called on it, and
	 * optString never returns null, so the values from sendSiginInfo meet that.
	 */
	private DHPlatformLoginResult initLoginEntity(String accountid,
			String account, String loginType, String token, String sign,
			String timestamp) {
		DHPlatformLoginResult dhsdkResult = DHPlatform.getInstance()
				.getSDKCfg().newLoginResult();
		dhsdkResult.token = token;
		dhsdkResult.sign = sign;
		dhsdkResult.timestamp = timestamp;

		dhsdkResult.logintype = loginType;
		if (loginType.equals(PlatformConstants.loginTypeQuickVisitor)) {
			dhsdkResult.mobileinfo = account;
			dhsdkResult.guestid = accountid;
		} else {
			dhsdkResult.accountid = accountid;
			dhsdkResult.account = account;
		}
		return dhsdkResult;
	}

	@Nullable
	private PublicKey getPublicKey(String jsonStr) {
		PublicKey result = null;
		JSONObject jObj = DHJsonUtils.fromJson(jsonStr);
		if (jObj != null) {
			String moduleKey = jObj.optString("ModulusKey");
			String exponentKey = jObj.optString("ExponentKey");
			result = DHSecurityUtils.RSAUtils.getPublicKey(moduleKey, 16, exponentKey, 16);
			if (result != null) {
				DHSecurityUtils.RSAUtils.printPublicKeyInfo(result); // print public key
			}
		}
		return result;
	}

	/**
	 * First step of signin and signup. It fetches the RSA key URL, then routes to doSignin or
	 * doSignup by type and passes the dialog along so the final request can close it. Any other
	 * type, an unusable key or a failed fetch dismisses the dialog and reports request 1, result
	 * 1.
	 */
	private void encryptSignin(final Context activity, final int type, final String name, final String pwd,
			final boolean isSaveSignin, final IDHSDKCallback callback) {
		final DHLoadingDialog dialog = new DHLoadingDialog(activity);
		dialog.showDialog();

		HttpClient httpClient = DHHttpUtils.get(activity,
				DHUrl.rsaUrl(activity), null, new DHHttpCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d(t);
						PublicKey publicKey = getPublicKey(t);
						if (publicKey != null) {
							if (type == TYPE_SIGNIN) {
								doSignin(activity, name, pwd, isSaveSignin, publicKey, callback, dialog);
							} else if (type == TYPE_SIGNUP) {
								doSignup(activity, name, pwd, isSaveSignin, publicKey, callback, dialog);
							} else {
								dialog.dismissDialog();
								if (callback != null) {
									callback.onDHSDKResult(
											1,
											1, 
											"illegal login type");
								}
							}
						} else {
							dialog.dismissDialog();
							if (callback != null) {
								callback.onDHSDKResult(
										1,
										1,
										"rsa encrypt failed");
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						final String errmsg = "errorNo: " + errorNo + ", strMsg: "
								+ strMsg + "Throwable:" + t;
						dialog.dismissDialog();
						if (callback != null) {
							callback.onDHSDKResult(
									1,
									1,
									"get rsa n,e failed:" + errmsg);
						}
					}

				}, 10);
		// The cookie store can only be read from the returned client when that client is a
		// DefaultHttpClient.
		if (httpClient instanceof DefaultHttpClient) {
			cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
		}
	}

	/**
	 * The request every flow ends with. A positive channelId is saved first. The reply counts as a
	 * success only when it is JSON, its result is 1 and its data field is itself JSON; the login
	 * result is then sent as JSON with request 1, result 0. Any other reply is forwarded raw with
	 * result 1, and a network failure also shows a connection-failed message.
	 */
	private void sendSiginInfo(final Context activity, final String url,
			final ConcurrentHashMap<String, String> params,
			final int channelId, final boolean isSaveSignin,
			final IDHSDKCallback callback, final DHLoadingDialog dialog) {
		if (channelId > 0) {
			AppInfoUtils.setChannelId(activity, channelId);
		}
		DHHttpUtils.get(activity, url, params,
				new DHHttpCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jobj = DHJsonUtils.fromJson(t);
						if ((jobj != null)
								&& (jobj.optInt("result") == 1)
								&& ((jobj = DHJsonUtils.fromJson(jobj
										.optString("data"))) != null)) {
							final String accountid = jobj
									.optString("accountid");
							final String account = jobj
									.optString("account");
							final String loginType = jobj
									.optString("logintype");
							final String timestamp = jobj
									.optString("timestamp");
							final String token = jobj
									.optString("token");
							final String sign = jobj
									.optString("sign");

							// Saving records the account and token for historySignin and sets
							// history login type 6, which makes DHPlatform2esoul.login offer the
							// history dialog the next time.
							if (isSaveSignin) {
								// add to database
								DHSigninDBHelper.getInstance().add(activity,
										accountid, account, token);
								AppInfoUtils.saveHistoryLoginType(activity, 6);
							}

							// invoke callback
							DHPlatformLoginResult result = initLoginEntity(
									accountid, account, loginType, token,
									sign, timestamp);
							if (callback != null) {
								callback.onDHSDKResult(
										1,
										0,
										DHJsonUtils.toJson(result));
							}
						} else {
							if (callback != null) {
								callback.onDHSDKResult(
										1,
										1,
										t);
							}
						}
						// The dialog is dismissed after the callback on both branches.
						dialog.dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						final String errmsg = "errorNo: " + errorNo
								+ ", strMsg: " + strMsg + "Throwable:" + t;

						DHUIHelper.showConnectionFailed(activity, strMsg);
						dialog.dismissDialog();
						if (callback != null) {
							callback.onDHSDKResult(
									1,
									1,
									"login check failed:" + errmsg);
						}
					}

				}, cookieStore);
	}

	/**
	 * Logs a login event and then starts the key fetch; the actual request is sent from doSignin
	 * once the key arrives.
	 */
	public void signin(final Context activity, final String name,
			final String pwd, final boolean isSaveSignin,
			final IDHSDKCallback callback) {
		DHLogAgent.getInstance().onEvent(activity,
				"Event_Login",
				PlatformConstants.loginTypeCommon);
		encryptSignin(activity, TYPE_SIGNIN, name, pwd, isSaveSignin, callback);
	}

	private void doSignin(final Context activity, final String accountStr,
			final String passwordStr, final boolean isSaveSignin,
			final PublicKey publicKey, final IDHSDKCallback callback, final DHLoadingDialog dialog) {
		// The config bundle supplies dh_appId and dh_channelId. Bundle.getInt gives 0 when a key
		// is absent, and sendSiginInfo then skips saving the channel.
		Bundle b = DHFramework.getInstance().getConf(activity).DATA;
		int appId = b.getInt("dh_appId");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("type", "checklogin");
		params.put("username", accountStr);
		// The password is sent as the hex of its RSA-encrypted MD5 hash.
		String pwd = DHSecurityUtils.getMd5(passwordStr);
		byte[] encryptData = DHSecurityUtils.RSAUtils.encryptDataWithPadding(
				DHTextUtils.stringToByte(pwd), publicKey);
		if (encryptData != null) {
			pwd = DHTextUtils.byteToHexString(encryptData);
		}
		params.put("userpwd", pwd);
		params.put("appid", appId + "");
		params.put("referrer_url", "");

		int channelId = b
				.getInt("dh_channelId");
		sendSiginInfo(activity, DHUrl.signinUrl(activity), params, channelId,
				isSaveSignin, callback, dialog);
	}

	/**
	 * Signup always passes true for saving, so a successful signup also enables history login.
	 */
	public void signup(final Activity activity, final String name,
			final String pwd, final IDHSDKCallback callback) {
		DHLogAgent.getInstance().onEvent(activity,
				"Event_Login",
				PlatformConstants.loginTypeReg);
		encryptSignin(activity, TYPE_SIGNUP, name, pwd, true, callback);
	}

	private void doSignup(final Context activity, final String accountStr,
			final String passwordStr, final boolean isSaveSignin,
			final PublicKey publicKey, final IDHSDKCallback callback, final DHLoadingDialog dialog) {

		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("action", "regaccount");
		params.put("accountName", accountStr);
		String pwd = DHSecurityUtils.getMd5(passwordStr);
		byte[] encryptData = DHSecurityUtils.RSAUtils.encryptDataWithPadding(
				DHTextUtils.stringToByte(pwd), publicKey);
		if (encryptData != null) {
			pwd = DHTextUtils.byteToHexString(encryptData);
		}
		params.put("accountPwd", pwd);
		// The same encrypted value fills both the password field and its confirmation field.
		params.put("accountPwdcheck", pwd);

		Bundle b = DHFramework.getInstance().getConf(activity).DATA;
		int appId = b.getInt("dh_appId");
		// The invite code defaults to an empty string when the config has none.
		String regcode = b.getString("dh_regCode", "");
		params.put("appid", appId + "");
		params.put("inviteCode", regcode);
		// The device MD5 also serves as the key for quickSignin's guest login.
		params.put("mobileInfo", DHDeviceUtils.getDeviceMD5(activity));

		int channelId = b.getInt("dh_channelId");
		sendSiginInfo(activity, DHUrl.signupUrl(activity), params, channelId,
				isSaveSignin, callback, dialog);
	}

	/**
	 * Guest login keyed by the device MD5. It needs no key fetch, uses dh_guestChannelId, and
	 * passes false, so nothing is written to the signin database.
	 */
	public void quickSignin(final Context activity, final IDHSDKCallback callback) {
		DHLogAgent.getInstance().onEvent(activity,
				"Event_Login", PlatformConstants.loginTypeQuickVisitor);

		final DHLoadingDialog dialog = new DHLoadingDialog(activity);
		dialog.showDialog();

		Bundle b = DHFramework.getInstance().getConf(activity).DATA;

		int appId = b.getInt("dh_appId");

		ConcurrentHashMap<String, String> params;
		params = new ConcurrentHashMap<String, String>();
		params.put("action", "mobileuserlogin");
		params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
		params.put("appid", appId + "");

		int channelId = b.getInt("dh_guestChannelId");
		sendSiginInfo(activity, DHUrl.quickSigninUrl(activity), params,
				channelId, false, callback, dialog);
	}

	/**
	 * Checks a saved user id and token with a checktoken request. It passes true, so on success
	 * the reply's account and token are stored again.
	 */
	public void historySignin(final Context activity, final String uid,
			final String uname, final String token, 
			final IDHSDKCallback callback) {
		DHLogAgent.getInstance().onEvent(activity,
				"Event_Login", PlatformConstants.loginTypeQuickHistory);

		final DHLoadingDialog dialog = new DHLoadingDialog(activity);
		dialog.showDialog();

		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

		params.put("action", "checktoken");
		Bundle b = DHFramework.getInstance().getConf(activity).DATA;

		int appId = b.getInt("dh_appId");
		params.put("appid", appId + "");
		params.put("userid", uid);
		params.put("token", token);
		params.put("username", uname);

		int channelId = b.getInt("dh_channelId");
		sendSiginInfo(activity, DHUrl.historySigninUrl(activity),
				params, channelId, true, callback, dialog);
	}

}
