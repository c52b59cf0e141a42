/*
 * Opens other users' profiles from the signed-in user's followers list and checks follow,
 * unfollow, request and blocking states against the server's relationship records. It also covers
 * photo grid paging, like markers, the photo pager and the spotlight card activity. Before each
 * test the static MyProfile.followList is emptied and SlidingMenuActivity is built until four
 * followers are loaded. profile(row) then picks a row in the followers list and builds UserProfile
 * from the intent its profile button starts. The data gives four followers: one mutual with two
 * photos, one plain, one private and one who blocks the user.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** A user's profile opened from the followers list, its photos, and the spotlight card. */
public class UserProfileTest extends AppTestBase {
	/**
	 * Built before each test; profile() opens the followers list from it.
	 */
	SlidingMenuActivity home;
	/**
	 * Kept as a field so tests can find this exact text in data() and append media after it; the
	 * two photos carry one and three likes.
	 */
	String media = "{'id':'m1','owner':'1002','created_time':1449000000,'caption':'Park day','likes':['1003']},"
			+ "{'id':'m2','owner':'1002','created_time':1448000000,'caption':'Beach','likes':['1003','1004','1005']}";

	@Override
	protected String data() {
		return "{'self':'1001','users':[{'id':'1001','username':'me'},"
				+ "{'id':'1002','username':'mia','full_name':'Mia','bio':'Runs','website':'http://127.0.0.1/mia'},"
				+ "{'id':'1003','username':'fred','full_name':'Fred'},{'id':'1004','username':'pia','full_name':'Pia','private':true},"
				+ "{'id':'1005','username':'bob','full_name':'Bob'}],"
				+ "'follows':{'1001':['1002'],'1002':['1001'],'1003':['1001'],'1004':['1001'],'1005':['1001']},'blocks':{'1005':['1001']},"
				+ "'media':[" + media + "]}";
	}

	@Before
	public void openHome() {
		// followList is static, so it is emptied or entries from an earlier test would count
		// toward the four the wait below expects.
		MyProfile.followList.clear();
		signIn("1001");
		home = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
		waitFor(() -> !MyProfile.prgflag && MyProfile.followList.size() == 4);
	}

