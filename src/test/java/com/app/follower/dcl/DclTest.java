/*
 * Tests for deleted likes and comments. data() builds the server's JSON with photo p1's likers and
 * comments and photo p2 with one like. The first two tests drive the home refresh button and check
 * the deleted-items list and its failure path. The third calls the DAO save and compare steps
 * directly.
 */
package com.app.follower.dcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.follower.util.AppTestBase;
import com.app.follower.util.MyProfile;
import com.app.follower.util.SlidingMenuActivity;
import com.mitator.followersplus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DclTest extends AppTestBase {

	/** p1 with the given likers and comments c0..c8 except the one left out, p2 with one inline like. */
	private static String data(String p1Likes, int noComment) {
		StringBuilder c = new StringBuilder();
		// Authors cycle over 1002–1006 as 1002 + i % 5. For example, comment 3 comes from 1005
		// ("dan") with the text "hi 3" and the time 1449100003.
		for (int i = 0; i < 9; i++)
			if (i != noComment)
				c.append(c.length() > 0 ? "," : "").append("{\"id\":\"c" + i + "\",\"from\":\"100" + (2 + i % 5) + "\",\"text\":\"hi " + i
						+ "\",\"created_time\":" + (1449100000 + i) + "}");
		return "{\"self\":\"1001\",\"users\":[{\"id\":\"1001\",\"username\":\"me\"},{\"id\":\"1002\",\"username\":\"ann\"},"
				+ "{\"id\":\"1003\",\"username\":\"ben\"},{\"id\":\"1004\",\"username\":\"cid\"},{\"id\":\"1005\",\"username\":\"dan\"},"
				+ "{\"id\":\"1006\",\"username\":\"eve\"}],\"follows\":{\"1001\":[\"1002\"],\"1002\":[\"1001\"]},\"media\":["
				+ "{\"id\":\"p1\",\"owner\":\"1001\",\"created_time\":1449000000,\"likes\":[" + p1Likes + "],\"comments\":[" + c + "]},"
				+ "{\"id\":\"p2\",\"owner\":\"1001\",\"created_time\":1448000000,\"likes\":[\"1002\"]}]}";
	}

	@Override
	protected String data() {
		// -1 matches no index, so all nine comments are present.
		return data("\"1002\",\"1003\",\"1004\",\"1005\",\"1006\"", -1);
	}

	@Test
	public void deletedLikesAndCommentsShowAfterARefresh() {
		signIn("1001");
		SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent()
				.putExtra("clientId", "fp-client-1").putExtra("clientSecret", "").putExtra("redirectUri", "x")).setup().get();
		// Waits for the home's first load to store all nine of p1's comments, so later changes are
		// diffs against them.
		waitFor(() -> FollowersDAO.getCommentList("p1").length() == 9);
		ActivityController<DclActivity> opened = Robolectric.buildActivity(DclActivity.class).setup();
		DclActivity dcl = opened.get();
		ListView list = (ListView) dcl.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Nothing has been removed yet, so the list starts empty.
		assertEquals(0, list.getAdapter().getCount());

		// Drops liker 1003 ("ben") and comment 3 by dan; the refresh should turn these into
		// exactly two rows.
		server.update(data("\"1002\",\"1004\",\"1005\",\"1006\"", 3));
		refresh(home);
		waitFor(() -> list.getAdapter().getCount() == 2);
		String rows = String.join("|", texts(list));
		assertTrue(rows, rows.contains("dan deleted your comment: |hi 3 |") && rows.contains("ben unlike your photo \uD83D\uDC94"));

		// The test does not rely on row order, so it finds the comment row by its text.
		int comment = texts(list.getChildAt(0)).contains("hi 3 ") ? 0 : 1;
		list.performItemClick(list.getChildAt(comment), comment, list.getItemIdAtPosition(comment));
		Intent detail = shadowOf(dcl).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
		CommentDetailActivity d = Robolectric.buildActivity(CommentDetailActivity.class, detail).setup().get();
		// The detail screen counts the removed comment among the nine.
		assertTrue(texts(d).contains("9 comments (1 deleted)"));

		// back from the screen, then a home refresh must not reload the destroyed list
		opened.pause().stop().destroy();
		refresh(home);
	}

	private void refresh(SlidingMenuActivity home) {
		home.findViewById(R.id.txt_btnRefresh).performClick();
		// The refresh counts as finished when prglikeflag is false and the button is clickable
		// again; both checks are needed before asserting.
		waitFor(() -> !MyProfile.prglikeflag && home.findViewById(R.id.txt_btnRefresh).isClickable());
	}

	@Test
	public void aFailedLikersPageLeavesTheWalkIncomplete() throws Exception {
		signIn("1001");
		SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent()
				.putExtra("clientId", "fp-client-1").putExtra("clientSecret", "").putExtra("redirectUri", "x")).setup().get();
		// The first load must be complete, or the failing refresh below would overlap it.
		waitFor(() -> !MyProfile.prglikeflag && FollowersDAO.getCommentList("p1").length() == 9);
		// The p1 likers page answers 503 for the whole refresh.
		failing("/v1/media/p1/likes", () -> {
			refresh(home);
		});
		// With the likers walk cut short, no like is recorded as deleted.
		assertEquals(0, FollowersDAO.getDCLCount());
	}

	/**
	 * Each round saves user 1002's likes on the given photos and comments on p1, then diffs
	 * against the previous round. c.substring(1) passes the digits after "c".
	 */
	private static void round(String[] likedPhotos, String[] comments) {
		for (String photo : likedPhotos)
			FollowersDAO.saveLikes("1002", photo, "u", "1");
		for (String c : comments)
			FollowersDAO.saveComments("1002", "p1", "u", c, "text " + c, "1000", c.substring(1));
		FollowersDAO.compareAndSaveLikeHistory();
		FollowersDAO.compareAndSaveCommentHistory();
	}

	@Test
	public void likeAndCommentDiff() {
		// Round two drops p1's like and c1; round three drops p2's like and c2.
		round(new String[] { "p1", "p2" }, new String[] { "c1", "c2" });
		round(new String[] { "p2" }, new String[] { "c2" });
		round(new String[0], new String[0]);
		// The newDelete counters hold only the last round's removals (one like, one comment),
		// while the DCL count sums all four deletions.
		assertEquals(1, FollowersDAO.newDeleteLikes);
		assertEquals(1, FollowersDAO.newDeleteComments);
		assertEquals(4, FollowersDAO.getDCLCount());
	}
}
