/*
 * Reads the client id, secret and redirect URI from the starting Intent, then runs the
 * basic-permission login. When the login callback arrives, it opens the Facebook connect page with
 * those three extras on success, or shows the message and opens Main otherwise.
 */
package com.app.instagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.app.follower.util.Fbconnectpage;
import com.app.follower.util.Main;

/**
 * Signs the user in through the Instagram dialog, then goes on to the Facebook connect page. On
 * failure it goes back to Main.
 */
public class OAuthActivity extends Activity {

	private String clientId, clientSecret, redirectUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the Intent carries no extras, so this screen must be
		// started with all three values.
		Bundle extras = getIntent().getExtras();
		clientId = extras.getString("clientId");
		clientSecret = extras.getString("clientSecret");
		redirectUri = extras.getString("redirectUri");

		new LoginWithInstagram(this).getBasicPermission(new LoginWithInstagram.onLogin() {
			@Override
			public void onLoginSuccess(int mode, String message) {
				// Only mode 0 goes on to the connect page; every other mode is handled as a
				// failure.
				if (mode == 0) {
					Intent next = new Intent(OAuthActivity.this, Fbconnectpage.class);
					next.putExtra("clientId", clientId);
					next.putExtra("clientSecret", clientSecret);
					next.putExtra("redirectUri", redirectUri);
					startActivity(next);
				} else {
					Toast.makeText(OAuthActivity.this, message, Toast.LENGTH_LONG).show();
					startActivity(new Intent(OAuthActivity.this, Main.class));
				}
				// This runs on both branches, so the sign-in screen never stays on the back stack.
				finish();
			}
		});
	}
}
