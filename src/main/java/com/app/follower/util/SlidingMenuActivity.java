/*
 * Hosts the app's main screen as two nested sliding menus, sm and smMain, around a content frame.
 * onCreate fills the content frame with a profile, mainMenuFrame with MainMenu and subMenuFrame
 * with Setting, in one transaction. Opening either menu closes the other through their opened
 * listeners. switchContentMainFragment and switchContent swap the content fragment, and oldkey
 * tracks which one is shown. onActivityResult sends results to the billing helper of the fragment
 * picked by the static activityKey, then to the Facebook session and the base class if the helper
 * did not take them.
 */
package com.app.follower.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.app.android.inappbilling.util.IabHelper;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mitator.followersplus.R;

public class SlidingMenuActivity extends BaseActivity {
	/**
	 * Each menu's opened listener shows the other menu's content, so at most one of sm and smMain
	 * stays open.
	 */
	public SlidingMenu sm;
	public SlidingMenu smMain;
	private static String TAG = "Sliding Activity";

	MyProfile	myProfileFragment;
	EngagementPackage	myEngagementFragment;
	InsightPackage	myInsightFragment;
	/**
	 * Chooses whose IabHelper gets activity results: 0 profile, 1 engagement, 2 insight, 3 the
	 * fragment in mainMenuFrame, 4 the fragment in subMenuFrame; any other value sends results
	 * straight to the session and base class.
	 */
	public static int activityKey = 0;

	FragmentManager		fragmentManager;
	Bundle				savedInstanceState;
	/**
	 * Static and set only while still 0, so it survives the activity being recreated and marks the
	 * first onCreate in the process.
	 */
	public static long			mStartTime = 0;

	public static int getActivityKey() {
		return activityKey;
	}
	public static void setActivityKey(int activityKey) {
		SlidingMenuActivity.activityKey = activityKey;
	}

