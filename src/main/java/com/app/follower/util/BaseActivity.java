package com.app.follower.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseActivity extends FragmentActivity {

	// activities of the app between onStart and onStop
	private static int startedActivities = 0;

	public void onBackPressedActivity(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Returns true when the app comes to the foreground with this start.
	 */
	public boolean onStartActivity() {
		return startedActivities++ == 0;
	}

	public void onStopActivity() {
		if (startedActivities > 0)
			startedActivities--;
	}

	public void onWindowFocusChangedActivity(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
