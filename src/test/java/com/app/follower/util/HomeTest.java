/*
 * Drives the home screen of SlidingMenuActivity under Robolectric against the test server's
 * fixture data. It checks the counts, the swipeable ticker, the lost and gained buckets across
 * refreshes, the menus and search, and the Extra screen. data(followers, likes) builds the fixture
 * that AppTestBase serves, home() signs in and waits until loading has ended, and refresh() swaps
 * the server data, taps the refresh button and waits again. MyProfile keeps its results in static
 * fields, so resetStatics resets the ones the assertions read before each test.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The home screen (MyProfile) after the first sign-in, and its refresh. */
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends AppTestBase {
	/**
	 * Epoch seconds taken once, so the times in data() are fixed offsets from it: the first photo
	 * is one day old, the second fourteen days old.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;

	/** ann (11) follows bob and cat; bob, dan and eve follow her; bob and dan like, cat comments. */
	static String data(String followers, String secondPhotoLikes) {
		// The JSON uses single quotes. The followers argument is spliced into "follows" after
		// ann's own entry, so each entry it adds points at user 11.
		return "{'self':'11','users':[{'id':'11','username':'ann'},{'id':'12','username':'bob'},{'id':'13','username':'cat'},"
				+ "{'id':'14','username':'dan'},{'id':'15','username':'eve'},{'id':'16','username':'fay'},{'id':'17','username':'gil'}],"
				+ "'follows':{'11':['12','13']," + followers + "},'media':[{'id':'1_11','owner':'11','created_time':" + (NOW - 86400)
				+ ",'likes':['12','14'],'comments':[{'from':'13','text':'hi','created_time':" + NOW + "}]},"
				+ "{'id':'2_11','owner':'11','created_time':" + (NOW - 14 * 86400) + ",'likes':[" + secondPhotoLikes + "],'comments':[]}]}";
	}

	/**
	 * Makes each given id follow user 11. For ("12","14") it yields '12':['11'],'14':['11'], and
	 * no comma goes before the first entry.
	 */
	static String followers(String... ids) {
		StringBuilder s = new StringBuilder();
		for (String id : ids)
			s.append(s.length() == 0 ? "" : ",").append("'").append(id).append("':['11']");
		return s.toString();
	}

	@Override
	protected String data() {
		// Default fixture: 12, 14 and 15 follow ann, and only 12 likes the second photo, so ann
		// has three likes in all.
		return data(followers("12", "14", "15"), "'12'");
	}

	@Before
	public void resetStatics() {
		// These statics outlive a test, so a value left by one test would shift the next test's
		// counts.
		MyProfile.realDataFlag = true;
		MyProfile.realDataFlagGhostFollowers = true;
		MyProfile.gostfollower = 0;
		MyProfile.likestotal = 0;
		MySecretAdmirers.secretadmire = 0;
	}

	/** Opens the home as Main does with a stored token, and waits for its loading to end. */
	SlidingMenuActivity home() {
		return home(false);
	}

	SlidingMenuActivity home(boolean fb) {
		signIn("11");
		// The extras mirror what Main passes. extraScreen passes fb true together with data that
		// carries a facebook section.
		Intent i = new Intent(context(), SlidingMenuActivity.class).putExtra("clientId", "c").putExtra("redirectUri", "r").putExtra("fb", fb);
		SlidingMenuActivity a = Robolectric.buildActivity(SlidingMenuActivity.class, i).setup().get();
		waitLoaded(a);
		return a;
	}

	void waitLoaded(Activity a) {
		// Loading counts as ended only when both progress flags are down, the refresh button takes
		// clicks again and the follower count is shown.
		waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag && a.findViewById(R.id.txt_btnRefresh).isClickable()
				&& a.findViewById(R.id.follower).getVisibility() == View.VISIBLE);
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(R.id.mainContentFrame), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Swipes the ticker strip left until every cell has passed; each cell's visible texts by its name. */
	static Map<String, String> ticker(Activity a) {
		// The strip is the first child of the first child of layticker1, so this lookup follows
		// the layout's nesting and depends on it.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.layticker1)).getChildAt(0)).getChildAt(0);
		Map<String, String> cells = new TreeMap<String, String>();
		long t = SystemClock.uptimeMillis();
		// One finger goes down at x=300, then makes 24 moves of 90 px each. The finger ends at 300
		// - 24*90 = -1860, so every cell slides through the strip's visible part.
		strip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		for (int k = 1; k <= 24; k++) {
			strip.onTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 300 - 90 * k, 10, 0));
			for (int c = 0; c < strip.getChildCount(); c++) {
				View cell = strip.getChildAt(c);
				// Cells are read after every move because the strip shows only some of them at
				// once. A cell seen again overwrites its entry, and the TreeMap sorts the names,
				// which gives the alphabetical order the tests compare against.
				cells.put(((TextView) cell.findViewById(R.id.stripname)).getText().toString(), String.join(" ", texts(cell)));
			}
		}
		return cells;
	}

	@Test
	public void homeAfterFirstSignIn() {
		SlidingMenuActivity a = home();
		assertEquals("ANN", text(a, R.id.uname));
		// Followers are 12, 14 and 15; ann follows 12 and 13. So follower is 3 and following is 2.
		// Fans is 2, since 14 and 15 are not followed back. notfollome is 1, since 13 does not
		// follow back. A first sign-in has no earlier state, so all four lost and gained counters
		// are 0.
		assertEquals("3", text(a, R.id.follower));
		assertEquals("2", text(a, R.id.following));
		assertEquals("2", text(a, R.id.fans));
		assertEquals("1", text(a, R.id.notfollome));
		assertEquals("0 0 0 0", text(a, R.id.follolostdiff) + " " + text(a, R.id.follolosttotal) + " "
				+ text(a, R.id.follogaineddiff) + " " + text(a, R.id.follogainedtotal));
		assertEquals(server.baseUrl() + "/img/u11-150.png", a.findViewById(R.id.profile).getTag());
		// Each cell reads value, name, change. For example, LIKES TOTAL is 2 likes on the first
		// photo plus 1 on the second, which is 3. LIKES PER PHOTO is 3/2 = 1.5. GHOST FOLLOWERS is
		// 1, because of the followers only 15 neither likes nor comments.
		assertEquals("{ACCLAIM=3.8 ACCLAIM 0.0, FAME=4.6 FAME 0.0, FOLLOWERS=3 FOLLOWERS 0.0, GHOST FOLLOWERS=1 GHOST FOLLOWERS 0.0, "
				+ "LIKES PER PHOTO=1.5 LIKES PER PHOTO 0.0, LIKES TOTAL=3 LIKES TOTAL 0.0, PHOTOS=2 PHOTOS 0.0, "
				+ "PHOTOS PER WEEK=1.0 PHOTOS PER WEEK 0.0}", ticker(a).toString());
	}

	void refresh(SlidingMenuActivity a, String followers, String secondPhotoLikes) {
		refresh(a, data(followers, secondPhotoLikes));
	}

	void refresh(SlidingMenuActivity a, String data) {
		server.update(data);
		// The refresh button is looked up inside mainContentFrame, the frame that holds the home
		// page.
		a.findViewById(R.id.mainContentFrame).findViewById(R.id.txt_btnRefresh).performClick();
		waitLoaded(a);
	}

	@Test
	public void refreshFollowsTheData() {
		SlidingMenuActivity a = home();
		// Worked example: 15 leaves, 13 starts following, and 14 adds a like to the second photo.
		// Followers stay at 3. Fans drop to 1, since only 14 is not followed back. notfollome
		// drops to 0. One follower is lost and one gained.
		refresh(a, followers("12", "14", "13"), "'12','14'");
		assertEquals("3 2 1 0", text(a, R.id.follower) + " " + text(a, R.id.following) + " " + text(a, R.id.fans) + " " + text(a, R.id.notfollome));
		assertEquals("1 1 1 1", text(a, R.id.follolostdiff) + " " + text(a, R.id.follolosttotal) + " "
				+ text(a, R.id.follogaineddiff) + " " + text(a, R.id.follogainedtotal));
		Map<String, String> cells = ticker(a);
		// LIKES TOTAL goes from 3 to 4, a change of 1. Ghosts fall to 0, a change of -1, because
		// 12 and 14 like and 13 comments.
		assertEquals("4 LIKES TOTAL 1", cells.get("LIKES TOTAL"));
		assertEquals("0 GHOST FOLLOWERS -1", cells.get("GHOST FOLLOWERS"));
		assertEquals("3 FOLLOWERS 0.0", cells.get("FOLLOWERS"));

		View page = a.findViewById(R.id.mainContentFrame).findViewById(R.id.layMyProfile);
		long t = SystemClock.uptimeMillis();
		// A downward drag from the top of the page, from y 2 to y 250, must reveal the last-update
		// line.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		assertTrue(text(a, R.id.txt_myprofile_updatetime), text(a, R.id.txt_myprofile_updatetime).startsWith("Last updated "));
	}

	@Test
	public void returningFollowersLeaveTheLostBucketsAndLeaversTheGained() {
		SlidingMenuActivity a = home();
		// Three refreshes. {12,14,16} loses 15 and gains 16. {12,16,17} loses 14 and gains 17.
		// Back to {12,14,15} returns 14 and 15 and loses 16 and 17. Lost ends as {16,17} and
		// gained as {14,15}, two each, and the last refresh's diffs are also two each.
		refresh(a, followers("12", "14", "16"), "'12'");
		refresh(a, followers("12", "16", "17"), "'12'");
		refresh(a, followers("12", "14", "15"), "'12'");
		assertEquals("2 2 2 2", text(a, R.id.follolostdiff) + " " + text(a, R.id.follolosttotal) + " "
				+ text(a, R.id.follogaineddiff) + " " + text(a, R.id.follogainedtotal));
		// Opening the home again shows the same totals, so the buckets are kept beyond the
		// activity.
		a = home();
		assertEquals("2 2", text(a, R.id.follolosttotal) + " " + text(a, R.id.follogainedtotal));
	}

	@Test
	public void mainMenu() {
		SlidingMenuActivity a = home();
		a.findViewById(R.id.txt_setting).performClick();
		assertTrue(a.smMain.isMenuShowing());
		assertEquals("ann", text(a.findViewById(R.id.mainMenuFrame), R.id.txt_menu_username));
		a.findViewById(R.id.lay_Menu_settings).performClick();
		assertTrue(a.sm.isMenuShowing());

		// The search expects exactly cat and dan for "A" and a single match for "bo", so the
		// filter must ignore case.
		a.findViewById(R.id.txt_searchBox).performClick();
		ListView list = (ListView) a.findViewById(R.id.listnearby);
		((EditText) a.findViewById(R.id.edtsearch)).setText("A");
		waitFor(() -> list.getCount() == 2);
		assertEquals("[cat, dan]", names(list));
		((EditText) a.findViewById(R.id.edtsearch)).setText("bo");
		waitFor(() -> list.getCount() == 1);
		// Tapping the one match must start UserProfile with that user's DataItem under "object".
		list.performItemClick(null, 0, 0);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("bob", ((DataItem) profile.getSerializableExtra("object")).getusername());

		// the Home entry while a profile shown through switchContent is active
		MyProfile shown = new MyProfile();
		Bundle args = new Bundle();
		args.putBoolean("settingView", true);
		shown.setArguments(args);
		// switchContent puts a MyProfile with settingView set into the content frame. Tapping Home
		// afterwards must leave that fragment attached.
		a.switchContent(shown);
		waitLoaded(a);
		a.findViewById(R.id.lay_Menu_UserHome).performClick();
		waitFor(() -> true);
		assertTrue(shown.isAdded());

		// a fragment's result, with no Facebook session, reaches the fragment once
		Session.setActiveSession(null);
		int[] got = { 0 };
		Fragment f = new Fragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0]++;
			}
		};
		a.getSupportFragmentManager().beginTransaction().add(f, "result").commit();
		waitFor(() -> true);
		Intent pick = new Intent(Intent.ACTION_PICK);
		// receiveResult feeds the ACTION_PICK result for request 7 back through the activity. The
		// counter proves that the fragment's onActivityResult ran exactly once while no Facebook
		// session is active.
		f.startActivityForResult(pick, 7);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(1, got[0]);
	}

	@Test
	public void tickerWhenTheFollowersComeBeforeTheCounts() throws Exception {
		// Nulling the lists and raising prgflag makes the home start with no follower, following
		// or photo data, so the ticker must be filled as the answers arrive.
		MyProfile.folloby = MyProfile.follo = MyProfile.photos = null;
		MyProfile.prgflag = true;
		// the user's details are answered only after the follower task has ended
		front(ex -> {
			// Holds each request for user 11's details in 20 ms steps while prgflag stays up. It
			// waits at most 1000 steps, about 20 s, so the follower load ends before the counts
			// are answered.
			for (int k = 0; k < 1000 && MyProfile.prgflag && ex.getRequestURI().getPath().equals("/v1/users/11/"); k++)
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			server.handle(ex);
		}, () -> {
			SlidingMenuActivity a = home();
			assertEquals("3", text(a, R.id.follower));
			Map<String, String> cells = ticker(a);
			assertEquals("3 FOLLOWERS 0.0", cells.get("FOLLOWERS"));
			assertEquals("4.6 FAME 0.0", cells.get("FAME"));
		});
	}

	static String names(ListView list) {
		java.util.List<String> n = new java.util.ArrayList<String>();
		for (int k = 0; k < list.getCount(); k++)
			n.add(((DataItem) list.getItemAtPosition(k)).getusername());
		java.util.Collections.sort(n);
		return n.toString();
	}

	/**
	 * Cuts the closing brace off data() and appends a facebook section. Each friend's id and name
	 * are the same string; for example, "fa" adds {'id':'fa','name':'fa'}.
	 */
	String fbData(String... friends) {
		String d = data();
		StringBuilder f = new StringBuilder();
		for (String id : friends)
			f.append(f.length() == 0 ? "" : ",").append("{'id':'").append(id).append("','name':'").append(id).append("'}");
		return d.substring(0, d.length() - 1) + ",'facebook':{'me':{'id':'me'},'friends':[" + f + "]}}";
	}

	void waitFriends(String ids) {
		// Waits until the friend list stored under TAG_FACEBOOKFRIEND holds exactly these full
		// names, sorted.
		waitFor(() -> ids.equals(names(Utils.getList(context(), MyProfile.TAG_FACEBOOKFRIEND))));
	}

	static String names(java.util.List<DataItem> l) {
		java.util.List<String> n = new java.util.ArrayList<String>();
		for (DataItem d : l)
			n.add(d.getFullname());
		java.util.Collections.sort(n);
		return n.toString();
	}

	@Test
	public void extraScreen() {
		// Five loads of the friend list: fa, fb and fc; then fb and fc; then fc alone; then fa and
		// fb; then fd added. Each step waits for the stored list before the next refresh.
		server.update(fbData("fa", "fb", "fc"));
		SlidingMenuActivity a = home(true);
		waitFriends("[fa, fb, fc]");
		refresh(a, fbData("fb", "fc"));
		waitFriends("[fb, fc]");
		refresh(a, fbData("fc"));
		waitFriends("[fc]");
		refresh(a, fbData("fa", "fb"));
		waitFriends("[fa, fb]");
		refresh(a, fbData("fa", "fb", "fd"));
		waitFriends("[fa, fb, fd]");
		waitFor(() -> true);

		a.findViewById(R.id.mainContentFrame).findViewById(R.id.layextra).performClick();
		Intent go = shadowOf(a).getNextStartedActivity();
		assertEquals(Extra.class.getName(), go.getComponent().getClassName());
		Activity extra = Robolectric.buildActivity(Extra.class, go).setup().get();
		// With the default data only 15 neither likes nor comments, giving one ghost. 13 comments
		// but does not follow ann, giving one secret admirer.
		assertTrue(texts(extra).toString(), texts(extra).containsAll(Arrays.asList("You have 1 ghost follower",
				"You have 1 secret admirer", "You lost 1 Facebook friend")));
		// Without the facebook pack, its entry starts no activity and stores no purchase flag.
		extra.findViewById(R.id.extrafacebook).performClick();
		waitFor(() -> true);
		assertNull(shadowOf(extra).getNextStartedActivity());
		assertEquals(0, context().getSharedPreferences("InAppData", 0).getInt("facebook_pack", 0));
	}
}
