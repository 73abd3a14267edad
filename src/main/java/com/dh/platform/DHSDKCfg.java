/*
 * Holds the current login result and sends requests to the account and pay server through
 * DHHttpUtils. channelLogin posts a channel's sign-in data to the login-check address. When the
 * reply's result is 1, it stores the reply data as the login result and records the channel id.
 * Orders are built from the pay info and the stored user, then posted to the order address. Each
 * reply passes through replyData, so a reply that does not parse, or has any result other than 1,
 * reaches onFailed. When a post fails, only a reported purchase is saved to TransDataDatabase.
 */
package com.dh.platform;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.platform.utils.TransDataDatabase;
import com.dh.server.DHUrl;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's state and its requests to the account and pay server: the login state, the
 * channels' login check and the orders.
 */
public class DHSDKCfg {

	/**
	 * Null means signed out; isLogin and newTransData both read this field.
	 */
	private DHPlatformLoginResult mLoginResult;

	/** Makes a fresh login result the current one. */
	public DHPlatformLoginResult newLoginResult() {
		mLoginResult = new DHPlatformLoginResult();
		return mLoginResult;
	}

	public DHPlatformLoginResult getLoginResult() {
		return mLoginResult;
	}

	public boolean isLogin() {
		return mLoginResult != null;
	}

	public void clearLoginState() {
		mLoginResult = null;
	}

	/** @return the data of a reply whose result is 1, else null */
	private static <T> T replyData(JSONObject reply, Class<T> clazz) {
		// optInt gives 0 when result is missing, so such a reply counts as failed. For example, a
		// reply with result 1 has its data parsed into clazz, while result 2 gives null.
		return reply == null || reply.optInt("result") != 1 ? null
				: DHJsonUtils.fromJson(reply.optString("data"), clazz);
	}

	/**
	 * Has the server check a channel's sign-in; a good reply becomes the current login result.
	 */
	public void channelLogin(final Context context, final int channelId, String memo,
			JsonObject channelData, final LoginCallback callback) {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		// The numeric dh_appId is turned into text by joining it with an empty string.
		params.put("appid", DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId") + "");
		params.put("channelid", channelId + "");
		params.put("memo", memo);
		params.put("data", channelData.toString());
		DHHttpUtils.post(context, DHUrl.loginCheckUrl(context), params, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jobj = DHJsonUtils.fromJson(t);
				DHPlatformLoginResult result = replyData(jobj, DHPlatformLoginResult.class);
				if (result != null) {
					// The result and channel are stored before the callback runs, so anything the
					// callback does already sees the user signed in on that channel.
					mLoginResult = result;
					AppInfoUtils.setChannelId(context, channelId);
					callback.onResult(result);
				} else {
					// A reply that does not parse gets -1; otherwise the server's own result code
					// is passed on with the raw reply text.
					callback.onFailed(jobj == null ? -1 : jobj.optInt("result"), t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				callback.onFailed(errorNo, strMsg);
			}
		});
	}

	/** Asks for an order on the channel the user signed in with. */
	public void createOrder(Context context, DHPlatformPayInfo info, PayCallback callback) {
		// The order uses the channel that channelLogin saved, with an empty SDK memo.
		createChannelOrder(context, AppInfoUtils.getChannelId(context), "", info, callback);
	}

	public void createChannelOrder(Context context, int channelId, String memo,
			DHPlatformPayInfo info, PayCallback callback) {
		// false: an order that fails to post is not stored; only the callback hears of the
		// failure.
		uploadTransData(context, newTransData(context, channelId, memo, info), false, callback);
	}

	/**
	 * Reports a finished purchase; one that cannot be delivered is stored and retried by
	 * DHTransService.
	 */
	public void reportOrder(Context context, DHPlatformPayInfo info, PayCallback callback) {
		// true: a failed post stores the row, and the pay info's sdk memo becomes the row's
		// sdkmemo.
		uploadTransData(context, newTransData(context, AppInfoUtils.getChannelId(context),
				info.getSdk_memo(), info), true, callback);
	}

	private DHTransData newTransData(Context context, int channelId, String sdkMemo, DHPlatformPayInfo info) {
		// With no login, an empty result object is used, so reading its fields below does not
		// throw.
		DHPlatformLoginResult user = mLoginResult == null ? new DHPlatformLoginResult() : mLoginResult;
		// A user without an account id counts as a guest; the guest id and mobile info then
		// replace the account id and account name.
		boolean guest = DHTextUtils.isEmpty(user.accountid);
		DHTransData data = new DHTransData();
		data.setGameid(DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId") + "");
		data.setAreaid(info.getAreaId());
		data.setUserid(guest ? user.guestid : user.accountid);
		data.setUsername(guest ? user.mobileinfo : user.account);
		data.setRoleid(info.getRoleId());
		data.setProid(info.getProId());
		data.setProname(info.getProName());
		data.setPronum(info.getProNum());
		data.setPrice(info.getPrice());
		data.setChannel(channelId + "");
		data.setMemo(info.getMemo());
		data.setSdkmemo(sdkMemo);
		// uploadTransData posts to this stored address rather than the current one, so a row
		// retried later goes where it was first meant to go.
		data.setPayurl(DHUrl.getOrderUrl(context));
		return data;
	}

	/**
	 * Posts the row to its pay address.
	 *
	 * @param saveOnFailure whether a row that cannot be delivered is stored for DHTransService
	 */
	public void uploadTransData(final Context context, final DHTransData data,
			final boolean saveOnFailure, final PayCallback callback) {
		// Pairs of form field name and row value; their order does not matter because they go into
		// a map.
		String[][] columns = {{"gameid", data.getGameid()}, {"areaid", data.getAreaid()},
				{"userid", data.getUserid()}, {"username", data.getUsername()}, {"roleid", data.getRoleid()},
				{"proid", data.getProid()}, {"proname", data.getProname()}, {"pronum", data.getPronum()},
				{"price", data.getPrice()}, {"channel", data.getChannel()}, {"memo", data.getMemo()},
				{"sdkmemo", data.getSdkmemo()}};
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		for (String[] column : columns) {
			// Nulls become empty strings because ConcurrentHashMap rejects null values, so a
			// single null field would otherwise throw here.
			params.put(column[0], column[1] == null ? "" : column[1]);
		}
		DHHttpUtils.post(context, data.getPayurl(), params, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jobj = DHJsonUtils.fromJson(t);
				DHPlatformOrderResult result = replyData(jobj, DHPlatformOrderResult.class);
				if (result != null) {
					callback.onResult(result);
				} else {
					callback.onFailed(jobj == null ? -1 : jobj.optInt("result"), t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only a network failure stores the row; a server reply with a bad result is not
				// stored.
				if (saveOnFailure) {
					TransDataDatabase.getInstance(context).insert(data);
				}
				callback.onFailed(errorNo, strMsg);
			}
		});
	}
}
