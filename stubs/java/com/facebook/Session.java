// Stand-in for the Facebook SDK's Session: sign-in succeeds at once as the stand-in user with a made-up token kept on the device.
package com.facebook;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Session {
	private static final String PREFS = "com.facebook.SessionStandIn";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_STATE = "com.facebook.Session.state";
	private static final String KEY_SAVED_TOKEN = "com.facebook.Session.token";
	private static Session activeSession;

	private final Context context;
	private SessionState state;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public Session(Context context) {
		this.context = context.getApplicationContext();
		accessToken = prefs().getString(KEY_TOKEN, null);
		state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Without the login UI only a cached token opens the session; otherwise it returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED)
			return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * No login UI appears. A missing token is replaced by a random one saved in this stub's own
	 * preferences, and the callback runs synchronously, while the SDK posts state changes later.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (accessToken == null) {
			accessToken = "standin-" + UUID.randomUUID().toString();
			prefs().edit().putString(KEY_TOKEN, accessToken).commit();
		}
		state = SessionState.OPENED;
		if (openRequest != null && openRequest.callback != null)
			openRequest.callback.call(this, state, null);
	}

	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		// tokenCache and callback are ignored. Only the token and state strings that saveSession
		// wrote are read back.
		if (bundle == null || bundle.getString(KEY_SAVED_TOKEN) == null)
			return null;
		Session session = new Session(context);
		session.accessToken = bundle.getString(KEY_SAVED_TOKEN);
		session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.accessToken != null) {
			bundle.putString(KEY_SAVED_TOKEN, session.accessToken);
			bundle.putString(KEY_STATE, session.state.name());
		}
	}

	/**
	 * The stand-in starts no sign-in activity, so no result is ever its own.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		prefs().edit().remove(KEY_TOKEN).commit();
		accessToken = null;
		state = SessionState.CLOSED;
	}
}
