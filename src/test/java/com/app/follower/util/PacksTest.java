/*
 * Exercises the engagement and insight packs, opened from the home menu and the Extra screen. It
 * covers locking until a SKU is owned, the user lists each pack row opens and their order, and
 * follow batches on those lists when a request fails, is held, or races a refresh or a detail
 * fetch. openHome signs in and waits for the first load, and open() clicks a view and builds the
 * activity its intent names. front() and failing() place a handler ahead of the test server, and
 * CountDownLatches decide when held requests get their answer. settle() and idle() run before
 * assertions that read results of background work.
 */
package com.app.follower.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PacksTest extends AppTestBase {
	private SlidingMenuActivity home;

	@Override
	protected String data() {
		// Worked numbers: 1001's photos are liked by 1002 three times, by 1006 twice and by 1008
		// once. 1006 comments three times and 1003 twice. 1001 follows 1002, 1003 and 1005, and is
		// followed by 1002, 1003 and 1004. 1001 likes one photo of 1002's and two of 1006's.
		// Single quotes are turned into double quotes to give valid JSON.
		return ("{'self':'1001','users':[{'id':'1001','username':'me'},{'id':'1004','username':'cid'},"
				+ "{'id':'1002','username':'ann'},{'id':'1003','username':'ben'},{'id':'1005','username':'dot'},"
				+ "{'id':'1006','username':'eve'},{'id':'1008','username':'gus'}],"
				+ "'follows':{'1001':['1002','1003','1005'],'1002':['1001'],'1003':['1001'],'1004':['1001']},"
				+ "'media':[{'id':'1_1001','owner':'1001','created_time':1449100000,'likes':['1002','1006'],"
				+ "'comments':[{'from':'1006','text':'a'},{'from':'1006','text':'b'},{'from':'1003','text':'c'}]},"
				+ "{'id':'2_1001','owner':'1001','created_time':1449000000,'likes':['1002','1006'],'comments':[{'from':'1006','text':'d'},{'from':'1003','text':'e'}]},"
				+ "{'id':'3_1001','owner':'1001','created_time':1448900000,'likes':['1002','1008']},"
				+ "{'id':'4_1002','owner':'1002','created_time':1448000000,'likes':['1001'],'location':{'lat':52.52,'lng':13.41}},"
				+ "{'id':'5_1005','owner':'1005','created_time':1447000000,'likes':[],'location':{'lat':48.85,'lng':2.35}},"
				+ "{'id':'6_1003','owner':'1003','created_time':1446000000,'likes':[],'location':{'lat':40.71,'lng':-74.0}},"
				+ "{'id':'7_1006','owner':'1006','created_time':1445000000,'likes':['1001']},"
				+ "{'id':'8_1006','owner':'1006','created_time':1444000000,'likes':['1001']}]}").replace('\'', '"');
	}

	@Before
	public void openHome() {
		// Both flags are raised first, and the tests later wait for each to fall before reading
		// the pack lists.
		MyProfile.refreshilike = MyProfile.refreshposition = true;
		signIn("1001");
		home = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent().putExtra("clientId", "c")
				.putExtra("clientSecret", "s").putExtra("redirectUri", "r")).setup().get();
		// The followers are 1002, 1003 and 1004, so three.
		waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag && MyProfile.followList.size() == 3);
	}

	private Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// The activity class is taken from the started intent, so one helper opens any pack or
		// list.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	static List<String> rows(Activity a) {
		// UnfollowedList shows its rows in lssection; the other lists use lstfollo.
		ListView lst = (ListView) a.findViewById(a instanceof UnfollowedList ? R.id.lssection : R.id.lstfollo);
		ListAdapter ad = lst.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
			out.add(String.join(" ", texts(ad.getView(i, null, lst))));
		return out;
	}

	private void idle() {
		waitFor(() -> true);
	}

	private boolean locked(int lock, int buy) {
		// Locked means that both the lock icon and the buy button are visible.
		return home.findViewById(lock).getVisibility() == View.VISIBLE && home.findViewById(buy).getVisibility() == View.VISIBLE;
	}

	/** Opens the pack from the main menu: locked, a purchase is refused; owned, the purchase unlocks the rows and starts their loads at once. */
	private void buyFromMenu(int menuRow, int lock, int buy, String sku, int row) {
		home.findViewById(menuRow).performClick();
		idle();
		// While the SKU is not owned, clicking buy and then the row leaves the pack locked, starts
		// nothing and stores no flag.
		assertTrue(locked(lock, buy));
		home.findViewById(buy).performClick();
		home.findViewById(row).performClick();
		idle();
		assertTrue(locked(lock, buy));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, context().getSharedPreferences("InAppData", 0).getInt(sku, 0));
		IabHelper.setOwned(sku, true);
		home.findViewById(buy).performClick();
		// Once the SKU is owned, buying unlocks the rows. The wait is for refreshilike to fall
		// before the unlock is checked.
		waitFor(() -> !MyProfile.refreshilike);
		assertFalse(locked(lock, buy));
		home.findViewById(row).performClick();
		assertNotNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.lay_Menu_UserHome).performClick();
		idle();
	}

	private void assertRows(Activity list, String expected) {
		try {
			// expected is a regular expression, so the dots in the distances match any character.
			// On timeout, the equality assert reports the actual rows under the list's class name.
			waitFor(() -> String.join("; ", rows(list)).matches(expected));
		} catch (AssertionError e) {
			assertEquals(list.getClass().getSimpleName(), expected, String.join("; ", rows(list)));
		}
	}

	/** Selects the list's rows and taps its follow/unfollow button. */
	private void followRows(Activity list, int... positions) {
		ListView lst = (ListView) list.findViewById(R.id.lstfollo);
		// Each click toggles a row's selection, and the button then acts on all selected rows.
		for (int p : positions)
			lst.performItemClick(null, p, p);
		list.findViewById(R.id.btnfollow).performClick();
	}

	/** Opens each row of the pack and checks the users its list shows, in order. */
	private void walk(Activity pack, int[] rows, String[] expected) throws Exception {
		for (int i = 0; i < rows.length; i++) {
			Activity list = open(pack, rows[i]);
			assertRows(list, expected[i]);
			list.finish();
		}
	}

	@Test
	public void engagement() throws Exception {
		buyFromMenu(R.id.lay_Menu_engagement, R.id.imgLockMostLikes, R.id.btnengagementpurchase, "engagement_pack", R.id.llmostlikesme);
		Activity pack = open(open(home, R.id.layextra), R.id.extraengagement);
		waitFor(() -> !MyProfile.refreshilike);
		Activity least = open(pack, R.id.llleastlikesgiven);
		// These are the followers who gave no likes, 1004 and 1003; 1002 gave three.
		assertRows(least, "cid cid 0 likes; ben ben 0 likes You follow");
		// Following row 0 makes 1001 follow 1004 on the server, and the row gains "You follow".
		followRows(least, 0);
		assertRows(least, "cid cid 0 likes You follow; ben ben 0 likes You follow");
		assertEquals("follows", server.outgoing("1001", "1004"));
		least = open(pack, R.id.llleastcommentsleft);
		// 1004 is followed by now, so selecting its row again unfollows it, and "You follow"
		// disappears.
		followRows(least, 0);
		assertRows(least, "cid cid  0 comments; ann ann  0 comments You follow");
		int[] rows = { R.id.llnocommentorlikes, R.id.llrecentfavoriteuser, R.id.llmostcoomentme, R.id.llmostlikesme,
				R.id.llmostcommentandlikes };
		// In the last list, 1006 has 3 comments and 2 likes, which makes 5. 1002 has three likes,
		// 1003 two comments and 1008 one like.
		walk(pack, rows, new String[] { "cid cid", "eve eve 2 likes; ann ann 1 likes Follows you You follow",
				"eve eve 3 comments; ben ben 2 comments Follows you You follow",
				"ann ann 3 likes Follows you You follow; eve eve 2 likes; gus gus 1 likes",
				"eve eve 5 comments and likes; ann ann 3 comments and likes Follows you You follow; ben ben 2 comments and likes Follows you You follow; gus gus 1 comments and likes" });
		// Each helper finishes the activity it gets, so every list is opened afresh for each
		// check.
		footerAndFailingBatch(open(pack, R.id.llleastlikesgiven));
		footerAndFailingBatch(open(pack, R.id.llleastcommentsleft));
		for (int row : rows)
			footerAndFailingBatch(open(pack, row));
		batchKeepsItsRows(open(pack, R.id.llleastlikesgiven));
		batchKeepsItsRows(open(pack, R.id.llleastcommentsleft));
		batchBeforeDetails(pack, R.id.llmostcoomentme, 1);
		batchBeforeDetails(pack, R.id.llmostlikesme, 2);
		batchBeforeDetails(pack, R.id.llmostcommentandlikes, 2);
	}

	@SuppressWarnings("unchecked")
	private static List<DataItem> shown(Activity list) {
		try {
			// Reads the private "list" field declared on the concrete activity class, which holds
			// the DataItems in display order. A missing field fails the test.
			java.lang.reflect.Field f = list.getClass().getDeclaredField("list");
			f.setAccessible(true);
			return (List<DataItem>) f.get(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the step with a front that holds the fail path until its latch opens and then answers 503, and holds relationship requests until theirs opens. */
	private void holding(String fail, CountDownLatch failed, CountDownLatch related, Step step) throws Exception {
		front(ex -> {
			String path = ex.getRequestURI().getPath();
			// Requests for fail wait on failed, relationship requests wait on related, and all
			// others await a zero-count latch, which returns at once.
			try {
				(path.equals(fail) ? failed : path.endsWith("/relationship") ? related : new CountDownLatch(0)).await();
			} catch (InterruptedException e) {
			}
			if (path.equals(fail)) {
				// A content length of -1 sends the 503 with no body.
				ex.sendResponseHeaders(503, -1);
				ex.close();
			} else
				server.handle(ex);
		}, step);
	}

	/** A batch still running when a refresh rebuilds the list acts on the row it was started with, not on rows selected after. */
	private void batchKeepsItsRows(Activity list) throws Exception {
		// Row 1's server state is noted first, so a batch wrongly applied to that row would show
		// as a change.
		DataItem second = shown(list).get(1);
		String before = server.outgoing("1001", second.getId());
		CountDownLatch related = new CountDownLatch(1);
		holding("", related, related, () -> {
			followRows(list, 0);
			// The refresh and the new clicks all happen while row 0's request is held, before
			// related is released.
			MyProfile.mrfUiListener.refreshMediaListUi();
			ListView lst = (ListView) list.findViewById(R.id.lstfollo);
			lst.performItemClick(null, 0, 0);
			lst.performItemClick(null, 1, 1);
			related.countDown();
			settle();
		});
		assertEquals(list.getClass().getSimpleName(), before, server.outgoing("1001", second.getId()));
		list.finish();
	}

	/** A batch started before the detail fetch drops and re-sorts rows acts on the row it was started with. */
	private void batchBeforeDetails(Activity pack, int row, int pos) throws Exception {
		CountDownLatch failed = new CountDownLatch(1), related = new CountDownLatch(1);
		// 1006's details are held and then failed, so the list drops that user and shrinks from n
		// to n-1. Meanwhile the batch started on pos is still held behind related.
		holding("/v1/users/1006/", failed, related, () -> {
			Activity list = open(pack, row);
			int n = shown(list).size();
			DataItem picked = shown(list).get(pos);
			String before = server.outgoing("1001", picked.getId());
			followRows(list, pos);
			failed.countDown();
			waitFor(() -> shown(list).size() == n - 1);
			related.countDown();
			settle();
			assertNotEquals(list.getClass().getSimpleName(), before, server.outgoing("1001", picked.getId()));
			// The local following list must agree with the server for the picked user.
			assertEquals(server.outgoing("1001", picked.getId()).equals("follows"), MyProfile.followingList.contains(picked));
			list.finish();
		});
	}

	/** Waits until the background tasks started so far have ended and their results are shown. */
	private void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in submission order, so this marker runs
		// only after the tasks queued there before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		idle();
	}

	/**
	 * A tap on the footer under a selected row is no row. With the first row's request failing, a
	 * batch of the first and last rows marks the first and still toggles the last, on the server and
	 * in the following list.
	 */
	private void footerAndFailingBatch(Activity list) throws Exception {
		settle();
		ListView lst = (ListView) list.findViewById(R.id.lstfollo);
		List<DataItem> shown = shown(list);
		int n = lst.getCount();
		// With n rows, n - 1 is the last user and position n is the footer.
		DataItem last = shown.get(n - 1);
		String before = server.outgoing("1001", last.getId());
		tapRow(lst, 0);
		if (n > 1)
			tapRow(lst, n - 1);
		// Scrolling by a full height and letting the main looper run for a second brings the
		// footer into view before it is tapped.
		lst.scrollListBy(lst.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tapRow(lst, n);
		failing("/v1/users/" + shown.get(0).getId() + "/relationship", () -> {
			list.findViewById(R.id.btnfollow).performClick();
			settle();
		});
		// The failed request of the first row shows that row's warning icon.
		assertEquals(View.VISIBLE, lst.getAdapter().getView(0, null, lst).findViewById(R.id.imagewarning).getVisibility());
		// With one row, the first and last rows are the same user, whose request fails, so no
		// change is expected.
		if (n > 1)
			assertNotEquals(list.getClass().getSimpleName(), before, server.outgoing("1001", last.getId()));
		assertEquals(server.outgoing("1001", last.getId()).equals("follows"), MyProfile.followingList.contains(last));
		list.finish();
	}

	@Test
	public void insight() throws Exception {
		ShadowLocationManager lm = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
		// GPS is off during the purchase, so unlocking insight must raise the dialog asking for
		// the location.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		buyFromMenu(R.id.lay_Menu_insight, R.id.imgLockSeasoned, R.id.btninsightpurchase, "insight_pack", R.id.llseasoneduser);
		assertEquals(context().getString(R.string.requires_your_location),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Activity extra = open(home, R.id.layextra);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.5);
		here.setLongitude(13.4);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		extra.findViewById(R.id.extrainsight).performClick();
		ActivityController<InsightPackageActivity> opened = Robolectric.buildActivity(InsightPackageActivity.class,
				shadowOf(extra).getNextStartedActivity()).setup();
		Activity pack = opened.get();
		// the fix comes after the pack has asked for it: the distances are from it, not from 0,0
		idle();
		// The location is delivered only after the pack has started and asked for it.
		lm.simulateLocation(here);
		waitFor(() -> !MyProfile.refreshilike && !MyProfile.refreshposition);
		// Distances from 52.5,13.4: 1002 at 52.52,13.41 is 2.3 km away, 1005 at 48.85,2.35 is
		// 876.8 km, and 1003 at 40.71,-74.0 is 6385.2 km.
		walk(pack, new int[] { R.id.llseasoneduser, R.id.llnewestuser, R.id.llearlyestfollower, R.id.llilikebutnotfollowing,
				R.id.llsecretadmire, R.id.llpostingnearme }, new String[] {
				"ann ann 1002 Follows you You follow; ben ben 1003 Follows you You follow; cid cid 1004 Follows you; dot dot 1005 You follow",
				"dot dot 1005 You follow; cid cid 1004 Follows you; ben ben 1003 Follows you You follow; ann ann 1002 Follows you You follow",
				"ben ben You follow; ann ann You follow; cid cid", "eve eve 2 likes",
				"eve eve 5 comments and likes; gus gus 1 comments and likes",
				"ann ann 2.3 km Follows you You follow; dot dot 876.8 km You follow; ben ben 6385.2 km Follows you You follow" });
		for (int row : new int[] { R.id.llseasoneduser, R.id.llnewestuser, R.id.llearlyestfollower, R.id.llilikebutnotfollowing,
				R.id.llsecretadmire, R.id.llpostingnearme })
			tapFooter(open(pack, row));
		Activity far = open(pack, R.id.llpostingfarme);
		assertRows(far, "ben ben 6385.2 km Follows you You follow; dot dot 876.8 km You follow; ann ann 2.3 km Follows you You follow");
		// Row 0 is 1003, which is followed, so it is unfollowed; "Follows you" remains.
		followRows(far, 0);
		assertRows(far, "ben ben 6385.2 km Follows you; dot dot 876.8 km You follow; ann ann 2.3 km Follows you You follow");
		server.act("1003", "1001", "block");
		// 1003 now blocks 1001, so following it back fails and its row gets no "You follow"; 1005
		// is unfollowed.
		followRows(far, 0, 1);
		assertRows(far, "ben ben 6385.2 km Follows you; dot dot 876.8 km; ann ann 2.3 km Follows you You follow");
		assertEquals("none", server.outgoing("1001", "1005"));
		((ListView) far.findViewById(R.id.lstfollo)).performItemClick(null, 2, 2);
		far.findViewById(R.id.btnprofile).performClick();
		assertEquals("ann", ((DataItem) shadowOf(far).getNextStartedActivity().getSerializableExtra("object")).getusername());
		// After a stop and restart, the pack must show 2 unfollowed users, 1003 and 1005.
		opened.pause().stop().restart().start().resume();
		assertEquals("2", ((TextView) pack.findViewById(R.id.txtunfollowedtotal)).getText().toString());
		Activity unfollowed = open(pack, R.id.llunfollowed);
		// The pattern leaves the leading word of each row open.
		assertRows(unfollowed, "\\w+ dot dot; \\w+ Follows you ben ben");
		tapFooter(unfollowed);
		// opened during a refresh, the list's progress bar shows the followers read: all 2 of 2 (the user now follows 3)
		home.findViewById(R.id.mainContentFrame).findViewById(R.id.txt_btnRefresh).performClick();
		waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag);
		server.act("1001", "1006", "follow");
		server.act("1001", "1008", "follow");
		home.findViewById(R.id.mainContentFrame).findViewById(R.id.txt_btnRefresh).performClick();
		// Runs main-looper tasks one by one, for at most 20 s, until the refresh reports follower
		// progress, so the list below opens mid-refresh.
		for (long end = System.currentTimeMillis() + 20000; MyProfile.followersProgress == 0 && System.currentTimeMillis() < end;)
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
		Activity dropped = open(pack, R.id.llunfollowed);
		assertEquals(100, ((ProgressBar) dropped.findViewById(R.id.prgfollowerlistupdate)).getProgress());
		waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag);
	}

	/** Selects the first row, which shows the footer, then taps the footer: it is no row, the first row alone stays selected. */
	private void tapFooter(Activity list) {
		ListView lst = (ListView) list.findViewById(list instanceof UnfollowedList ? R.id.lssection : R.id.lstfollo);
		waitFor(() -> lst.getCount() > 0);
		settle();
		int n = lst.getCount();
		tapRow(lst, 0);
		lst.scrollListBy(1000);
		// The final tap on row 0 clears the only selection, so the footer is gone only if the
		// footer tap selected nothing.
		tapRow(lst, n);
		lst.scrollListBy(-1000);
		tapRow(lst, 0);
		assertEquals(View.GONE, list.findViewById(R.id.footer).getVisibility());
		list.finish();
	}

	/** One failing request marks its row; the rest of the batch and its saves go on. A refresh under a batch changes no other user. */
	@Test
	public void insightBatches() throws Exception {
		// Both the SKU and the stored flag are set, so the pack opens unlocked without a purchase
		// flow.
		IabHelper.setOwned("insight_pack", true);
		context().getSharedPreferences("InAppData", 0).edit().putInt("insight_pack", 1).commit();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.5);
		here.setLongitude(13.4);
		ShadowLocationManager lm = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A last known location lets the distance lists fill without a simulated update.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity pack = open(open(home, R.id.layextra), R.id.extrainsight);
		waitFor(() -> !MyProfile.refreshilike && !MyProfile.refreshposition);
		// rows: ann ben cid dot; cid's follow fails, ann is unfollowed
		failFirst(open(pack, R.id.llseasoneduser), "1004", 2, "1002", 0);
		// rows: dot cid ben ann; a refresh comes first, then dot's unfollow fails
		Activity newest = open(pack, R.id.llnewestuser);
		home.findViewById(R.id.mainContentFrame).findViewById(R.id.txt_btnRefresh).performClick();
		waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag);
		failFirst(newest, "1005", 0, "1004", 1);
		// rows: ben dot ann
		Activity far = open(pack, R.id.llpostingfarme);
		failFirst(far, "1003", 0, "1005", 1);
		refreshUnder(far, "1003", 0, "1005", 1, () -> InsightPackage.mrfUiListener.refreshPostingListUi(new ArrayList<DataItem>()));
		// rows: eve ann
		failFirst(open(pack, R.id.llilikebutnotfollowing), "1006", 0, "1002", 1);
		// rows: ann dot ben
		refreshUnder(open(pack, R.id.llpostingnearme), "1002", 0, "1005", 1,
				() -> InsightPackage.mrfUiListener.refreshPostingListUi(new ArrayList<DataItem>()));
		// rows: ben ann cid; ben stops following, so the refreshed list is ann cid
		refreshUnder(open(pack, R.id.llearlyestfollower), "1003", 0, "1002", 1, () -> {
			server.act("1003", "1001", "unfollow");
			home.findViewById(R.id.mainContentFrame).findViewById(R.id.txt_btnRefresh).performClick();
			waitFor(() -> !MyProfile.prgflag && !MyProfile.prglikeflag);
		});
	}

	/** Selects the two rows, taps follow while the first row's request fails: the other user changes on the server and in the saved list, the first row shows its warning. */
	private void failFirst(Activity list, String failId, int failRow, String otherId, int otherRow) throws Exception {
		ListView lst = (ListView) list.findViewById(R.id.lstfollo);
		// The other user's state is noted first, so the batch must change it even though the first
		// request fails.
		String before = server.outgoing("1001", otherId);
		tapRow(lst, failRow);
		tapRow(lst, otherRow);
		failing("/v1/users/" + failId + "/relationship", () -> {
			list.findViewById(R.id.btnfollow).performClick();
			waitFor(() -> list.findViewById(R.id.footer).getVisibility() == View.GONE);
		});
		String after = server.outgoing("1001", otherId);
		assertNotEquals(before, after);
		// The saved Following list must hold otherId exactly when the server says that 1001
		// follows it.
		assertEquals(after.equals("follows"), Utils.getList(context(), "Following").stream().anyMatch(d -> d.getId().equals(otherId)));
		assertEquals(View.VISIBLE, lst.getAdapter().getView(failRow, null, lst).findViewById(R.id.imagewarning).getVisibility());
	}

	/** Selects the two rows, taps follow and runs the refresh while the first row's request is held: the other user still changes. */
	private void refreshUnder(Activity list, String heldId, int heldRow, String otherId, int otherRow, Runnable refresh) throws Exception {
		ListView lst = (ListView) list.findViewById(R.id.lstfollo);
		String before = server.outgoing("1001", otherId);
		tapRow(lst, heldRow);
		tapRow(lst, otherRow);
		CountDownLatch reached = new CountDownLatch(1), gate = new CountDownLatch(1);
		front(ex -> {
			// Only the held user's relationship request waits on the gate, and reached tells the
			// test that the batch is blocked there.
			if (ex.getRequestURI().getPath().equals("/v1/users/" + heldId + "/relationship")) {
				reached.countDown();
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			}
			server.handle(ex);
		}, () -> {
			try {
				list.findViewById(R.id.btnfollow).performClick();
				assertTrue(reached.await(20, TimeUnit.SECONDS));
				refresh.run();
				// The gate is also counted down in finally, so a failed assertion does not leave
				// the server thread waiting.
				gate.countDown();
				waitFor(() -> !server.outgoing("1001", otherId).equals(before));
			} finally {
				gate.countDown();
			}
		});
	}

	/** Extra's inventory query and Setting's "restore purchases" store owned SKUs under the keys the packs read. */
	@Test
	public void ownedSkusUnlockPacks() throws Exception {
		SharedPreferences sp = context().getSharedPreferences("InAppData", 0);
		// With all_three_premium owned, opening Extra must store 1 under each of the three pack
		// keys.
		IabHelper.setOwned("all_three_premium", true);
		open(home, R.id.layextra);
		idle();
		assertEquals("111", "" + sp.getInt("engagement_pack", 0) + sp.getInt("insight_pack", 0) + sp.getInt("facebook_pack", 0));
		sp.edit().clear().commit();
		IabHelper.setOwned("all_three_premium", false);
		IabHelper.setOwned("all_three_pack", true);
		// After the flags are cleared, restoring purchases with all_three_pack owned must store
		// the same three keys and open the insight pack unlocked.
		home.findViewById(R.id.trreloadpurchase).performClick();
		idle();
		home.findViewById(R.id.lay_Menu_insight).performClick();
		idle();
		assertFalse(locked(R.id.imgLockSeasoned, R.id.btninsightpurchase));
		assertEquals("111", "" + sp.getInt("engagement_pack", 0) + sp.getInt("insight_pack", 0) + sp.getInt("facebook_pack", 0));
	}
}
