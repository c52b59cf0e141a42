/*
 * Builds a follower history for user 1001 over two refreshes, then checks the lost and gained
 * lists and the list of users blocking 1001 behind its in-app pack. It also follows users back
 * from those lists while one request fails. The @Before step signs in and waits for the first
 * three followers. It then uses server.act so that 1003 blocks and 1004 follows before the first
 * refresh, and 1005 blocks before the second. Each refresh waits for the expected follower ids and
 * the stored blocker count.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.app.android.inappbilling.util.IabHelper;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Lost and gained followers and the users blocking me, after two refreshes of the home. */
public class LostGainAndBlockingTest extends AppTestBase {
	SlidingMenuActivity home;

	@Override
	protected String data() {
		return "{'self':'1001','users':[{'id':'1001','username':'me'},{'id':'1002','username':'mia','full_name':'Mia'},"
				+ "{'id':'1003','username':'fred','full_name':'Fred'},{'id':'1004','username':'nora','full_name':'Nora'},"
				+ "{'id':'1005','username':'bob','full_name':'Bob'}],"
				+ "'follows':{'1001':['1002'],'1002':['1001'],'1003':['1001'],'1005':['1001']}}";
	}

	@Before
	public void refreshTwice() {
		MyProfile.followList.clear();
		MyProfile.blockingmelist.clear();
		signIn("1001");
		home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
		// In data(), 1002, 1003 and 1005 follow 1001, so there are three followers.
		waitFor(() -> !MyProfile.prgflag && MyProfile.followList.size() == 3);
		server.act("1003", "1001", "block");
		server.act("1004", "1001", "follow");
		// Worked history: the first refresh loses 1003 and gains 1004; the second loses 1005.
		// Totals are lost 2 and gained 1, and the last diffs are lost 1 and gained 0.
		refresh(Arrays.asList("1002", "1004", "1005"), 1);
		server.act("1005", "1001", "block");
		refresh(Arrays.asList("1002", "1004"), 2);
	}

	void refresh(java.util.List<String> followers, int blockers) {
		home.findViewById(R.id.txt_btnRefresh).performClick();
		// The ids are compared in order with followers.toString(), for example "[1002, 1004]".
		waitFor(() -> !MyProfile.prgflag && ids(MyProfile.followList).equals(followers.toString())
				&& Utils.getBLockingList(context()).size() == blockers);
		waitFor(() -> true);
	}

	static String ids(java.util.List<DataItem> l) {
		String s = "[";
		// Joins the ids the way List.toString would, so the result compares directly with a list
		// of id strings.
		for (DataItem d : l)
			s += (s.length() > 1 ? ", " : "") + d.getId();
		return s + "]";
	}

	static String rows(Activity a) {
		ListView lst = (ListView) a.findViewById(R.id.lssection);
		String s = "";
		for (int i = 0; i < lst.getAdapter().getCount(); i++)
			s += texts(lst.getAdapter().getView(i, null, lst)) + ";";
		// Rows begin with a number followed by "s". It is replaced by "_s", so the expected rows
		// do not depend on that number.
		return s.replaceAll("\\d+s,", "_s,");
	}

	String text(int id) {
		return ((android.widget.TextView) home.findViewById(id)).getText().toString();
	}

	Activity open(int tile) throws Exception {
		return FollowerListsTest.open(home, tile);
	}

