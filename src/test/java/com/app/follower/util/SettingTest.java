/*
 * Drives the settings side menu and SettingFragment of SlidingMenuActivity under Robolectric
 * against the server's JSON data. It checks which fragment or outgoing intent each row produces
 * and what shared-preference state the row leaves behind. Each test builds the activity through
 * home(), taps views by id and polls with waitFor. It then reads results from the fragment in
 * mainContentFrame, the last URL the web view loaded, the next started activity, or the preference
 * files InAppData, FBData, UserData and AuthoUser. reset() runs before each test, so the static
 * menu flag, the Facebook session and the signed-in user start the same every time.
 */
package com.app.follower.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.app.android.inappbilling.util.IabHelper;
import com.facebook.Session;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTestBase {
	@Override
	protected String data() {
		// Two users who follow each other, no media, and a Facebook profile with two friends;
		// friends() rewrites the friends array of this string to change what the server returns.
		return "{\"self\":\"1001\",\"users\":[{\"id\":\"1001\",\"username\":\"sam\"},{\"id\":\"1002\",\"username\":\"mia\"}],"
				+ "\"follows\":{\"1001\":[\"1002\"],\"1002\":[\"1001\"]},\"media\":[],"
				+ "\"facebook\":{\"me\":{\"id\":\"fb1\",\"name\":\"Sam\"},\"friends\":[{\"id\":\"fb_Mia\",\"name\":\"Mia\"},{\"id\":\"fb_Olga\",\"name\":\"Olga\"}]}}";
	}

	@Before
	public void reset() {
		// selectorFlag is static and the Facebook session is process-wide, so both are cleared
		// before each test; otherwise a previous test's menu choice or login could carry over.
		MainMenu.selectorFlag = false;
		Session.setActiveSession(null);
		signIn("1001");
	}

	SlidingMenuActivity home() {
		// The fb extra is false, and setup() runs the activity through create, start and resume
		// before its views are read.
		SlidingMenuActivity a = Robolectric.buildActivity(SlidingMenuActivity.class,
				new Intent(context(), SlidingMenuActivity.class).putExtra("fb", false)).setup().get();
		// A condition that is already true is used here and below as a settle point before the
		// next step.
		waitFor(() -> true);
		return a;
	}

	Fragment content(SlidingMenuActivity a) {
		// The fragment shown in mainContentFrame is how these tests tell which menu row took
		// effect.
		return a.getSupportFragmentManager().findFragmentById(R.id.mainContentFrame);
	}

	@Test
	public void settingsMenu() {
		SlidingMenuActivity a = home();
		a.sm.showMenu();
		a.findViewById(R.id.trfaq).performClick();
		waitFor(() -> true);
		assertTrue(content(a) instanceof Faq);
		assertEquals("http://helpdesk.example/support", url(a));
		a.sm.showMenu();
		// Reopening the menu after a choice shows that row pressed and, after the next choice, the
		// earlier row released, so one row is marked at a time.
		assertTrue(a.findViewById(R.id.trfaq).isPressed());
		a.findViewById(R.id.trprivacypolicy).performClick();
		waitFor(() -> true);
		assertTrue(content(a) instanceof Privacy);
		assertEquals("http://app-maker.example/privacy", url(a));
		a.sm.showMenu();
		assertTrue(a.findViewById(R.id.trprivacypolicy).isPressed());
		assertFalse(a.findViewById(R.id.trfaq).isPressed());

		a.findViewById(R.id.trneedhelp).performClick();
		// The help row starts a chooser whose wrapped EXTRA_INTENT carries the recipient in
		// EXTRA_EMAIL.
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@followers-app.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.trliketheapp).performClick();
		assertEquals("market://details?id=com.example.followersplus", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.trlikeonfb).performClick();
		assertEquals("https://www.facebook.com/examplepage", shadowOf(a).getNextStartedActivity().getDataString());
		android.content.pm.PackageInfo fb = new android.content.pm.PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(a.getPackageManager()).installPackage(fb);
		a.findViewById(R.id.trlikeonfb).performClick();
		assertEquals("fb://page/YOUR_PAGE_ID", shadowOf(a).getNextStartedActivity().getDataString());

		// Marking the product owned and tapping reload purchase must end with facebook_pack set to
		// 1 in InAppData, which waitFor polls for.
		IabHelper.setOwned("facebook_premium", true);
		a.findViewById(R.id.trreloadpurchase).performClick();
		waitFor(() -> inApp().getInt("facebook_pack", 0) == 1);
	}

	String url(SlidingMenuActivity a) {
		// The shadow web view records loaded URLs, so the web-page fragments are checked without
		// any network access.
		return shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	android.content.SharedPreferences inApp() {
		// InAppData holds the purchase flags and the lost-friend count that these tests read.
		return context().getSharedPreferences("InAppData", 0);
	}

	@Test
	public void clearHistoryAndSwitchAccount() {
		SlidingMenuActivity a = home();
		// Waits until the first load stored the one follower, the refresh button is clickable
		// again and prglikeflag is cleared, so clearing history does not race a running load.
		waitFor(() -> Utils.getList(context(), "Followers").size() == 1 && a.findViewById(R.id.txt_btnRefresh).isClickable() && !MyProfile.prglikeflag);
		// The followers list is copied under FBfriends to show that clearing history keeps that
		// list.
		new Utils().savedata(context(), "FBfriends", Utils.getList(context(), "Followers"));
		a.findViewById(R.id.trclearhistory).performClick();
		// Clear history asks for confirmation; the positive button restarts SlidingMenuActivity
		// and finishes the current one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(SlidingMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Clearing empties UserData, the followers list and the lost-follower history, but
		// FBfriends and the signed-in user id in AuthoUser survive.
		assertTrue(context().getSharedPreferences("UserData", 0).getAll().isEmpty());
		assertTrue(Utils.getList(context(), "Followers").isEmpty());
		assertEquals("", Utils.getHistoryListString(context(), MyProfile.TAG_LOSTFOLLOWER));
		assertEquals(1, Utils.getList(context(), "FBfriends").size());
		assertEquals("1001", context().getSharedPreferences("AuthoUser", 0).getString("userid", null));

		// A fresh activity is built because a is finishing; confirming switch account returns to
		// Main and empties AuthoUser.
		SlidingMenuActivity b = home();
		b.findViewById(R.id.trswitchaccount).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(Main.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(context().getSharedPreferences("AuthoUser", 0).getAll().isEmpty());
	}

	android.content.SharedPreferences fbData() {
		return context().getSharedPreferences("FBData", 0);
	}

	String text(SlidingMenuActivity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void facebookSignIn() {
		SlidingMenuActivity a = home();
		a.smMain.showMenu();
		// With no session, tapping the Facebook account row signs in and stores the profile and
		// both friends.
		a.findViewById(R.id.lay_Menu_FbAccount).performClick();
		waitFor(() -> Utils.getList(context(), "FBfriends").size() == 2 && fbData().getString("fbProfile", null) != null);
		assertEquals("Olga", Utils.getList(context(), "FBfriends").get(1).getFullname());
		assertTrue(fbData().getBoolean("login", false));
		// With no friend lost yet, the label counts zero.
		assertEquals("0 Lost Friend", text(a, R.id.txt_menu_fb));

		a.sm.showMenu();
		assertEquals("Log out of Facebook", text(a, R.id.txt_setting_lbllogoutonfb));
		// The row toggles: while logged in it logs out, clearing the login flag and the friends
		// list and relabelling itself; tapped again it signs in and reloads both friends.
		a.findViewById(R.id.trlogoutfb).performClick();
		assertEquals("Connect with Facebook", text(a, R.id.txt_setting_lbllogoutonfb));
		assertFalse(fbData().getBoolean("login", false));
		assertTrue(Utils.getList(context(), "FBfriends").isEmpty());

		a.findViewById(R.id.trlogoutfb).performClick();
		waitFor(() -> Utils.getList(context(), "FBfriends").size() == 2 && fbData().getString("fbProfile", null) != null);
		assertEquals("Log out of Facebook", text(a, R.id.txt_setting_lbllogoutonfb));
	}

	/** The test's data with these Facebook friends. */
	void friends(String... names) {
		StringBuilder f = new StringBuilder();
		// Each name becomes an object whose id is fb_ plus the name, joined by commas; with no
		// names the array is empty.
		for (String n : names)
			f.append(f.length() > 0 ? "," : "").append("{\"id\":\"fb_" + n + "\",\"name\":\"" + n + "\"}");
		// The non-greedy pattern replaces only the first friends array up to its first closing
		// bracket, which holds because friend objects contain no brackets.
		server.update(data().replaceFirst("\"friends\":\\[.*?\\]", "\"friends\":[" + f + "]"));
	}

	void refresh(SlidingMenuActivity a, java.util.function.BooleanSupplier done) {
		// Waits for both the caller's condition and a clickable refresh button, so the next step
		// starts after this refresh is done.
		a.findViewById(R.id.txt_btnRefresh).performClick();
		waitFor(() -> done.getAsBoolean() && a.findViewById(R.id.txt_btnRefresh).isClickable());
	}

	java.util.List<String> lostList(android.app.Activity a) {
		// As the assertions show, the first entry is an elapsed time such as 12s and lost names
		// follow.
		return texts(a.findViewById(R.id.lssection));
	}

	@Test
	public void lostFacebookFriends() {
		// Setting the login flag beforehand lets the first refresh load Facebook friends without
		// the sign-in flow.
		fbData().edit().putBoolean("login", true).commit();
		SlidingMenuActivity a = home();
		refresh(a, () -> Utils.getList(context(), "FBfriends").size() == 2);
		// Dropping one friend on the server makes the next refresh count one lost friend in
		// totalLostFb.
		friends("Mia");
		refresh(a, () -> inApp().getInt("totalLostFb", 0) == 1);

		// Without the facebook pack the account row leaves MyProfile in place; after the product
		// is owned one tap records facebook_pack and a further tap opens FacebookLost.
		a.findViewById(R.id.lay_Menu_FbAccount).performClick();
		waitFor(() -> true);
		assertEquals(0, inApp().getInt("facebook_pack", 0));
		assertTrue(content(a) instanceof MyProfile);
		IabHelper.setOwned("facebook_premium", true);
		a.findViewById(R.id.lay_Menu_FbAccount).performClick();
		waitFor(() -> inApp().getInt("facebook_pack", 0) == 1);
		a.findViewById(R.id.lay_Menu_FbAccount).performClick();
		waitFor(() -> content(a) instanceof FacebookLost);
		assertTrue(lostList(a).get(0).matches("\\d+s") && lostList(a).get(1).equals("Olga") && lostList(a).size() == 2);
		a.smMain.showMenu();
		assertEquals("1 Lost Friend", text(a, R.id.txt_menu_fb));

		// Extra reports the lost count, and its facebook row starts FacebookLostActivity, which
		// lists the same friend.
		android.app.Activity extra = Robolectric.buildActivity(Extra.class).setup().get();
		assertTrue(texts(extra).contains("You lost 1 Facebook friend"));
		extra.findViewById(R.id.extrafacebook).performClick();
		Intent started = shadowOf(extra).getNextStartedActivity();
		assertEquals("Olga", lostList(Robolectric.buildActivity(FacebookLostActivity.class, started).setup().get()).get(1));

		// Restoring the friend and refreshing from the user home resets totalLostFb to 0, and a
		// new FacebookLostActivity built from the same intent shows an empty list.
		friends("Mia", "Olga");
		a.findViewById(R.id.img_setting).performClick();
		a.findViewById(R.id.lay_Menu_UserHome).performClick();
		waitFor(() -> content(a) instanceof MyProfile);
		refresh(a, () -> Utils.getList(context(), "FBfriends").size() == 2);
		assertEquals(0, inApp().getInt("totalLostFb", 0));
		assertEquals("[]", lostList(Robolectric.buildActivity(FacebookLostActivity.class, started).setup().get()).toString());
	}

	@Test
	public void settingFragmentInMenuFrame() {
		SlidingMenuActivity a = home();
		// SettingFragment is placed in subMenuFrame directly, so its rows are checked apart from
		// the side menu's rows.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.subMenuFrame, new SettingFragment()).commit();
		waitFor(() -> true);
		a.findViewById(R.id.tvSettingFAQ).performClick();
		waitFor(() -> content(a) instanceof FPWebView);
		// Its FAQ and terms rows open FPWebView, titled in uname, with URLs that differ from those
		// the side menu's Faq and Privacy fragments load.
		assertEquals("FAQ", text(a, R.id.uname));
		assertEquals("http://appmaker.example/support", url(a));
		a.findViewById(R.id.tvSettingTermsPolicy).performClick();
		waitFor(() -> true);
		assertEquals("http://appmaker.example/followers/privacy", url(a));
		a.findViewById(R.id.tvSettingReportProblem).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@appmaker.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.tvSettingReview).performClick();
		assertEquals("market://details?id=com.example.app", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.tvSettingLikeFB).performClick();
		assertEquals("https://www.facebook.com/examplepage", shadowOf(a).getNextStartedActivity().getDataString());

		IabHelper.setOwned("facebook_premium", true);
		a.findViewById(R.id.tvSettingRestorePurchase).performClick();
		// Restoring purchases from this fragment ends in a dialog, which waitFor polls for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// A stored topPhotoArray shows that clear history empties the eoyvideo2015 file too.
		context().getSharedPreferences("eoyvideo2015", 0).edit().putString("topPhotoArray", "[]").commit();
		a.findViewById(R.id.tvSettingClearHistory).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(SlidingMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(context().getSharedPreferences("eoyvideo2015", 0).getAll().isEmpty());
		// Confirmed logout returns to Main and removes the token, while InAppData still holds
		// facebook_premium as 1.
		a.findViewById(R.id.tvSettingLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(context().getSharedPreferences("AuthoUser", 0).getString("token", null));
		assertEquals(1, inApp().getInt("facebook_premium", 0));
	}
}
