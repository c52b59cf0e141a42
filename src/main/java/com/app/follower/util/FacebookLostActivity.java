/*
 * Activity that hosts one fragment in a frame built in code; subclasses choose the fragment by
 * overriding newFragment. The fragment always receives settingView=false. onStart and onStop
 * update BaseActivity's shared count of started activities.
 */
package com.app.follower.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.mitator.followersplus.R;

/**
 * Shows the lost Facebook friends outside the sliding menu, without its settings button. The pack
 * hosts show their pack the same way.
 */
public class FacebookLostActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.mainContentFrame);
		setContentView(frame);

		// newFragment runs inside onCreate, so any field a subclass sets in it is ready once
		// onCreate returns.
		Fragment fragment = newFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("settingView", false);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mainContentFrame, fragment).commit();
	}

	protected Fragment newFragment() {
		return new FacebookLost();
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		// Back hides the soft keyboard, then finishes with a slide-out to the right.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onStart() {
		onStartActivity();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopActivity();
	}
}
