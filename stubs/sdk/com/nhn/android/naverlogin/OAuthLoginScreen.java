/*
 * STAND-IN for the Naver login SDK (com.nhn.android.naverlogin): its sign-in screen. The user
 * types a Naver ID and logs in, or cancels.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OAuthLoginScreen extends Activity {

	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Log in with NAVER");
		final EditText user = new EditText(this);
		user.setHint("NAVER ID");
		Button login = new Button(this);
		login.setText("Log in");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any typed ID signs in with no password, while Naver's own screen checks the
				// account with Naver.
				finishWith(user.getText().toString().trim());
			}
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(null);
			}
		});
		layout.addView(title);
		layout.addView(user);
		layout.addView(login);
		layout.addView(cancel);
		setContentView(layout);
	}

	private void finishWith(String user) {
		done = true;
		finish();
		OAuthLogin.getInstance().finishLogin(this, user);
	}

	@Override
	protected void onDestroy() {
		if (!done) {
			OAuthLogin.getInstance().finishLogin(this, null);
		}
		super.onDestroy();
	}
}
