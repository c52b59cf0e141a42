/*
 * Tests the home's four list screens for user 1001. The data gives three followers (1002, 1003,
 * 1005), two followed users (1002, 1004) and a block from 1005. Each test opens a screen from a
 * home tile and checks its rows, the follow/unfollow button for the selection and the profile
 * intent. It then runs follow or unfollow requests, some with one request failing, and checks the
 * server's relationships, the saved list and the warning icon on rows that were not changed.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Followers, Following, Fans and Not following me back, opened from the home's tiles. */
public class FollowerListsTest extends AppTestBase {
	ActivityController<SlidingMenuActivity> home;

	@Override
	protected String data() {
		// Single-quoted JSON that the server parses; the follows map lists whom each user follows.
		return "{'self':'1001','users':[{'id':'1001','username':'me'},{'id':'1002','username':'mia','full_name':'Mia'},"
				+ "{'id':'1003','username':'fred','full_name':'Fred'},{'id':'1004','username':'nora','full_name':'Nora'},"
				+ "{'id':'1005','username':'bob','full_name':'Bob'}],"
				+ "'follows':{'1001':['1002','1004'],'1002':['1001'],'1003':['1001'],'1005':['1001']},'blocks':{'1005':['1001']}}";
	}

	@Before
	public void openHome() {
		// Static lists outlive the test instance, so they are cleared before the home reloads
		// them.
		MyProfile.followList.clear();
		MyProfile.followingList.clear();
		signIn("1001");
		home = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
		// Setup is complete once loading has stopped and all three followers are in followList.
		waitFor(() -> !MyProfile.prgflag && MyProfile.followList.size() == 3);
	}

