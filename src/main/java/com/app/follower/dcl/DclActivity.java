/*
 * Hosts DCLListFragment under a header that shows the stored user name in upper case. It also owns
 * a progress bar and status text that are hidden at start. Through static fields, the static
 * setProgressUpdate can reach these views from outside the activity. A static flag records whether
 * the activity is currently in the resumed state.
 */
package com.app.follower.dcl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.follower.util.BaseActivity;
import com.mitator.followersplus.R;

public class DclActivity extends BaseActivity {
	private LinearLayout				fragmentContainer;
	/**
	 * These views are static so the static setProgressUpdate can reach them without an activity
	 * instance. They stay null until onCreate has run.
	 */
	private static ProgressBar 			progUpdate;
	private static TextView 			tvUpdate;
	static RefreshList 					likesList;
	int 								percentage;
	/**
	 * Set to true in onResume and false in onPause, so it is true only while the activity is in
	 * the foreground.
	 */
	public static boolean				isDCLActivtyRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcl_activity);	
		fragmentContainer 	= (LinearLayout) findViewById(R.id.llDclFragmentContainer);
		TextView tvDCLHeader = (TextView) findViewById(R.id.tvDclHeader);
		progUpdate = (ProgressBar) findViewById(R.id.progDCLActivity);
		tvUpdate = (TextView)findViewById(R.id.tvDCLActivitysUpadate);
		progUpdate.setVisibility(View.GONE);
		tvUpdate.setVisibility(View.GONE);
		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// a fresh start to avoid a duplicate list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), new DCLListFragment(), "likeList").commit();
		}
		// Reads the name from the "AuthoUser" preferences and falls back to an empty string when
		// none is stored.
		String userName = getSharedPreferences("AuthoUser",Context.MODE_PRIVATE).getString("username", "");
		if (userName.toUpperCase() !=null) {
			tvDCLHeader.setText(userName.toUpperCase());
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition( android.R.anim.slide_in_left,android.R.anim.slide_out_right );
	}
	
	/**
	 * Returns early before onCreate has assigned the views. Otherwise it shows both views at the
	 * given value. For example, 40 leaves the bar visible at 40, and exactly 100 hides both views
	 * again.
	 */
	public static void setProgressUpdate(int percentage) {
		if (progUpdate == null || tvUpdate == null) {
			return;
		}
		progUpdate.setVisibility(View.VISIBLE);
		tvUpdate.setVisibility(View.VISIBLE);
		progUpdate.setProgress(percentage);
		if (percentage == 100) {
			progUpdate.setVisibility(View.GONE);
			tvUpdate.setVisibility(View.GONE);
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isDCLActivtyRunning = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isDCLActivtyRunning = false;
	}
		
}
