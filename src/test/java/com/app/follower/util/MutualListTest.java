/*
 * Checks MutualList's follow button behind the pro subscription. Without it the button opens
 * SubscriptionDialog, and an unowned purchase is refused with a toast. Once owned, the follow
 * reaches the server and MyProfile.followingList. An unfollow batch then runs while one request
 * fails. setUp signs in as 1001 and seeds followingList with 1002, so that user starts out
 * followed.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.follower.upgrade.SubscriptionDialog;
import com.google.android.gms.ads.AdView;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MutualListTest extends AppTestBase {
	@Override
	protected String data() {
		return "{\"self\":\"1001\",\"users\":[{\"id\":\"1001\",\"username\":\"me\"},{\"id\":\"1002\",\"username\":\"ann\"},"
				+ "{\"id\":\"1003\",\"username\":\"ben\"}],\"follows\":{\"1001\":[\"1002\"],\"1002\":[\"1001\"],\"1003\":[\"1001\"]}}";
	}

	/**
	 * The full name is the username upper-cased, which is what the rows show, as ANN and BEN.
	 */
	private static DataItem user(String id, String name) {
		DataItem d = new DataItem();
		d.setId(id);
		d.setusername(name);
		d.setFullname(name.toUpperCase());
		return d;
	}

	@Before
	public void setUp() {
		signIn("1001");
		MyProfile.maccessToken = "1001.stand-in";
		MyProfile.followingList.clear();
		MyProfile.followingList.add(user("1002", "ann"));
	}

	@Test
	public void followNeedsTheProSubscription() throws Exception {
		ArrayList<DataItem> users = new ArrayList<DataItem>();
		users.add(user("1002", "ann"));
		users.add(user("1003", "ben"));
		MutualList a = Robolectric.buildActivity(MutualList.class, new Intent().putExtra("screen_name", "mutual")
				.putExtra("list_data", users)).setup().get();
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
		ListView list = (ListView) a.findViewById(R.id.lssection);
		// Waits until at least two children are laid out in the list, since the rows bind after
		// setup.
		waitFor(() -> list.getChildCount() > 1);
		assertTrue(texts(a).containsAll(Arrays.asList("MUTUAL", "ANN", "@ann", "BEN", "@ben")));
		// Position 2 lies past the two user rows, so this taps the footer, which must select
		// nothing.
		tapRow(list, 2);

		// Only 1003 is selected and it is not followed, so the footer shows and the button reads
		// Follow.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Button follow = (Button) a.findViewById(R.id.btnfollow);
		assertEquals(View.VISIBLE, a.findViewById(R.id.footer).getVisibility());
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		SubscriptionDialog dialog = (SubscriptionDialog) ShadowDialog.getLatestDialog();
		// The unlock button is the second child of the dialog's root view and the message is the
		// first, so these lookups depend on that order.
		View unlock = ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("Unlock", ((Button) unlock).getText().toString());
		// the message takes the dialog's own text colour, readable on its background
		TextView message = (TextView) ((ViewGroup) unlock.getParent()).getChildAt(0);
		TypedArray bg = dialog.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		// Requires a luminance gap above 0.4 between the message text and the window background;
		// near-equal colours fail.
		assertTrue(Math.abs(Color.luminance(message.getCurrentTextColor()) - Color.luminance(bg.getColor(0, 0))) > 0.4f);
		unlock.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Subscription not completed"));
		assertTrue(dialog.isShowing());
		// The refused purchase must not have sent the follow.
		assertEquals("none", server.outgoing("1001", "1003"));

		IabHelper.setOwned("pro_tier1a", true);
		unlock.performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals(1, a.getSharedPreferences("InAppData", 0).getInt("pro_subscribe", 0));
		follow.performClick();
		waitFor(() -> a.findViewById(R.id.footer).getVisibility() == View.GONE);
		assertEquals("follows", server.outgoing("1001", "1003"));
		assertTrue(MyProfile.followingList.contains(users.get(1)));

		// both unfollowed, ann's request fails: the list keeps its rows, laid out at any time, until
		// the task ends; ben still goes and the list is saved
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		tapRow(list, 2);
		assertEquals("Unfollow", follow.getText().toString());
		failing("/v1/users/1002/relationship", () -> {
			follow.performClick();
			long end = System.currentTimeMillis() + 20000;
			// Waits up to 20 s for 1003's unfollow to reach the server, then 500 ms more, before
			// forcing a layout at one pixel less height while the batch may still be ending.
			while (!server.outgoing("1001", "1003").equals("none") && System.currentTimeMillis() < end)
				Thread.sleep(20);
			Thread.sleep(500);
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
			waitFor(() -> a.findViewById(R.id.footer).getVisibility() == View.GONE);
		});
		// 1002's request failed, so 1002 stays in the saved Following list. Afterwards the adapter
		// holds a single row.
		assertEquals("none", server.outgoing("1001", "1003"));
		assertEquals("[1002]", LostGainAndBlockingTest.ids(Utils.getList(a, "Following")));
		assertEquals(1, list.getAdapter().getCount());
	}
}
