/*
 * Entry screen that styles the welcome text and then routes the user. A token saved under "token"
 * in the "AuthoUser" preferences sends them straight to SlidingMenuActivity; otherwise the login
 * button opens OAuthActivity. Both routes pass the client id, client secret and redirect URI as
 * extras and finish this activity so back does not return to it.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.instagram.OAuthActivity;
import com.crashlytics.android.Crashlytics;
import com.mitator.followersplus.R;

public class Main extends Activity {
	private static final String TAG				= Main.class.getSimpleName();
    SharedPreferences pref;
    private String accessToken;
	private static final String clientSecret	= "";
	/**
	 * Filled from string resources in onCreate before any intent is built.
	 */
	private static String clientId	= "";
	TextView txt_getstarted,txt_welcome,txt_madewithlove,txt_mitator;
	private static String redirectUri	= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.main);
		// Read before either intent is built, so both routes get the resource values.
		clientId = getResources().getString(R.string.clientId);
		redirectUri = getResources().getString(R.string.redirectUri);
		Button login	= (Button)findViewById(R.id.login);
		txt_getstarted	= (TextView)findViewById(R.id.txt_welcome_lblsigntogetstarted);
		txt_welcome	= (TextView)findViewById(R.id.txt_welcome_lblwelcome);
		txt_madewithlove= (TextView)findViewById(R.id.txt_welcome_madewithlove);
		txt_mitator	= (TextView)findViewById(R.id.txt_welcome_mitator);
	    FontsUtil.setUltraLight(this, txt_welcome);
	    FontsUtil.setLight(this, login);
	    FontsUtil.setUltraLight(this, txt_madewithlove);
	    FontsUtil.setpacifico(this, txt_mitator);
	    FontsUtil.setthin(this, txt_getstarted);
	   
          pref = getSharedPreferences("AuthoUser", MODE_PRIVATE);
          accessToken = pref.getString("token", null);
		// A stored token means the user is already signed in
		if(accessToken!= null){
			Intent intent = new Intent(Main.this, SlidingMenuActivity.class);
			intent.putExtra("clientId", clientId);
			intent.putExtra("clientSecret", clientSecret);
			intent.putExtra("redirectUri", redirectUri);
			startActivity(intent);
			// finish does not end onCreate; the login listener below is still attached to the
			// closing screen.
			finish();
		}
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go			= new Intent(Main.this, OAuthActivity.class);
				
				go.putExtra("clientId", clientId);
				go.putExtra("clientSecret", clientSecret);
				go.putExtra("redirectUri", redirectUri);
				startActivity(go);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				// Finishing after the login start keeps this screen out of the back stack.
				finish();
			}
		});
		
	}
	
}