	/** Clicks a tile of the home and starts the Activity it asked for. */
	static Activity open(Activity from, int tile) throws Exception {
		// A tile only asks to start an Activity, so the test takes that Intent and builds the
		// screen from it.
		from.findViewById(tile).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	static String rows(Activity a) {
		ListView lst = (ListView) a.findViewById(R.id.lstfollo);
		String s = "";
		for (int i = 0; i < lst.getAdapter().getCount(); i++)
			s += texts(lst.getAdapter().getView(i, null, lst)) + ";";
		return s;
	}

	void select(Activity a, int... positions) {
		ListView lst = (ListView) a.findViewById(R.id.lstfollo);
		for (int p : positions)
			lst.performItemClick(null, p, p);
	}

	static String button(Activity a) {
		// Returns "" while the footer is hidden, so "" means no selection action is offered.
		return a.findViewById(R.id.footer).getVisibility() == View.VISIBLE ? ((TextView) a.findViewById(R.id.btnfollow)).getText().toString() : "";
	}

	String homeTexts() {
		return texts(home.get().findViewById(R.id.mainContentFrame)).toString();
	}

	@Test
	public void followersAndFollowing() throws Exception {
		// Not following back is 2 because followers 1003 and 1005 are not followed.
		waitFor(() -> homeTexts().contains("3, FOLLOWERS, 2, FOLLOWING, 2, Followers I'm not following back, 1,"));
		Activity followers = open(home.get(), R.id.layfollower);
		assertEquals("[Mia, mia, You follow];[Fred, fred];[Bob, bob];", rows(followers));
		ListView fl = (ListView) followers.findViewById(R.id.lstfollo);
		tapRow(fl, 1);
		tapRow(fl, 3);
		assertEquals("Follow", button(followers));
		select(followers, 0);
		assertEquals("Unfollow", button(followers));
		select(followers, 0, 2);
		followers.findViewById(R.id.btnfollow).performClick();
		waitFor(() -> MyProfile.followingList.size() == 3 && followers.findViewById(R.id.footer).getVisibility() == View.GONE);
		// Fred is now followed. Bob blocks the user, so his follow does not take and his row gets
		// the warning below.
		assertEquals("follows", server.outgoing("1001", "1003"));
		assertEquals("none", server.outgoing("1001", "1005"));
		ListView lst = (ListView) followers.findViewById(R.id.lstfollo);
		assertEquals(View.VISIBLE, lst.getAdapter().getView(2, null, lst).findViewById(R.id.imagewarning).getVisibility());
		assertEquals("[Mia, mia, You follow];[Fred, fred, You follow];[Bob, bob];", rows(followers));

		// Cycling the home through restart recomputes the tiles: following rises to 3 and not
		// following back falls to 1.
		home.pause().stop().restart().start().resume();
		waitFor(() -> true);
		assertTrue(homeTexts(), homeTexts().contains("3, FOLLOWERS, 3, FOLLOWING, 1, Followers I'm not following back, 1,"));

		select(followers, 1);
		followers.findViewById(R.id.btnprofile).performClick();
		Intent profile = shadowOf(followers).getNextStartedActivity();
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		// The profile Intent carries the selected row's DataItem, here Fred's id.
		assertEquals("1003", ((DataItem) profile.getSerializableExtra("object")).getId());

		Activity following = open(home.get(), R.id.layfollowing);
		// Rows follow the following list's order, with Fred added last by the follow above.
		assertEquals("[Mia, mia, Follows you, You follow];[Nora, nora, You follow];[Fred, fred, Follows you, You follow];", rows(following));
		select(following, 1);
		assertEquals("Unfollow", button(following));
		// Nora's request fails, Mia's still goes and the list is saved
		select(following, 0);
		// Only Nora's relationship call answers 503, so her unfollow fails while Mia's unfollow
		// goes through.
		failing("/v1/users/1004/relationship", () -> {
			following.findViewById(R.id.btnfollow).performClick();
			waitFor(() -> MyProfile.followingList.size() == 2 && following.findViewById(R.id.footer).getVisibility() == View.GONE);
		});
		assertEquals("follows", server.outgoing("1001", "1004"));
		assertEquals("none", server.outgoing("1001", "1002"));
		// The saved Following list keeps Nora and Fred and drops Mia.
		assertEquals("[1004, 1003]", LostGainAndBlockingTest.ids(Utils.getList(following, "Following")));
		assertEquals("[Nora, nora, You follow];[Fred, fred, Follows you, You follow];", rows(following));
		ListView gl = (ListView) following.findViewById(R.id.lstfollo);
		// Nora's row, whose request failed, carries the warning icon.
		assertEquals(View.VISIBLE, gl.getAdapter().getView(0, null, gl).findViewById(R.id.imagewarning).getVisibility());
	}

	@Test
	public void fansAndNotFollowingBack() throws Exception {
		// Fans are the followers not followed back: Fred and Bob.
		Activity fans = open(home.get(), R.id.layrequestby);
		assertEquals("[Fred, fred];[Bob, bob];", rows(fans));
		ListView fl = (ListView) fans.findViewById(R.id.lstfollo);
		tapRow(fl, 1);
		assertEquals("Follow", button(fans));
		tapRow(fl, 2);
		assertEquals("Follow", button(fans));
		tapRow(fl, 0);
		// Bob's request fails, Fred's still goes and the list is saved
		failing("/v1/users/1005/relationship", () -> {
			fans.findViewById(R.id.btnfollow).performClick();
			waitFor(() -> MyProfile.followingList.size() == 3 && fans.findViewById(R.id.footer).getVisibility() == View.GONE);
		});
		assertEquals("follows", server.outgoing("1001", "1003"));
		assertEquals("[1002, 1004, 1003]", LostGainAndBlockingTest.ids(Utils.getList(fans, "Following")));
		// Fred leaves the fans list once followed, and Bob stays with a warning.
		assertEquals("[Bob, bob];", rows(fans));
		assertEquals(View.VISIBLE, fl.getAdapter().getView(0, null, fl).findViewById(R.id.imagewarning).getVisibility());

		Activity notBack = open(home.get(), R.id.laynotfollome);
		// Nora is the only followed user who does not follow back.
		assertEquals("[Nora, nora, You follow];", rows(notBack));
		select(notBack, 0);
		assertEquals("Unfollow", button(notBack));
		notBack.findViewById(R.id.btnprofile).performClick();
		assertEquals("1004", ((DataItem) shadowOf(notBack).getNextStartedActivity().getSerializableExtra("object")).getId());
		notBack.findViewById(R.id.btnfollow).performClick();
		// After Nora is unfollowed, followingList holds two users and her row disappears, leaving
		// the list empty.
		waitFor(() -> MyProfile.followingList.size() == 2 && notBack.findViewById(R.id.footer).getVisibility() == View.GONE);
		assertEquals("none", server.outgoing("1001", "1004"));
		assertEquals("", rows(notBack));
	}
}
