/*
 * A title-less, non-cancelable dialog holding only a spinning ProgressBar.
 */
package com.dh.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A progress shown while a request runs.
 */
public class DHLoadingDialog extends Dialog {

	public DHLoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		// Back and outside touches do not close it; only dismissDialog does.
		setCancelable(false);
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		// Dismisses only while showing, so a second call does nothing.
		if (isShowing()) {
			dismiss();
		}
	}
}
