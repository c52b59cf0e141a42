/*
 * Tests the end-of-year video form. The email is checked, then sent with the Done key or the OK
 * button, and the answer dialog's text is read. The server's render_key decides whether rendering
 * succeeds, and the follow checkbox adds a follow request. Preferences record the finished video
 * and the email, and each dialog's OK button either finishes the activity or shows the form again.
 */
package com.app.follower.eny15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.follower.util.AppTestBase;
import com.app.follower.util.MyProfile;
import com.mitator.followersplus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EndOfYearVideoTest extends AppTestBase {
	/**
	 * Put into the server data as render_key; replacing it in the data later makes the render
	 * request fail.
	 */
	private String key = "YOUR_HMAC_KEY";

	@Override
	protected String data() {
		return "{\"self\":\"1001\",\"render_key\":\"" + key + "\",\"users\":[{\"id\":\"1001\",\"username\":\"me\"},"
				+ "{\"id\":\"253240958\",\"username\":\"video_team\"}]}";
	}

	@Before
	public void setUp() {
		signIn("1001");
		// setUp stores a token and a one-photo topPhotoArray, the state a signed-in user with
		// photos would have.
		MyProfile.maccessToken = "1001.stand-in";
		photos("[{\"url\":\"http://127.0.0.1/p1.jpg\"}]");
	}

	private void photos(String json) {
		// commit() writes synchronously, so the preference is there before the activity is built.
		context().getSharedPreferences("eoyvideo2015", 0).edit().putString("topPhotoArray", json).commit();
	}

	/** Types the email, sends it by Done or by the OK button, and returns the answer dialog's text (null if none). */
	private String send(EndOfYearVideoActivity a, String email, boolean done) {
		// Clearing old dialogs makes getLatestDialog return only the dialog raised by this send.
		ShadowDialog.reset();
		EditText et = (EditText) a.findViewById(R.id.etEoyvEmail);
		// Clears an error left by an earlier invalid attempt; otherwise a valid send would look
		// rejected.
		et.setError(null);
		et.setText(email);
		if (done)
			et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		else
			a.findViewById(R.id.btnEndOFYearOK).performClick();
		// An error on the field means validation stopped the send, so no dialog is awaited.
		if (et.getError() != null)
			return null;
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvEndOfYearDialogMsg)).getText().toString();
	}

	@Test
	public void sendsTheRequestAndFollows() {
		EndOfYearVideoActivity a = Robolectric.buildActivity(EndOfYearVideoActivity.class).setup().get();
		assertNull(send(a, "not an email", false));
		assertEquals("Its not valid email id !", ((EditText) a.findViewById(R.id.etEoyvEmail)).getError().toString());

		// Checking the box makes a successful send also follow user 253240958, which the server
		// records as an outgoing relationship.
		a.findViewById(R.id.chkEndOfYearFollowTapple).performClick();
		assertEquals(a.getString(R.string.end_of_year_success_ok), send(a, "me+video@example.org", true));
		waitFor(() -> "follows".equals(server.outgoing("1001", "253240958")));
		assertTrue(a.getSharedPreferences("eoyvideo2015", 0).getBoolean("isVideoDone", false));
		assertEquals("me+video@example.org", a.getSharedPreferences("eoyvideo2015", 0).getString("user_email", null));

		// A second send, even with a new email, gets the already-generated answer, and its OK
		// button finishes the activity.
		assertTrue(send(a, "me@example.org", false).startsWith("Your video was already generated"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEndOfYearDilogOK).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void renderAnswers() {
		// An empty photo array makes the activity answer that there are too few photos. OK then
		// leaves the activity open and isVideoDone unset.
		photos("[]");
		EndOfYearVideoActivity a = Robolectric.buildActivity(EndOfYearVideoActivity.class).setup().get();
		assertEquals("You have not posted enough photos in 2015 to create your video.", send(a, "me@example.org", false));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEndOfYearDilogOK).performClick();
		assertTrue(!a.isFinishing() && !a.getSharedPreferences("eoyvideo2015", 0).getBoolean("isVideoDone", false));

		// With a different render_key on the server, the answer is the generic error. The form is
		// hidden while the dialog shows and visible again after OK.
		server.update(data().replace(key, "other key"));
		assertEquals("Something went wrong. Please try again later.", send(a, "me@example.org", false));
		View form = a.findViewById(R.id.layoutEndOfYearEmail);
		assertEquals(View.INVISIBLE, form.getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEndOfYearDilogOK).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		assertTrue(!a.isFinishing());

		// A response body without the expected result fields also produces the generic message.
		new EndOfYearAlertDialog(a, "{\"data\":{\"metadata\":1}}", (ScrollView) form).show();
		assertEquals("Something went wrong. Please try again later.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvEndOfYearDialogMsg)).getText().toString());
	}
}