	/**
	 * Only a MyProfile or InsightPackage in the content frame gets the restart; any other content
	 * fragment is left alone.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Fragment f;
		f = fragmentManager.findFragmentById(R.id.mainContentFrame);

		if (f instanceof MyProfile) {
			final MyProfile mpFaragment = (MyProfile) f;
			mpFaragment.onRestart();
		}
		else if (f instanceof InsightPackage) {
			final InsightPackage ipFaragment = (InsightPackage) f;
			ipFaragment.onRestart();
		}
	}

	/**
	 * With sm open, back opens smMain, whose opened listener then closes sm; otherwise it asks
	 * before finishing, and any exception from building or showing the dialog is dropped.
	 */
	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);

		if (sm.isMenuShowing()) {
			smMain.showMenu();
		}
		else {
			try {
				new AlertDialog.Builder(SlidingMenuActivity.this)
				.setTitle("Follower+")
				.setMessage("Are you sure you want to Exit?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener()
						{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
						})
						.setNegativeButton("No", null)
						.create().show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainslidingmenu);
		this.savedInstanceState = savedInstanceState;
		// Skipped on later creations so the ten-minute refresh check in onStart counts from the
		// first start.
		if (mStartTime == 0) {
			mStartTime = System.currentTimeMillis();	
		}

		sm = (SlidingMenu) findViewById(R.id.slidingmenulayout1);
		sm.setFadeEnabled(true);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		myProfileFragment = new MyProfile();
		Bundle bundle = new Bundle();
		// The first profile gets settingView false, while profiles chosen from the menu in
		// switchContentMainFragment get true.
		bundle.putBoolean("settingView", false);
		myProfileFragment.setArguments(bundle);
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.mainContentFrame, myProfileFragment);
		// Key 0 matches the profile just placed, so picking the profile from the menu does not
		// replace it again.
		oldkey = 0;

		Fragment mainMenuFragment = new MainMenu();
		fragmentTransaction.replace(R.id.mainMenuFrame, mainMenuFragment);

		smMain = (SlidingMenu) findViewById(R.id.slidingmenulayoutmain);
		smMain.setFadeEnabled(true);
		smMain.setFadeDegree(0.35f);
		smMain.setMode(SlidingMenu.LEFT);
		smMain.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		Fragment subMenuFragment = new Setting();
		fragmentTransaction.replace(R.id.subMenuFrame, subMenuFragment);
		// The three replaces are committed together, so the content frame and both menu frames are
		// filled in the same transaction.
		fragmentTransaction.commit();

		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				smMain.showContent();
				Setting frSetting = (Setting) subMenuFragment;
				frSetting.setFbUi();
			}
		});
		smMain.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				sm.showContent();
			}
		});
		// The main menu is refreshed as smMain starts to open; the Setting UI is refreshed both
		// when sm starts opening and when it has opened.
		smMain.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				MainMenu frMainMenu = (MainMenu) mainMenuFragment;
				frMainMenu.refreshUi();
			}
		});
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				Setting frSetting = (Setting) subMenuFragment;
				frSetting.setFbUi();
			}
		});
		SharedPreferences settings = getSharedPreferences("FBData", MODE_PRIVATE);
		boolean isLogin = settings.getBoolean("login", false);
		// A session is restored only when the "login" flag in "FBData" is true. The order is the
		// active session, then one restored from saved state, then a new one. A session with a
		// loaded token is opened for reading, and openActiveSession with false shows no login UI.
		if (isLogin) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

			Session session = Session.getActiveSession();
			if (session == null) {
				if (savedInstanceState != null) {
					session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
				}
				if (session == null) {
					session = new Session(getApplicationContext());
				}
				Session.setActiveSession(session);
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
				}
			}
			Session.openActiveSession(this, false, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	private class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state, Exception exception) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IabHelper	mHelper = null;
		switch(activityKey) {
		case 0:
			// myProfileFragment is set in onCreate and replaced only by another profile, so this
			// case reads no null field.
			mHelper = myProfileFragment.mHelper;
			break;
		case 1:
			if (myEngagementFragment != null)
				mHelper = myEngagementFragment.mHelper;
			break;
		case 2:
			if (myInsightFragment != null)
				mHelper = myInsightFragment.mHelper;
			break;
		case 3:
			Fragment f;
			// Keys 3 and 4 look the fragment up in its frame and use it only when it has the
			// expected type.
			f = fragmentManager.findFragmentById(R.id.mainMenuFrame);
			if (f instanceof MainMenu) {
				final MainMenu frMainMenu = (MainMenu) f;
				mHelper = frMainMenu.mHelper;
			}
			break;
		case 4:
			Fragment subMenu;
			subMenu = fragmentManager.findFragmentById(R.id.subMenuFrame);
			if (subMenu instanceof Setting) {
				final Setting frSetting = (Setting) subMenu;
				mHelper = frSetting.mHelper;
			}
			break;
		default:
			break;
		}
		// The Facebook session (when one is active) and the base class only see the result when no
		// helper exists or the helper did not handle it.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			if (Session.getActiveSession() != null)
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	/**
	 * Key of the content now shown: 0 to 2 from switchContentMainFragment, 3 after switchContent.
	 */
	private int oldkey = 0;

	/**
	 * For example, from key 0, a call with 1 creates the engagement fragment once, replaces the
	 * content and sets oldkey to 1. A second call with 1 only closes smMain. Keys outside 0 to 2
	 * do nothing.
	 */
	public void switchContentMainFragment(int key) {

		switch (key) {
		case 0:
			if (myProfileFragment == null) {
				myProfileFragment = new MyProfile();
			}
			if (oldkey != key) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("settingView", true);
				// A profile already shown through switchContent keeps its arguments: an active
				// fragment takes no new ones.
				if (!myProfileFragment.isAdded())
					myProfileFragment.setArguments(bundle);
				oldkey = key;
				getSupportFragmentManager().beginTransaction().replace(R.id.mainContentFrame, myProfileFragment).commit();
			}

			// The profile case closes smMain after 800 ms; the other keys close it at once.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					smMain.showContent();
				}
			}, 800);		
			break;
		case 1:
			if (myEngagementFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("settingView", true);
				myEngagementFragment = new EngagementPackage();
				myEngagementFragment.setArguments(bundle);
			}
			if (oldkey != key) {
				oldkey = key;
				getSupportFragmentManager().beginTransaction().replace(R.id.mainContentFrame, myEngagementFragment).commit();
			}
			smMain.showContent();
			break;
		case 2:
			if (myInsightFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("settingView", true);
				myInsightFragment = new InsightPackage();
				myInsightFragment.setArguments(bundle);
			}
			if (oldkey != key) {
				oldkey = key;
				getSupportFragmentManager().beginTransaction().replace(R.id.mainContentFrame, myInsightFragment).commit();
			}
			smMain.showContent();
			break;
		default:
			break;
		}
	}

	/**
	 * Setting oldkey to 3 makes the next switchContentMainFragment call with 0, 1 or 2 replace the
	 * content. A MyProfile passed here becomes the instance that onActivityResult key 0 and
	 * onStart use.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.mainContentFrame, fragment).commit();
		oldkey = 3;
		smMain.showContent();
		if (fragment instanceof MyProfile) { 
			myProfileFragment = (MyProfile) fragment;
		}
	}

	/**
	 * The fragment argument is not used; this only opens sm.
	 */
	public void switchMenu(Fragment fragment) {
		sm.showMenu();
	}

	/**
	 * mStartTime is not reset here, so once ten minutes have passed, every start for which
	 * onStartActivity returns true refreshes the profile.
	 */
	@Override
	protected void onStart() {
		if (onStartActivity()) {
			// refresh the profile once more than 600000 ms have passed since the first start
			if ((System.currentTimeMillis() - mStartTime) > 600000L) {
				myProfileFragment.refreshdata();
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		onStopActivity();
	}

	/**
	 * Home acts like the base back handling, and every item is reported as handled by returning
	 * true.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedActivity(this);
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedActivity(this);
			break;
		}
		return true;
	}

	/**
	 * Focus changes go only to the base class helper.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}
}
