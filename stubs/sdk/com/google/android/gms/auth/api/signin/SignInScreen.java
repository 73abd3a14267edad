/*
 * STAND-IN for Google sign-in (com.google.android.gms.auth): the account chooser. The user types
 * an account and signs in, or cancels.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInScreen extends Activity {
	static final String EXTRA_EMAIL = "email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Choose a Google account");
		final EditText email = new EditText(this);
		email.setHint("Google account email");
		Button signIn = new Button(this);
		signIn.setText("Next");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any typed text, even blank, goes back as the account, while Google's own chooser
				// offers only real accounts.
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email.getText().toString().trim()));
				finish();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(title);
		layout.addView(email);
		layout.addView(signIn);
		layout.addView(cancel);
		setContentView(layout);
	}
}
