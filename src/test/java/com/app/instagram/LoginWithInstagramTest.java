/*
 * Runs LoginWithInstagram under Robolectric against the AppTestBase server, which serves the JSON
 * that data() returns. signIn plays the browser's part: it reads the URL the dialog's WebView
 * loaded, fetches it without following redirects and hands the Location header to the WebView
 * client. One test checks a refused sign-in and then a granted one; the other checks how the pro
 * flags read the InAppData preferences.
 */
package com.app.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.app.follower.util.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

public class LoginWithInstagramTest extends AppTestBase {
	private static final String DATA = "{\"self\":\"1001\",\"users\":[{\"id\":\"1001\",\"username\":\"me\"}]}";
	private String answer;

	@Override
	protected String data() {
		return DATA;
	}

	/** Opens the sign-in dialog, lets its WebView load the authorize page and follow the redirect. */
	private String signIn(LoginWithInstagram login) throws Exception {
		answer = null;
		// answer is cleared first, so a callback that never runs leaves it null. Mode and message
		// are joined with a space, e.g. "0 Loged In", so a test can compare one string.
		login.getExtraPermission((mode, message) -> answer = mode + " " + message);
		WebView web = (WebView) ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The redirect target has to reach shouldOverrideUrlLoading, as it would in a real
		// WebView, so the connection must not follow the redirect itself.
		c.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
		return url;
	}

	@Test
	public void signsInAndStoresThePermissions() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoginWithInstagram login = new LoginWithInstagram(a);
		signIn("1001");

		// Adds "deny_auth":true ahead of "self". For this data the test expects mode 1 and no
		// extra permission.
		server.update(DATA.replace("{\"self\"", "{\"deny_auth\":true,\"self\""));
		signIn(login);
		assertEquals("1 Authorization failed", answer);
		assertFalse(login.checkExtraPermission());

		server.update(DATA);
		// The token is read before the granted sign-in, so the last assertion shows that the
		// sign-in replaced it.
		String token = login.getAccessTokenString();
		assertTrue(signIn(login).contains("scope=comments+relationships+likes"));
		assertEquals("0 Loged In", answer);
		assertTrue(login.checkExtraPermission() && !token.equals(login.getAccessTokenString()));
	}

	@Test
	public void proCheck() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoginWithInstagram login = new LoginWithInstagram(a);
		SharedPreferences sp = a.getSharedPreferences("InAppData", 0);
		assertFalse(login.isProUserSub() || login.isProUserSubNew());
		sp.edit().clear().putInt("engagement_pack", 1).commit();
		assertTrue(login.isProUserSub() && !login.isProUserSubNew());
		// Only an engagement_pack value of 1 counts. A value of 2 turns the flag off.
		sp.edit().putInt("engagement_pack", 2).commit();
		assertFalse(login.isProUserSub());
		sp.edit().clear().putInt("pro_subscribe", 1).commit();
		assertTrue(login.isProUserSub() && login.isProUserSubNew());
	}
}
