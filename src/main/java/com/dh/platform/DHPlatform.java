/*
 * Routes each call from the game to the IDHPlatformUnion that AppInfoUtils returns for the channel
 * named by dh_channelName in the framework config, and looks that union up again on every call.
 * Calls that carry a callback report a missing union as failInitPlatform under a fixed request
 * code: 0 init, 1 login, 2 pay, 3 exit, 4 logout. Float and lifecycle calls skip a missing union
 * without any report. The single shared instance holds the DHSDKCfg state and a one-thread
 * executor for uploading stored orders.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.constants.PlatformConstants;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.platform.utils.DHTransService;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.platform.DHBasePlatform;
import com.dh.server.DHServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description The platform module that the game calls: each call goes to the union of the
 *              channel that meta-data dh_channelName names
 * @service Main plugin
 */
public class DHPlatform extends DHBasePlatform {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static DHPlatform instance = new DHPlatform();

	/**
	 * Shared login and order state; other code reaches it through getSDKCfg.
	 */
	private final DHSDKCfg mSDKCfg = new DHSDKCfg();
	/** The one thread that uploads stored orders */
	private final ExecutorService mTransThread = Executors.newSingleThreadExecutor();

	private DHPlatform() {
	}

	public static DHPlatform getInstance() {
		return instance;
	}

	public DHSDKCfg getSDKCfg() {
		return mSDKCfg;
	}

	/**
	 * The executor has one thread and runs tasks one after another in the order they are
	 * submitted, so two uploads never overlap.
	 */
	public void executeTransThread(Runnable runnable) {
		mTransThread.execute(runnable);
	}

	public float pluginVersion() {
		return IDHPlugin.VERSION;
	}

	/**
	 * Reads the channel name from the framework config and maps it to a union; the callers treat a
	 * null result as no union for that channel.
	 */
	private IDHPlatformUnion getUnion(Activity activity) {
		return AppInfoUtils.getPlatformUnion(
				DHFramework.getInstance().getConf(activity).DATA.getString("dh_channelName"));
	}

	/** @return the union, or null after telling the game that there is none */
	private IDHPlatformUnion getUnion(Activity activity, int requestCode, IDHSDKCallback callback) {
		IDHPlatformUnion union = getUnion(activity);
		if (union == null && callback != null) {
			callback.onDHSDKResult(requestCode, PlatformConstants.resultFail, PlatformConstants.failInitPlatform);
		}
		return union;
	}

	@Override
	public void init(Activity mActivity, IDHSDKCallback callback) {
		// These steps come before the union lookup, so they run even when no union is found and
		// init reports failure.
		DHServer.getInstance().initPortAddress(mActivity);
		DHServer.getInstance().initCommonCfg(mActivity);
		// Starts DHTransService with the query-and-consume action on every init call.
		mActivity.startService(new Intent(mActivity, DHTransService.class)
				.setAction(DHTransService.ACTION_QUERY_AND_CONSUME));
		IDHPlatformUnion union = getUnion(mActivity, 0, callback);
		if (union != null) {
			union.init(mActivity, callback);
		}
	}

	@Override
	public void login(Activity mActivity, IDHSDKCallback callback) {
		IDHPlatformUnion union = getUnion(mActivity, 1, callback);
		if (union != null) {
			union.login(mActivity, callback);
		}
	}

	@Override
	public void pay(Activity mActivity, String itemName, IDHSDKCallback callback) {
		// itemName holds the pay info as JSON. If parsing gives null, request 2 fails with
		// failGetPayInfo before any union is looked up.
		DHPlatformPayInfo info = DHJsonUtils.fromJson(itemName, DHPlatformPayInfo.class);
		if (info == null) {
			callback.onDHSDKResult(2, PlatformConstants.resultFail, PlatformConstants.failGetPayInfo);
			return;
		}
		IDHPlatformUnion union = getUnion(mActivity, 2, callback);
		if (union != null) {
			union.pay(mActivity, info, callback);
		}
	}

	@Override
	public void logout(Activity mActivity, IDHSDKCallback callback) {
		// Logout uses request code 4 and exit uses 3; the game tells results apart by these codes.
		IDHPlatformUnion union = getUnion(mActivity, 4, callback);
		if (union != null) {
			union.logout(mActivity, callback);
		}
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback callback) {
		IDHPlatformUnion union = getUnion(mActivity, 3, callback);
		if (union != null) {
			union.exit(mActivity, callback);
		}
	}

	@Override
	public void showFloat(Activity mActivity) {
		// No callback is passed here or in the lifecycle calls below, so a missing union is
		// ignored and nothing is reported.
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.showFloat(mActivity);
		}
	}

	@Override
	public void hideFloat(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.hideFloat(mActivity);
		}
	}

	@Override
	public void onCreate(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onCreate(mActivity);
		}
	}

	@Override
	public void onRestart(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onRestart(mActivity);
		}
	}

	@Override
	public void onNewIntent(Activity mActivity, Intent intent) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onNewIntent(mActivity, intent);
		}
	}

	@Override
	public void onStart(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onStart(mActivity);
		}
	}

	@Override
	public void onResume(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onResume(mActivity);
		}
	}

	@Override
	public void onPause(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onPause(mActivity);
		}
	}

	@Override
	public void onStop(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onStop(mActivity);
		}
	}

	@Override
	public void onDestroy(Activity mActivity) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onDestroy(mActivity);
		}
	}

	@Override
	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
		IDHPlatformUnion union = getUnion(mActivity);
		if (union != null) {
			union.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
}