	/** Followers tile, select the row, Profile. */
	UserProfile profile(int row) throws Exception {
		Activity list = FollowerListsTest.open(home, R.id.layfollower);
		((ListView) list.findViewById(R.id.lstfollo)).performItemClick(null, row, row);
		list.findViewById(R.id.btnprofile).performClick();
		UserProfile p = Robolectric.buildActivity(UserProfile.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Each profile ends in one of three states: a nonzero photo count, the private layout, or
		// the blocking message, so the wait covers all three.
		waitFor(() -> !((TextView) p.findViewById(R.id.photo)).getText().toString().equals("0") || shown(p, R.id.layprivate)
				|| texts(p).contains("This user is blocking you"));
		waitFor(() -> true);
		return p;
	}

	static boolean shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void profileFollowUnfollowRequestAndBlocking() throws Exception {
		UserProfile mia = profile(0);
		assertEquals("[MIA, Mia, Runs, http://127.0.0.1/mia, 2, photos, 1, followers, 1, following, You are following each other, Following, Spotlight]",
				texts(mia).toString());
		// Unfollowing swaps in the follow button, records none on the server and still shows that
		// the other user follows back.
		mia.findViewById(R.id.btnfollowing).performClick();
		waitFor(() -> shown(mia, R.id.btnfollow));
		assertEquals("none", server.outgoing("1001", "1002"));
		assertTrue(texts(mia).contains("This user is following you"));
		mia.findViewById(R.id.btnfollow).performClick();
		waitFor(() -> shown(mia, R.id.btnfollowing));
		assertEquals("follows", server.outgoing("1001", "1002"));
		// an unfollow answered with an error
		server.act("1002", "1001", "block");
		mia.findViewById(R.id.btnfollowing).performClick();
		// The error from the blocked unfollow turns into the blocking message.
		waitFor(() -> texts(mia).contains("This user is blocking you"));

		UserProfile pia = profile(2);
		assertTrue(shown(pia, R.id.layprivate));
		// Following a private account ends in a request, recorded as requested, not a follow.
		pia.findViewById(R.id.btnfollow).performClick();
		waitFor(() -> shown(pia, R.id.btnrequested));
		assertEquals("requested", server.outgoing("1001", "1004"));

		UserProfile bob = profile(3);
		assertTrue(texts(bob).contains("This user is blocking you"));
	}

	@Test
	public void photosPageOpenAndLike() throws Exception {
		StringBuilder more = new StringBuilder();
		// Adds 19 photos, 21 in all, each created_time built from the index, for example
		// 1410000000 for i = 10, so all are older than the first two.
		for (int i = 10; i < 29; i++)
			more.append(",{'id':'x" + i + "','owner':'1002','created_time':14" + i + "000000}");
		server.update(data().replace(media, media + more));
		UserProfile mia = profile(0);
		GridView grid = (GridView) mia.findViewById(R.id.photogrid);
		// The first page holds 20 of the 21 photos; scrolling to the bottom loads the last one.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		((ScrollView) mia.findViewById(R.id.scrolluserprofile)).scrollTo(0, 100000);
		waitFor(() -> grid.getAdapter().getCount() == 21);
		// the date label half way through the second row is the same whether it is reached scrolling down or back up
		ScrollView scr = (ScrollView) mia.findViewById(R.id.scrolluserprofile);
		TextView date = (TextView) mia.findViewById(R.id.txtcreatetime);
		// y is the top of the fourth cell measured from the scroll view, summed through each
		// parent's offset; h is that cell's height.
		int y = 0, h = grid.getChildAt(3).getHeight();
		for (View v = grid.getChildAt(3); v != scr; v = (View) v.getParent())
			y += v.getTop();
		// Reaches mid-cell from above, passing through 0 and y.
		for (int to : new int[] { 0, y, y + h / 2 })
			scr.scrollTo(0, to);
		String down = date.getText().toString();
		// Reaches the same mid-cell from below, passing just past and just inside the cell's
		// bottom edge.
		for (int to : new int[] { y + h + 10, y + h - 1, y + h / 2 })
			scr.scrollTo(0, to);
		assertEquals(down, date.getText().toString());

		// The grid is newest first: m1 at 1449000000 comes before m2 at 1448000000, so cell 1
		// opens m2 with its three likes.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor(() -> true);
		assertTrue(shown(mia, R.id.llview_pager));
		assertEquals("Beach", ((TextView) mia.findViewById(R.id.pagertxtdescription)).getText().toString());
		assertEquals("3", ((TextView) mia.findViewById(R.id.pagerlikecount)).getText().toString());
		ViewPager pager = (ViewPager) mia.findViewById(R.id.view_pager);
		// The page whose left edge equals the pager's scroll offset is the one on screen; two taps
		// 300 ms apart on it like m2 and leave m1 unliked.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				View page = pager.getChildAt(i);
				page.performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				page.performClick();
			}
		waitFor(() -> server.liked("m2", "1001"));
		assertTrue(!server.liked("m1", "1001"));
		TextView heart = (TextView) mia.findViewById(R.id.iconlikeheart);
		waitFor(() -> heart.getCurrentTextColor() == mia.getResources().getColor(R.color.red));
		mia.onBackPressed();
		// Back in the grid, the liked photo's cell shows its like marker.
		waitFor(() -> shown(grid.getChildAt(1), R.id.llimguserlike));
		// the spotlight sorts its own copy: cell 0 still opens m1; the acclaim takes the likes of both pages over the 21 photos
		mia.findViewById(R.id.txt_btnsporlite).performClick();
		// 4 / 21 / 0.13 is about 1.465, checked to within 0.01.
		assertEquals(4f / 21 / 0.13f, shadowOf(mia).getNextStartedActivity().getFloatExtra("acclaim", 0), 0.01);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("Park day", ((TextView) mia.findViewById(R.id.pagertxtdescription)).getText().toString());
		mia.onBackPressed();
		waitFor(() -> true);
		assertTrue(!shown(grid.getChildAt(0), R.id.llimguserlike));
		assertTrue(shown(grid.getChildAt(1), R.id.llimguserlike));

		// a reused cell hides the like marker of a photo the user has not liked
		ArrayList<UserProfile.UserProfileData> two = new ArrayList<UserProfile.UserProfileData>();
		// The first item is liked and the second is not, so reusing the first item's view for the
		// second must hide the marker.
		two.add(mia.new UserProfileData("a", 0, "u", "u", "0", "", true, 1));
		two.add(mia.new UserProfileData("b", 0, "u", "u", "0", "", false, 0));
		// Both grid adapters are checked the same way.
		for (BaseAdapter adapter : new BaseAdapter[] { new ImageAdpter1(mia, two), new ImageAdapter2(mia, two) })
			assertTrue(!shown(adapter.getView(1, adapter.getView(0, null, grid), grid), R.id.llimguserlike));
	}

