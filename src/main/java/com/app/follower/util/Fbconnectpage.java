/*
 * Shows a yes/no prompt and forwards the client id, secret and redirect URI it was started with to
 * SlidingMenuActivity, adding a boolean "fb" extra that records which button was tapped. Both
 * buttons build the same intent and differ only in that flag. Each then finishes this screen, so
 * pressing back does not return to it.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitator.followersplus.R;

public class Fbconnectpage extends Activity{

	private static final String TAG = Main.class.getSimpleName();
	
	private String clientId;
	private String clientSecret;
	private String redirectUri;
	
	TextView txt_liketoconnect,txt_welcome_neverpostanything;
	
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookconnectpage);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() returns null when the launching intent has no extras, so this screen must be
		// started with the three strings; a missing key just yields null.
		clientId = extras.getString("clientId");
		clientSecret = extras.getString("clientSecret");
		redirectUri = extras.getString("redirectUri");
		
		Button btnyes = (Button)findViewById(R.id.btnfbconnect_yes);
		Button btnno = (Button)findViewById(R.id.btnfbconnect_no);
		
		txt_liketoconnect = (TextView)findViewById(R.id.txt_welcome_liketoconnect);
		txt_welcome_neverpostanything = (TextView)findViewById(R.id.txt_welcome_neverpostanything);
		
		FontsUtil.setLight(this, btnno);
		FontsUtil.setLight(this, btnyes);
		FontsUtil.setLight(this, txt_welcome_neverpostanything);
		FontsUtil.setthin(this, txt_liketoconnect);
		
		// Same preference file that Fetchdata reads the stored user id from.
		pref = getSharedPreferences("AuthoUser", MODE_PRIVATE);
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main = new Intent(Fbconnectpage.this,SlidingMenuActivity.class);
				main.putExtra("clientId",clientId);
				main.putExtra("clientSecret", clientSecret);
				main.putExtra("redirectUri", redirectUri);
				main.putExtra("fb", true);
				startActivity(main);
				// Called right after startActivity so the transition animates the move to the next
				// screen; finish() then drops this activity from the back stack.
				overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
				finish();
			}
		});
		
		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main = new Intent(Fbconnectpage.this,SlidingMenuActivity.class);
				main.putExtra("clientId",clientId);
				main.putExtra("clientSecret", clientSecret);
				main.putExtra("redirectUri", redirectUri);
				main.putExtra("fb", false);
				startActivity(main);
				overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
				finish();
			}
		});
		
		
	}
}