	@Test
	public void lostAndGainedFollowers() throws Exception {
		// The order here is gained total, gained diff, lost total, lost diff.
		assertEquals("[1, 0, 2, 1]", Arrays.asList(text(R.id.follogainedtotal), text(R.id.follogaineddiff), text(R.id.follolosttotal), text(R.id.follolostdiff)).toString());
		Activity lost = open(R.id.layfollolost);
		assertEquals("[_s, Bob, bob];[_s, Fred, fred];", rows(lost));
		// a refresh that arrives while a follow task runs closes the task's dialog
		ListView ll = (ListView) lost.findViewById(R.id.lssection);
		tapRow(ll, 0);
		lost.findViewById(R.id.btnfollow).performClick();
		MyProfile.mrfUiListener.refreshFollowerListUi();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a tap on the footer is no row; Bob's request fails, Fred's still goes and the list is saved
		server.act("1003", "1001", "unblock");
		// With two rows, position 2 is the footer.
		tapRow(ll, 0);
		tapRow(ll, 2);
		tapRow(ll, 1);
		failing("/v1/users/1005/relationship", () -> {
			lost.findViewById(R.id.btnfollow).performClick();
			waitFor(() -> lost.findViewById(R.id.footer).getVisibility() == View.GONE);
		});
		// 1003 was unblocked before the batch, so its follow succeeds while 1005's fails, and the
		// saved Following list gains 1003 next to 1002.
		assertEquals("follows", server.outgoing("1001", "1003"));
		assertEquals("[1002, 1003]", ids(Utils.getList(context(), "Following")));
		Activity gained = open(R.id.layfollogained);
		assertEquals("[_s, Follows you, Nora, nora];", rows(gained));
		// the history's first page holds what there is, and no page follows
		Pair<Boolean, List<DataItem>> page = Data.getRows(1);
		assertEquals("false [1004]", page.first + " " + ids(page.second));
		assertEquals(0, Data.getAllData(new String("")).size());
	}

	@Test
	public void usersBlockingMe() throws Exception {
		// Without blocked_pack, the tile starts no activity and stores no purchase flag.
		home.findViewById(R.id.layblockingme).performClick();
		waitFor(() -> true);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, context().getSharedPreferences("InAppData", 0).getInt("blocked_pack", 0));

		IabHelper.setOwned("blocked_pack", true);
		home.findViewById(R.id.layblockingme).performClick();
		// Once the pack is owned, the click stores the blocked_pack flag as 1 in InAppData.
		waitFor(() -> context().getSharedPreferences("InAppData", 0).getInt("blocked_pack", 0) == 1);
		Activity list = open(R.id.layblockingme);
		assertEquals("[_s, Bob, bob];[_s, Fred, fred];", rows(list));
		ListView bl = (ListView) list.findViewById(R.id.lssection);
		tapRow(bl, 0);
		tapRow(bl, 2);
		tapRow(bl, 0);

		// Bob still blocks, Fred no longer does: each profile checks its user again
		server.act("1003", "1001", "unblock");
		// Opening each profile checks that user again. The stored blocking flag follows, and the
		// reopened list shows it as "User is Blocking You".
		Activity bob = profile(list, 0);
		waitFor(() -> texts(bob).contains("This user is blocking you"));
		waitFor(() -> Utils.getBLockingList(context()).get(0).isCurrentlyBlocking());
		assertEquals("[_s, Bob, bob, User is Blocking You];[_s, Fred, fred];", rows(open(R.id.layblockingme)));
		Activity fred = profile(list, 1);
		waitFor(() -> texts(fred).contains("No relationship") && !Utils.getBLockingList(context()).get(1).isCurrentlyBlocking());
		waitFor(() -> true);
		assertEquals("[_s, Bob, bob, User is Blocking You];[_s, Fred, fred];", rows(open(R.id.layblockingme)));

		// with the pack owned, the home's count of new blockers stays at the last change
		server.act("1002", "1001", "block");
		// 1002 now blocks too, so there are 3 blockers and only 1004 still follows. The second
		// refresh changes nothing, and the count stays at 1 from the first.
		refresh(Arrays.asList("1004"), 3);
		refresh(Arrays.asList("1004"), 3);
		assertEquals("1", text(R.id.blockingme));
	}

	Activity profile(Activity list, int row) {
		ListView lst = (ListView) list.findViewById(R.id.lssection);
		// The row is selected so that btnprofile has a user, then clicked again before the profile
		// is built from the captured intent.
		lst.performItemClick(null, row, row);
		list.findViewById(R.id.btnprofile).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		lst.performItemClick(null, row, row);
		return Robolectric.buildActivity(UserProfile.class, next).setup().get();
	}
}
