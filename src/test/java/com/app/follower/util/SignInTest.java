/*
 * Covers the welcome screen Main and the OAuth sign-in. With no stored token Main shows the login
 * button and starts nothing; with one it forwards to SlidingMenuActivity and finishes. The sign-in
 * tests read the URL that the web view in OAuthActivity's dialog loaded and fetch it without
 * following redirects. They then hand the Location header to the web view client, as a browser
 * redirect would. The deny field feeds data(), so a test sets it and pushes the new data to the
 * server to make the authorize page refuse.
 */
package com.app.follower.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.instagram.OAuthActivity;
import com.mitator.followersplus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** The welcome screen and the sign-in through the stand-in's authorize page. */
public class SignInTest extends AppTestBase {
	/**
	 * Read only by data(); false by default so authorization is granted, true in the refused test.
	 */
	private boolean deny;

	@Override
	protected String data() {
		return "{'self':'11','deny_auth':" + deny + ",'users':[{'id':'11','username':'ann'}],'follows':{},'media':[]}";
	}

	@Test
	public void welcomeWithStoredTokenGoesToTheMenu() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("Welcome", "Sign in to get started")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Once signIn stores a token, a new Main forwards to SlidingMenuActivity with the client
		// id and redirect URI as extras and finishes itself.
		signIn("11");
		main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fp-client-1", next.getStringExtra("clientId"));
		assertEquals("http://localhost/followersplus-redirect", next.getStringExtra("redirectUri"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void signInStoresTokenAndAsksAboutFacebook() throws Exception {
		Activity oauth = startSignIn();
		Intent next = shadowOf(oauth).getNextStartedActivity();
		assertEquals(Fbconnectpage.class.getName(), next.getComponent().getClassName());
		SharedPreferences p = context().getSharedPreferences("AuthoUser", 0);
		// The stored token begins with the user id and a dot, and userid matches the signed-in
		// user.
		assertTrue(p.getString("token", "").startsWith("11."));
		assertEquals("11", p.getString("userid", null));

		// Fbconnectpage is built twice from the same intent so each answer is checked on a fresh
		// activity; yes sets the fb extra true, no sets it false.
		Activity fb = Robolectric.buildActivity(Fbconnectpage.class, next).setup().get();
		fb.findViewById(R.id.btnfbconnect_yes).performClick();
		Intent menu = shadowOf(fb).getNextStartedActivity();
		assertEquals(SlidingMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(menu.getBooleanExtra("fb", false));
		fb = Robolectric.buildActivity(Fbconnectpage.class, next).setup().get();
		fb.findViewById(R.id.btnfbconnect_no).performClick();
		assertEquals(false, shadowOf(fb).getNextStartedActivity().getBooleanExtra("fb", true));
	}

	@Test
	public void refusedSignInSaysSoAndStaysSignedOut() throws Exception {
		deny = true;
		// update sends the data with deny_auth now true, so the refusal is in place before sign-in
		// starts.
		server.update(data());
		Activity oauth = startSignIn();
		assertEquals("Authorization failed", ShadowToast.getTextOfLatestToast());
		// The refusal shows a toast, returns to Main and stores no token.
		assertEquals(Main.class.getName(), shadowOf(oauth).getNextStartedActivity().getComponent().getClassName());
		assertNull(context().getSharedPreferences("AuthoUser", 0).getString("token", null));
	}

	/** Taps sign-in on Main and plays the browser: follows the authorize page's redirect into the dialog. */
	private Activity startSignIn() throws Exception {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.login).performClick();
		Intent go = shadowOf(main).getNextStartedActivity();
		assertEquals(OAuthActivity.class.getName(), go.getComponent().getClassName());
		Activity oauth = Robolectric.buildActivity(OAuthActivity.class, go).setup().get();
		// The web view lives inside the dialog OAuthActivity shows, so it is found by walking that
		// dialog's decor view.
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		HttpURLConnection con = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed so that the Location header can be read and handed to the
		// client.
		con.setInstanceFollowRedirects(false);
		String location = con.getHeaderField("Location");
		con.disconnect();
		// Returning true means the client handled the redirect itself; that handling starts the
		// next activity or shows the toast that callers check.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
		return oauth;
	}

	/**
	 * Depth-first search that returns the first WebView under v, or null if there is none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
