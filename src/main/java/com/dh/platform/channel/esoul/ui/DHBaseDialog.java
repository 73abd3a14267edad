package com.dh.platform.channel.esoul.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.constants.PlatformConstants;

/**
 * A sign-in dialog: its layout, and its results handed to the callback under its request code. A
 * dialog that the user closes answers with a failure.
 */
public abstract class DHBaseDialog extends DialogFragment {

	private int mRequestCode;
	private IDHSDKCallback mCallback;

	public void setDHSDKCallback(int requestCode, IDHSDKCallback callback) {
		mRequestCode = requestCode;
		mCallback = callback;
	}

	public void showDialog(Activity activity, String tag) {
		if (!isAdded()) {
			show(activity.getFragmentManager(), tag);
		}
	}

	protected abstract String layoutName();

	protected abstract void initView(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(DHResourceUtils.getLayout(layoutName(), getActivity()), container, false);
		initView(view);
		return view;
	}

	protected View find(View view, String name) {
		return DHUIHelper.findViewById(view, name, getActivity());
	}

	/** Hands a result to the callback, closing the dialog after a success. */
	protected void callback(int resultCode, String resultData) {
		if (resultCode == PlatformConstants.resultOk && isAdded()) {
			dismissAllowingStateLoss();
		}
		if (mCallback != null) {
			mCallback.onDHSDKResult(mRequestCode, resultCode, resultData);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		callback(PlatformConstants.resultFail, PlatformConstants.userClose);
	}
}
