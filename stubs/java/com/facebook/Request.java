// Stand-in for the Facebook SDK's Request: sends a Graph request to the facebook.graph base URL off the main thread and answers on it.
package com.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {
	private static final String TAG = "Request";

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null)
					callback.onCompleted(usersOf(response.getGraphObject()), response);
			}
		});
	}

	private static List<GraphUser> usersOf(GraphObject graphObject) {
		JSONArray data = graphObject != null ? graphObject.getInnerJSONObject().optJSONArray("data") : null;
		if (data == null)
			return null;
		List<GraphUser> users = new ArrayList<GraphUser>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject user = data.optJSONObject(i);
			if (user != null)
				users.add(new GraphUser(user));
		}
		return users;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		// Each request is sent as its own HTTP call, in turn, on a plain thread, and each callback
		// is posted to the main looper. The SDK sends several requests as one batch call.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final Request request : requests) {
					final Response response = request.execute();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (request.callback != null)
								request.callback.onCompleted(response);
						}
					});
				}
			}
		}).start();
	}

	private Response execute() {
		String token = session != null ? session.getAccessToken() : null;
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (value != null)
					query.append(key).append('=').append(URLEncoder.encode(value.toString(), "UTF-8")).append('&');
			}
			// In this stub the Graph base URL can be swapped through the facebook.graph system
			// property, which the SDK does not read.
			String url = System.getProperty("facebook.graph", "https://graph.facebook.com") + "/" + graphPath + "?" + query;
			Log.d(TAG, httpMethod + " " + url + (Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
					? "access_token=" + token : "access_token=ACCESS_TOKEN_REMOVED"));
			if (token != null)
				url += "access_token=" + URLEncoder.encode(token, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(httpMethod.name());
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			if (in != null)
				in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (code >= 400 || json.has("error")) {
				Log.w(TAG, graphPath + " answered " + code + ": " + json);
				// An error gives a Response whose graph object is null and which carries no error
				// details, unlike the SDK, which reports a FacebookRequestError.
				return new Response(null);
			}
			return new Response(new GraphObject(json));
		} catch (Exception e) {
			Log.w(TAG, graphPath + " failed", e);
			return new Response(null);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
