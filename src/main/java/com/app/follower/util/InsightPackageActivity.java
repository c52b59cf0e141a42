package com.app.follower.util;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Shows the insight pack outside the sliding menu, without its settings button.
 */
public class InsightPackageActivity extends FacebookLostActivity {

	private InsightPackage fragment;

	@Override
	protected Fragment newFragment() {
		return fragment = new InsightPackage();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		fragment.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase flow reports to this activity, so the result goes on to the pack's helper.
		if (fragment.mHelper == null
				|| !fragment.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
