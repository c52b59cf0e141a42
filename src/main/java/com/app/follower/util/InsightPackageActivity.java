package com.app.follower.util;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mitator.followersplus.R;

/**
 * Shows the insight pack outside the sliding menu, without its settings button.
 */
public class InsightPackageActivity extends BaseActivity {

	private InsightPackage fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.mainContentFrame);
		setContentView(frame);

		fragment = new InsightPackage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("settingView", false);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mainContentFrame, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase flow reports to this activity, so the result goes on to the pack's helper.
		if (fragment.mHelper == null
				|| !fragment.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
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
