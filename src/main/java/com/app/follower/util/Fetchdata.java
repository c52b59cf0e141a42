/*
 * Static helpers that call the remote API using credentials held in MyProfile's static fields,
 * which must be filled before any call. setRelationship sends an action for a user id and returns
 * the raw response. getDetail reads the stored user id, fetches that user's info and writes the
 * follows count back into MyProfile. Every failure is caught and printed, so callers see only a
 * null result or an unchanged field.
 */
package com.app.follower.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.instagram.IGramException;
import com.app.instagram.Instagram;
import com.app.oauth.exception.InvalidClientException;
import com.app.oauth.exception.InvalidGrantException;
import com.app.oauth.exception.InvalidRequestException;
import com.app.oauth.exception.InvalidScopeException;
import com.app.oauth.exception.InvalidTokenTypeException;
import com.app.oauth.exception.OAuthException;
import com.app.oauth.exception.UnauthorizedClientException;
import com.app.oauth.exception.UnsupportedGrantTypeException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Fetchdata {
	public static String setRelationship(String uid,String action){
		// A new client is built per call, so it uses whatever MyProfile token is current at that
		// moment.
		Instagram igram = new Instagram(MyProfile.clientId, MyProfile.clientSecret,MyProfile.maccessToken, MyProfile.redirectUri);
		String s = null;
		try {
			Log.i("Uid", "UID "+uid);
			s = igram.setUsersRelationship(uid,action);
		} catch (InvalidRequestException e) {
			e.printStackTrace();
		} catch (InvalidClientException e) {
			e.printStackTrace();
		} catch (InvalidGrantException e) {
			e.printStackTrace();
		} catch (UnauthorizedClientException e) {
			e.printStackTrace();
		} catch (UnsupportedGrantTypeException e) {
			e.printStackTrace();
		} catch (InvalidScopeException e) {
			e.printStackTrace();
		} catch (InvalidTokenTypeException e) {
			e.printStackTrace();
		} catch (IGramException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still null if setUsersRelationship threw, since s is assigned only on success.
		return s;
	}

	/**
	 * The context-taking overload delegates directly, so both forms behave the same.
	 */
	public static String setRelationship(String uid, String action, Context context) {
		return setRelationship(uid, action);
	}
	
	public static void getDetail(Context context)
	{
		Instagram igram = new Instagram(MyProfile.clientId, MyProfile.clientSecret,MyProfile.maccessToken, MyProfile.redirectUri);
		String s = null;
		try {
			SharedPreferences pref = context.getSharedPreferences("AuthoUser", Context.MODE_PRIVATE);
			// Null if no user id was saved under "userid"; that null goes straight to getUserInfo.
			String uid = pref.getString("userid", null);
			s = igram.getUserInfo(uid);
			JSONObject root;
			try {
				root = new JSONObject(s);
				// Expects a body like {"data":{"counts":{"follows":N}}}; getString returns N as
				// text, e.g. "42". Any missing key throws JSONException, which leaves
				// MyProfile.follo at its previous value.
				MyProfile.follo =root.getJSONObject("data").getJSONObject("counts").getString("follows");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (InvalidRequestException e) {
			e.printStackTrace();
		} catch (InvalidClientException e) {
			e.printStackTrace();
		} catch (InvalidGrantException e) {
			e.printStackTrace();
		} catch (UnauthorizedClientException e) {
			e.printStackTrace();
		} catch (UnsupportedGrantTypeException e) {
			e.printStackTrace();
		} catch (InvalidScopeException e) {
			e.printStackTrace();
		} catch (InvalidTokenTypeException e) {
			e.printStackTrace();
		} catch (IGramException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
