/*
 * Shows a saved account's name and offers to continue with it or to use another. Continue passes
 * the saved uid, name and token to DHSigninHelper.historySignin. A failure shows the sign-in
 * failure message and closes the dialog before the result is passed on; a success is closed by
 * DHBaseDialog.callback. Other closes the dialog and reports userCancel.
 */
package com.dh.platform.channel.esoul.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.dh.DHSigninCfg;
import com.dh.platform.channel.esoul.DHSigninHelper;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;
import com.dh.platform.constants.PlatformConstants;

/**
 * Signs in again with the saved account's token. Another account, or a refused token, answers
 * with a failure.
 */
public class DHSigninHistoryDialog extends DHBaseDialog {

	/**
	 * Only uid, name and token are copied into the arguments; the time is not kept.
	 */
	public static DHSigninHistoryDialog newInstance(DHSigninInfo info) {
		Bundle args = new Bundle();
		args.putString("uid", info.getUid());
		args.putString("uname", info.getUname());
		args.putString("token", info.getToken());
		DHSigninHistoryDialog dialog = new DHSigninHistoryDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected String layoutName() {
		return "dh_history_dialog";
	}

	@Override
	protected void initView(View view) {
		final Bundle args = getArguments();
		((TextView) find(view, "dh_history_name")).setText(args.getString("uname"));
		find(view, "dh_history_continue").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DHSigninHelper.getInstance().historySignin(getActivity(), args.getString("uid"),
						args.getString("uname"), args.getString("token"), new IDHSDKCallback() {
							@Override
							public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
								if (resultCode != PlatformConstants.resultOk) {
									DHSigninCfg.showSigninFail(getActivity(), resultData);
									// callback closes the dialog only on success, so the dialog is
									// closed here on failure too.
									dismissAllowingStateLoss();
								}
								callback(resultCode, resultData);
							}
						});
			}
		});
		find(view, "dh_history_other").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismissAllowingStateLoss does not fire onCancel, so only userCancel is reported,
				// not userClose as well.
				dismissAllowingStateLoss();
				callback(PlatformConstants.resultFail, PlatformConstants.userCancel);
			}
		});
	}
}
