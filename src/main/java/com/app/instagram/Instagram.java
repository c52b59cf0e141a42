/*
 * Client for Instagram API v1 endpoints. Each public method builds a path and name-value pairs and
 * passes them to request, which adds the access token, sends the call and returns the body text.
 * GET calls put the query in the URL, while POST calls send it as a form body. Null values and
 * zero counts are left out of the query. The base URL can be overridden with the instagram.api
 * system property.
 */
package com.app.instagram;

import com.app.oauth.exception.InvalidRequestException;
import com.app.oauth.exception.OAuthException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Instagram API v1 client. Each call returns the answer body, error bodies included.
 */
public class Instagram {

	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String redirectUri;

	public Instagram(String clientId, String clientSecret, String accessToken, String redirectUri) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.accessToken = accessToken;
		this.redirectUri = redirectUri;
	}

	public String getUserInfo(String userId) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/" + enc(userId) + "/");
	}

	public String getUsersFollows(String userId, int count, String cursor) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/" + enc(userId) + "/follows", "count", num(count), "cursor", cursor);
	}

	public String getUsersFollowsBy(String userId, int count, String cursor) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/" + enc(userId) + "/followed-by", "count", num(count), "cursor", cursor);
	}

	public String getUsersMediaRecent(String userId, int count, String maxTimestamp, String minTimestamp,
			String minId, String maxId) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/" + enc(userId) + "/media/recent", "count", num(count),
				"max_timestamp", maxTimestamp, "min_timestamp", minTimestamp, "min_id", minId, "max_id", maxId);
	}

	public String getUsersFeedLiked(int count, String maxLikeId) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/self/media/liked", "count", num(count), "max_like_id", maxLikeId);
	}

	public String getSelfFeed(int count, String minId, String maxId) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/self/feed", "count", num(count), "min_id", minId, "max_id", maxId);
	}

	public String getMediaLike(String mediaId, int count) throws OAuthException, IGramException, IOException {
		return request("GET", "/media/" + enc(mediaId) + "/likes", "count", num(count));
	}

	/**
	 * This overload sends a POST to the likes path, while the two-argument overload sends a GET
	 * that lists the likes.
	 */
	public String getMediaLike(String mediaId) throws OAuthException, IGramException, IOException {
		return request("POST", "/media/" + enc(mediaId) + "/likes");
	}

	public String getMediaComment(String mediaId, int count) throws OAuthException, IGramException, IOException {
		return request("GET", "/media/" + enc(mediaId) + "/comments", "count", num(count));
	}

	public String getUsersRelationship(String userId) throws OAuthException, IGramException, IOException {
		return request("GET", "/users/" + enc(userId) + "/relationship");
	}

	/**
	 * action is sent as a form field in the POST body; a null action is left out.
	 */
	public String setUsersRelationship(String userId, String action) throws OAuthException, IGramException, IOException {
		return request("POST", "/users/" + enc(userId) + "/relationship", "action", action);
	}

	/**
	 * Zero means the count parameter is omitted from the query. For example, num(0) is null and
	 * num(20) is "20".
	 */
	private static String num(int n) {
		return n == 0 ? null : String.valueOf(n);
	}

	private static String enc(String s) throws IOException {
		// String.valueOf turns a null id into the text "null" instead of failing. UTF-8 form
		// encoding keeps reserved characters from splitting the path or query: a space becomes +
		// and a slash becomes %2F.
		return URLEncoder.encode(String.valueOf(s), "UTF-8");
	}

	private String request(String method, String path, String... params)
			throws OAuthException, IGramException, IOException {
		// Every call needs a token; without one, the call fails before any connection is opened.
		if (accessToken == null)
			throw new InvalidRequestException("access_token missing");
		StringBuilder query = new StringBuilder("access_token=" + enc(accessToken));
		// params must come as name, value pairs. Pairs with a null value are skipped: (count,
		// null, cursor, abc) adds only &cursor=abc.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null)
				query.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		}
		String base = System.getProperty("instagram.api", LoginWithInstagram.API_URL);
		boolean post = "POST".equals(method);
		// For POST the URL carries no query, because the token and parameters go in the body
		// instead.
		URL url = new URL(base + path + (post ? "" : "?" + query));
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try {
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			con.setRequestMethod(method);
			if (post) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			int code = con.getResponseCode();
			// Codes of 400 and above read the error stream, so an API error body is returned like
			// any other result and callers must check the body themselves.
			InputStream is = code >= 400 ? con.getErrorStream() : con.getInputStream();
			if (is == null)
				throw new IGramException("HTTP " + code + " without body from " + path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
			is.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return bos.toString("UTF-8");
		} finally {
			// The connection is released on every path, including when an exception is thrown.
			con.disconnect();
		}
	}
}
