/*
 * Implements the IDHPlatformUnion channel as one shared instance that remembers the last activity
 * and callback passed to any entry point. Login reads the saved history login type. When that type
 * is 6 and the signin database holds an entry, login shows a history dialog for the first entry
 * and falls back to the signin dialog if that dialog reports a failure; otherwise it shows the
 * signin dialog directly. Init, logout and exit answer the callback at once, pay only stores its
 * arguments, and onDestroy drops the stored references.
 */
package com.dh.platform.channel.esoul;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dh.DHSigninCfg;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;
import com.dh.platform.channel.esoul.ui.DHSigninDialog;
import com.dh.platform.channel.esoul.ui.DHSigninHistoryDialog;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;

import java.util.List;

/**
 * esoul channel implementation.
 */
public class DHPlatform2esoul extends IDHPlatformUnion {

	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;
	private DHSigninDialog mSigninDialog;
	/**
	 * Created eagerly; the private constructor makes getInstance the only way to reach it.
	 */
	private static DHPlatform2esoul mDHPlatform2esoul = new DHPlatform2esoul();

	private DHPlatform2esoul() {
	}

	public static DHPlatform2esoul getInstance() {
		return mDHPlatform2esoul;
	}

	@Override
	public String sdkVersion() {
		return "1.0";
	}

	@Override
	public void init(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;

		// init calls the callback without a null check, so the callback must be non-null; it
		// reports request 0, result 0 straight away.
		mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
	}

	@Override
	public void login(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		// Type 6 is the value DHSigninHelper stores after a successful signin that was saved.
		int loginType = AppInfoUtils.getHistoryLoginType(mActivity);
		// 6: an account signin was saved in history
		if (6 == loginType) {
			List<DHSigninInfo> list = DHSigninDBHelper.getInstance().find(
					mActivity);
			if ((list != null) && (list.size() > 0)) {
				// Only the first stored entry is offered.
				DHSigninInfo info = list.get(0);

				DHSigninHistoryDialog historyDialog = DHSigninHistoryDialog
						.newInstance(info);
				historyDialog.setDHSDKCallback(
						1,
						new IDHSDKCallback() {

							@Override
							public void onDHSDKResult(int requestCode,
									int resultCode, String resultData) {
								// Only request 1 is handled here. A result of 0 is passed on to
								// the stored callback, and any other result opens the full signin
								// dialog instead.
								if (1 == requestCode) {
									if (resultCode == 0) {
										if (mDhsdkCallback != null) {
											mDhsdkCallback.onDHSDKResult(
													requestCode, resultCode,
													resultData);
										}
									} else {
										showSigninDialog();
									}
								}
							}
						});
				historyDialog.showDialog(mActivity,
						DHSigninCfg.TAG_HISTORY_DIALOG);
				// Returning here keeps the signin dialog from also being shown.
				return;
			}
		}

		// show signin ui
		showSigninDialog();
	}

	private void showSigninDialog() {
		// The dialog is created once and reused until onDestroy clears it; its callback is set
		// again on every call so results go to the latest caller.
		if (mSigninDialog == null) {
			mSigninDialog = DHSigninDialog.newInstance();
		}
		mSigninDialog.setDHSDKCallback(
				1, mDhsdkCallback);
		mSigninDialog.showDialog(mActivity,
				DHSigninCfg.TAG_SIGNIN_DIALOG);
	}

	@Override
	public void pay(Activity context, DHPlatformPayInfo dhsdkPayInfo,
			IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		// do nothing
	}

	@Override
	public void logout(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;

		if (mDhsdkCallback != null) {
			mDhsdkCallback.onDHSDKResult(
					4,
					0,
					"loginout success");
		}
	}

	@Override
	public void exit(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;

		if (mDhsdkCallback != null) {
			mDhsdkCallback.onDHSDKResult(
					3,
					0, "exit game");
		}
	}

	@Override
	public void onDestroy(Activity context) {
		// Clearing these keeps the static singleton from holding the activity and the callback
		// after destroy.
		mActivity = null;
		mDhsdkCallback = null;
		mSigninDialog = null;
	}

}
