/*
 * Collects an account name and password and sends them to DHSigninHelper as a sign-in or a
 * sign-up; it also opens the forgotten-password and terms pages in WebViewActivity. DHSigninCfg
 * checks the input before any request is made. A failed request shows the matching failure
 * message, and every result goes to DHBaseDialog.callback, which closes the dialog on success.
 */
package com.dh.platform.channel.esoul.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.dh.DHSigninCfg;
import com.dh.platform.channel.dh.widget.WebViewActivity;
import com.dh.platform.channel.esoul.DHSigninHelper;
import com.dh.server.DHUrl;

/**
 * Sign-in and sign-up with an account name and password.
 */
public class DHSigninDialog extends DHBaseDialog {

	private EditText mName;
	private EditText mPwd;

	public static DHSigninDialog newInstance() {
		return new DHSigninDialog();
	}

	@Override
	protected String layoutName() {
		return "dh_signin_dialog";
	}

	@Override
	protected void initView(View view) {
		mName = (EditText) find(view, "dh_signin_name");
		mPwd = (EditText) find(view, "dh_signin_pwd");
		find(view, "dh_signin_btn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(false);
			}
		});
		find(view, "dh_signup_btn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(true);
			}
		});
		find(view, "dh_forgot_pwd").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWeb(DHUrl.forgorPwdUrl(getActivity()));
			}
		});
		find(view, "dh_terms").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWeb(DHUrl.termsUrl(getActivity()));
			}
		});
	}

	private void openWeb(String url) {
		// The page address is passed under WebViewActivity.KEY_URL.
		startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, url));
	}

	private void send(final boolean signup) {
		final Activity activity = getActivity();
		// The name is checked first, then the password together with the name. If either check
		// fails, nothing is sent.
		if (!DHSigninCfg.checkName(activity, mName) || !DHSigninCfg.checkPwd(activity, mName, mPwd)) {
			return;
		}
		IDHSDKCallback result = new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
				// Any code other than 0 is treated as a failure here.
				if (resultCode != 0) {
					if (signup) {
						DHSigninCfg.showSignupFail(activity, resultData);
					} else {
						DHSigninCfg.showSigninFail(activity, resultData);
					}
				}
				callback(resultCode, resultData);
			}
		};
		// Both values are trimmed, so leading and trailing spaces are never sent.
		String name = mName.getText().toString().trim();
		String pwd = mPwd.getText().toString().trim();
		if (signup) {
			DHSigninHelper.getInstance().signup(activity, name, pwd, result);
		} else {
			DHSigninHelper.getInstance().signin(activity, name, pwd, true, result);
		}
	}
}
