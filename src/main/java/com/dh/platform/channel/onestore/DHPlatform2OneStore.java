/*
 * Connects the platform's payment calls to the One Store purchase plugin through one eagerly built
 * instance. initPay must come first: it stores the activity and callback and creates the plugin,
 * which pay and exit need. pay sends a purchase request. A success reply has its receipt packed
 * into JSON, attached to the pay info as the SDK memo and reported to the platform's order
 * service, whose outcome decides the pay result. Results carry 0 for init, 2 for pay or 3 for
 * exit, then 0 for success or 1 for failure.
 */
package com.dh.platform.channel.onestore;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.channel.onestore.helper.ConverterFactory;
import com.dh.platform.channel.onestore.helper.ParamsBuilder;
import com.dh.platform.channel.onestore.pdu.Response;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2OneStore extends IDHPlatformUnion {
	private static DHPlatform2OneStore mDHSDKUnion2OneStore = new DHPlatform2OneStore();
	private Activity mActivity;
	private IDHSDKCallback mSdkCallback;
	private IapPlugin mIapPlugin;
	private String mRequestId = "";

	private DHPlatform2OneStore() {
	}

	public static DHPlatform2OneStore getInstance() {
		return mDHSDKUnion2OneStore;
	}

	@Override
	public String sdkVersion() {
		return "v16.03.00";
	}

	@Override
	public void init(final Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	@Override
	public void initPay(Activity activity, IDHSDKCallback dhsdkCallback){
		mSdkCallback = dhsdkCallback;
		mActivity = activity;
		doInit();
	}

	public void doInit() {
		// 判断是否调试模式
		boolean isEng = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("dh_eng");
		String debug_mode = "release";
		if (isEng) {
			debug_mode = "development";
		}
		mIapPlugin = IapPlugin.getPlugin(mActivity, debug_mode);
		mSdkCallback.onDHSDKResult(0, 0, "init ok");
	}

	@Override
	public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	@Override
	public void pay(Activity activity, final DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback) {
		// Both fields are replaced on every call, so a purchase response still pending reports to
		// the callback stored by the latest pay or initPay.
		mActivity = activity;
		mSdkCallback = dhsdkCallback;
		final String appId = DHFramework.getInstance().getConf(mActivity).DATA.getString("onestore_appId", "");
		// The plugin gets the app id trimmed and upper-cased in the default locale; product id and
		// name are only trimmed.
		final String aid = appId.trim().toUpperCase(Locale.getDefault());
		final String pid = dhsdkPayInfo.getProId().trim();
		final String productName = dhsdkPayInfo.getProName().trim();
		if (null != mIapPlugin) {
			Bundle req = mIapPlugin.sendPaymentRequest(aid, pid, productName, null, null,
					new IapPlugin.RequestCallback() {
						@Override
						public void onResponse(IapResponse data) {
							// Missing or empty content fails the pay, and content that the
							// converter cannot turn into a Response is reported as invalid.
							if (data != null && data.getContentLength() > 0) {
								Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
								if (null == response) {
									mSdkCallback.onDHSDKResult(2, 1, " invalid response data");
								} else {
									Log.d("From: " + data.getContentToString() + "\nTo: " + response.toString());

									// Any result code other than "0000" ends the pay as failed
									// without contacting the order service.
									if (!response.result.code.equals("0000")) {
										mSdkCallback.onDHSDKResult(2, 1, "Failed to request to purchase a item");
									} else {
										final JSONObject json = new JSONObject();
										// A JSONException while copying the receipt fields stops
										// the pay with a failure before any order is reported.
										try {
											json.put("appid", appId.toUpperCase(Locale.getDefault()));
											json.put("txid", response.result.txid);
											json.put("signdata", response.result.receipt);
											json.put("message", response.result.message);
											json.put("code", response.result.code);
											json.put("count", response.result.count);
										} catch (JSONException e) {
											new DHException(e).log();
											mSdkCallback.onDHSDKResult(2, 1, "Failed while composing json data for verification receipt.");
											return;
										}
										// The JSON travels inside the pay info's SDK memo, so
										// reportOrder receives the receipt with the order, and pay
										// succeeds only once that report succeeds.
										dhsdkPayInfo.setSdk_memo(json.toString());
										DHPlatform.getInstance().getSDKCfg().reportOrder(mActivity, dhsdkPayInfo, new PayCallback() {
											@Override
											public void onResult(DHPlatformOrderResult orderResult) {
												mSdkCallback.onDHSDKResult(2, 0, "pay success");
											}

											@Override
											public void onFailed(int errorNo, String strMsg) {
												mSdkCallback.onDHSDKResult(2, 1, strMsg);
											}
										});
									}
								}
							} else {
								mSdkCallback.onDHSDKResult(2, 1, "response data is null");
							}
						}

						@Override
						public void onError(String reqid, String errcode, String errmsg) {
							mSdkCallback.onDHSDKResult(2, 1,
									"onError() identifier:" + reqid + " code:" + errcode + " msg:" + errmsg);
						}
					});
			// The Bundle returned here is separate from the purchase outcome, which arrives later
			// through onResponse or onError. A null Bundle, or one whose "req.id" is empty, is
			// reported at once as a failed request.
			if (null == req) {
				mSdkCallback.onDHSDKResult(2, 1, "Request Failure1");
			} else {
				mRequestId = req.getString("req.id");
				if (DHTextUtils.isEmpty(mRequestId)) {
					mSdkCallback.onDHSDKResult(2, 1, "Request Failure2");
				}
			}
		} else {
			mSdkCallback.onDHSDKResult(2, 1, "init params fail");
		}
	}


	private String makeRequest(String appId, String productId) {
		ParamsBuilder pb = new ParamsBuilder();
		pb.put("appid", appId.trim().toUpperCase(Locale.getDefault()))
				.put("product_id", productId.trim());
		return pb.build();
	}

	@Override
	public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		// The plugin is released only if initPay created it, but exit is reported as successful
		// either way.
		if (null != mIapPlugin) {
			mIapPlugin.exit();
		}
		dhsdkCallback.onDHSDKResult(3, 0, "");
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