	/** Lets the card's delayed steps run; true once the card was captured and only the picture shows. */
	static boolean captured(Activity card) {
		// Each call advances the main looper by 500 ms, so waitFor polling it moves the card's
		// timers forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return !shown(card, R.id.mylayout);
	}

	@Test
	public void spotlight() throws Exception {
		UserProfile mia = profile(0);
		waitFor(() -> ((GridView) mia.findViewById(R.id.photogrid)).getAdapter().getCount() == 2);
		mia.findViewById(R.id.txt_btnsporlite).performClick();
		Intent card = shadowOf(mia).getNextStartedActivity();
		// The links come most liked first: m2 with three likes ahead of m1 with one.
		ArrayList<String> links = (ArrayList<String>) card.getSerializableExtra("list");
		assertEquals(2, links.size());
		assertTrue(links.get(0).contains("m2"));
		DrawSpotlite d = Robolectric.buildActivity(DrawSpotlite.class, card).setup().get();
		// texts are passed as the message so a failure shows the whole screen text.
		assertTrue(texts(d).toString(), texts(d).containsAll(java.util.Arrays.asList("@mia", "1.6", "15.4")));
		// share tapped before the card is captured: no image, no share
		d.findViewById(R.id.send_instagram).performClick();
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		waitFor(() -> captured(d));

		// With checkActivities on, starting an intent no activity resolves fails, which shows the
		// install toast; switching it off again lets the share intent start.
		shadowOf(d.getApplication()).checkActivities(true);
		d.findViewById(R.id.send_instagram).performClick();
		assertEquals("Oops!Please,Install Instagram App", ShadowToast.getTextOfLatestToast());
		shadowOf(d.getApplication()).checkActivities(false);
		d.findViewById(R.id.send_instagram).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		// The share intent names the target app's package and streams the saved card image.
		assertEquals("com.instagram.android", share.getPackage());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/saved_images/Image.jpg"));

		// opened again with a new photo in the top five: the photos already in memory count too
		server.update(data().replace(media, media + ",{'id':'m3','owner':'1002','created_time':1447000000,'likes':['1003','1004','1005','1001']}"));
		UserProfile again = profile(0);
		waitFor(() -> ((GridView) again.findViewById(R.id.photogrid)).getAdapter().getCount() == 3);
		again.findViewById(R.id.txt_btnsporlite).performClick();
		DrawSpotlite d2 = Robolectric.buildActivity(DrawSpotlite.class, shadowOf(again).getNextStartedActivity()).setup().get();
		// Capturing must succeed again now that three photos are loaded.
		waitFor(() -> captured(d2));
	}
}
