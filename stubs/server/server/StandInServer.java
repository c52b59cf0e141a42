// Stand-in for the Instagram API v1 and its OAuth authorize page, Facebook's Graph (me, me/friends) and the video render endpoint, answered from a JSON data file
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

	private static final int DEFAULT_COUNT = 20;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private State state;

	private static class Reply {
		int status;
		String type = "application/json; charset=utf-8", location;
		byte[] body = new byte[0];

		Reply(int status, String body) {
			this.status = status;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	private static class ApiError extends Exception {
		final String type;

		ApiError(String type, String message) {
			super(message);
			this.type = type;
		}
	}

	private StandInServer(int port, String json) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this);
		update(json);
	}

	/** Starts on the loopback address; port 0 takes any free port. */
	public static StandInServer start(int port, String json) throws IOException {
		StandInServer s = new StandInServer(port, json);
		s.http.start();
		return s;
	}

	public static StandInServer start(int port, Path dataFile) throws IOException {
		return start(port, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** Points the app's settings instagram.api, instagram.auth, facebook.graph and render.url here. */
	public void setSystemProperties() {
		System.setProperty("instagram.api", baseUrl() + "/v1");
		System.setProperty("instagram.auth", baseUrl() + "/oauth/authorize/");
		System.setProperty("facebook.graph", baseUrl() + "/graph");
		System.setProperty("render.url", baseUrl() + "/render/startRender");
	}

	/** Replaces the whole state with the given data file text. */
	public synchronized void update(String json) {
		state = new State(json);
		state.base = baseUrl();
	}

	/** Whether user a follows b ("follows"), has asked to ("requested"), or neither ("none"). */
	public synchronized String outgoing(String a, String b) {
		return state.outgoing(a, b);
	}

	public synchronized boolean liked(String mediaId, String user) {
		return state.media(mediaId).likes.contains(user);
	}

	/** Relationship action (follow, unfollow, block, unblock) of user a towards b. */
	public synchronized void act(String a, String b, String action) {
		state.act(a, b, action);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: StandInServer PORT DATA_FILE");
			System.exit(2);
		}
		StandInServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("stand-in server on " + s.baseUrl() + " (api " + s.baseUrl() + "/v1)");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getRawPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				r = image(path.substring(5));
			} else if (path.startsWith("/render")) {
				synchronized (this) {
					r = render(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("signature"), body);
				}
			} else {
				if ("POST".equals(ex.getRequestMethod()))
					q.putAll(params(body));
				synchronized (this) {
					r = route(ex.getRequestMethod(), path, q);
				}
			}
		} catch (Exception e) {
			r = new Reply(500, meta(500, "ServerError", String.valueOf(e)).toString());
		}
		if (r.location != null)
			ex.getResponseHeaders().set("Location", r.location);
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.body);
		out.close();
	}

	private Reply route(String method, String path, Map<String, String> q) {
		List<String> p = new ArrayList<String>();
		for (String s : path.split("/"))
			if (!s.isEmpty())
				p.add(decode(s));
		if (p.isEmpty())
			return notFound();
		if (p.get(0).equals("oauth") && p.size() == 2 && p.get(1).equals("authorize"))
			return authorize(q);
		if (p.get(0).equals("graph"))
			return graph(p.subList(1, p.size()));
		// Only users and media resources are served here; Instagram's tags and locations endpoints
		// get a 404.
		if (!p.get(0).equals("v1") || p.size() < 3)
			return notFound();
		try {
			return api(method, p.subList(1, p.size()), q);
		} catch (ApiError e) {
			return new Reply(400, meta(400, e.type, e.getMessage()).toString());
		}
	}

	private Reply api(String method, List<String> p, Map<String, String> q) throws ApiError {
		String token = q.get("access_token");
		if (token == null)
			throw new ApiError("OAuthAccessTokenException", "Missing access_token URL parameter.");
		// The viewer is whatever comes before the first dot of the token. Any token whose prefix
		// names a user in the data is accepted, whereas Instagram checked the whole token against
		// its own records.
		String viewer = token.split("\\.")[0];
		if (!state.users.containsKey(viewer))
			throw new ApiError("OAuthAccessTokenException", "The access_token provided is invalid.");
		boolean post = "POST".equals(method);
		int count = intParam(q, "count", DEFAULT_COUNT);
		if (count <= 0)
			count = DEFAULT_COUNT;
		String kind = p.get(0), id = p.get(1), rest = String.join("/", p.subList(2, p.size()));
		if (kind.equals("users")) {
			if (id.equals("self"))
				id = viewer;
			if (!state.users.containsKey(id))
				throw new ApiError("APINotFoundError", "this user does not exist");
			if (State.has(state.blocks, id, viewer))
				throw new ApiError("APINotAllowedError", "you cannot view this resource");
			if (rest.isEmpty() && !post)
				return ok(state.userInfo(id), null);
			if (rest.equals("relationship")) {
				// Only follow, unfollow, block and unblock are taken. Approve and ignore, which
				// Instagram also accepted for pending requests, end in a 400 here.
				if (post && !state.act(viewer, id, q.get("action")))
					throw new ApiError("APIInvalidParametersError", "Invalid action: " + q.get("action"));
				JsonObject d = new JsonObject();
				d.addProperty("outgoing_status", state.outgoing(viewer, id));
				if (!post)
					d.addProperty("incoming_status", state.incoming(viewer, id));
				d.addProperty("target_user_is_private", state.isPrivate(id));
				return ok(d, null);
			}
			if (post)
				return notFound();
			if (rest.equals("media/liked") || rest.equals("feed")) {
				List<State.Media> list = new ArrayList<State.Media>();
				for (State.Media m : state.media)
					if (state.canSee(viewer, m.owner) && (rest.equals("feed") ? m.owner.equals(id)
							|| State.has(state.follows, id, m.owner) : m.likes.contains(id)))
						list.add(m);
				return mediaPage(list, q, count, viewer, rest.equals("feed") ? "max_id" : "max_like_id",
						rest.equals("feed") ? "next_max_id" : "next_max_like_id");
			}
			if (!state.canSee(viewer, id))
				throw new ApiError("APINotAllowedError", "you cannot view this resource");
			if (rest.equals("follows") || rest.equals("followed-by")) {
				List<String> ids = rest.equals("follows") ? state.followsOf(id) : state.followersOf(id);
				int from = Math.min(ids.size(), Math.max(0, intParam(q, "cursor", 0)));
				int to = Math.min(ids.size(), from + count);
				JsonArray data = new JsonArray();
				for (String u : ids.subList(from, to))
					data.add(state.user(u));
				// Only next_cursor is given; Instagram's pagination also carried a ready next_url.
				JsonObject pg = new JsonObject();
				if (to < ids.size())
					pg.addProperty("next_cursor", String.valueOf(to));
				return ok(data, pg);
			}
			if (rest.equals("media/recent")) {
				List<State.Media> list = new ArrayList<State.Media>();
				for (State.Media m : state.media)
					if (m.owner.equals(id))
						list.add(m);
				return mediaPage(list, q, count, viewer, "max_id", "next_max_id");
			}
		} else if (kind.equals("media")) {
			State.Media m = state.media(id);
			if (m == null)
				throw new ApiError("APINotFoundError", "invalid media id");
			if (!state.canSee(viewer, m.owner))
				throw new ApiError("APINotAllowedError", "you cannot view this resource");
			if (rest.equals("likes")) {
				// A DELETE, which Instagram took as an unlike, is answered here like a GET and
				// removes no like.
				if (post) {
					m.likes.add(viewer);
					return ok(null, null);
				}
				return ok(state.likers(m, q.containsKey("count") ? count : Integer.MAX_VALUE), null);
			}
			if (rest.equals("comments") && !post)
				return ok(state.comments(m, q.containsKey("count") ? count : Integer.MAX_VALUE), null);
		}
		return notFound();
	}

	/** Newest first; the max id selects media older than the named one. */
	private Reply mediaPage(List<State.Media> list, Map<String, String> q, int count, String viewer, String maxKey, String nextKey) {
		list.sort(State.NEWEST);
		String maxId = q.get(maxKey);
		State.Media max = maxId == null ? null : state.media(maxId);
		List<State.Media> out = new ArrayList<State.Media>();
		for (State.Media m : list) {
			if (maxId != null && (max == null || State.NEWEST.compare(m, max) <= 0))
				continue;
			out.add(m);
		}
		JsonArray data = new JsonArray();
		for (State.Media m : out.subList(0, Math.min(count, out.size())))
			data.add(state.media(m, viewer));
		// Only the next id key is set; Instagram also sent a next_url for the following page.
		JsonObject pg = new JsonObject();
		if (out.size() > count)
			pg.addProperty(nextKey, out.get(count - 1).id);
		return ok(data, pg);
	}

	/**
	 * No login or consent page is shown. The request redirects at once, either with a fresh token
	 * for the data file's self user or with the access_denied error when deny_auth is set.
	 */
	private Reply authorize(Map<String, String> q) {
		String redirect = q.get("redirect_uri");
		if (q.get("client_id") == null || redirect == null)
			return new Reply(400, oauthError("You must include a valid client_id and redirect_uri."));
		if (!"token".equals(q.get("response_type")))
			return new Reply(400, oauthError("Unsupported response_type: " + q.get("response_type")));
		Reply r = new Reply(302, "");
		r.type = "text/html";
		if (state.denyAuth) {
			r.location = redirect + (redirect.contains("?") ? "&" : "?")
					+ "error_reason=user_denied&error=access_denied&error_description=The+user+denied+your+request.";
		} else {
			byte[] b = new byte[12];
			random.nextBytes(b);
			StringBuilder rest = new StringBuilder();
			for (byte x : b)
				rest.append(String.format("%02x", x));
			r.location = redirect + "#access_token=" + state.self + "." + rest;
		}
		return r;
	}

	private static String oauthError(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 400);
		o.addProperty("error_type", "OAuthException");
		o.addProperty("error_message", message);
		return o.toString();
	}

	/**
	 * No access_token is asked for or checked, while Facebook's Graph API refuses me and
	 * me/friends without one.
	 */
	private Reply graph(List<String> p) {
		String path = String.join("/", p);
		if (path.equals("me"))
			return new Reply(200, fbUser(state.facebook.has("me") ? state.facebook.getAsJsonObject("me") : new JsonObject()).toString());
		if (path.equals("me/friends")) {
			JsonArray data = new JsonArray();
			if (state.facebook.has("friends"))
				for (JsonElement f : state.facebook.getAsJsonArray("friends"))
					data.add(fbUser(f.getAsJsonObject()));
			JsonObject o = new JsonObject();
			o.add("data", data);
			return new Reply(200, o.toString());
		}
		JsonObject err = new JsonObject();
		err.addProperty("message", "Unknown path components: /" + path);
		err.addProperty("type", "OAuthException");
		err.addProperty("code", 2500);
		JsonObject o = new JsonObject();
		o.add("error", err);
		return new Reply(404, o.toString());
	}

	private JsonObject fbUser(JsonObject f) {
		String id = f.has("id") ? f.get("id").getAsString() : "0";
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", f.has("name") ? f.get("name").getAsString() : "");
		JsonElement pic = f.get("picture");
		if (pic == null || !pic.isJsonObject()) {
			JsonObject d = new JsonObject();
			d.addProperty("url", pic == null ? state.img(id, 100) : pic.getAsString());
			JsonObject w = new JsonObject();
			w.add("data", d);
			pic = w;
		}
		o.add("picture", pic);
		return o;
	}

	/**
	 * POST form field data = JSON with header signature = Base64 HMAC-SHA256 (render_key) of
	 * "endpoint=/LAST_PATH_PART|data=" + JSON. 400 for a missing or wrong part, meta.code 212
	 * for no photos, 211 for a user already rendered, else 200.
	 */
	private Reply render(String method, String path, String signature, String body) throws Exception {
		if (!"POST".equals(method))
			return new Reply(405, meta(405, "MethodNotAllowed", "POST only").toString());
		if (signature == null || signature.isEmpty())
			return new Reply(400, meta(400, "MissingSignature", "missing signature header").toString());
		String json = params(body).get("data");
		if (json == null)
			return new Reply(400, meta(400, "MissingField", "missing form field data").toString());
		JsonObject data;
		try {
			data = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return new Reply(400, meta(400, "InvalidData", "data is not a JSON object").toString());
		}
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(state.renderKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String endpoint = path.substring(path.lastIndexOf('/'));
		String expected = Base64.getEncoder().encodeToString(
				mac.doFinal(("endpoint=" + endpoint + "|data=" + json).getBytes(StandardCharsets.UTF_8)));
		if (!expected.equals(signature.trim()))
			return new Reply(400, meta(400, "InvalidSignature", "signature does not match data").toString());
		for (String f : new String[] { "email", "username", "userID", "photos", "locale" })
			if (!data.has(f) || data.get(f).isJsonNull())
				return new Reply(400, meta(400, "MissingField", "missing field " + f).toString());
		if (!data.get("photos").isJsonArray())
			return new Reply(400, meta(400, "InvalidData", "photos is not a list").toString());
		JsonObject answer;
		if (data.getAsJsonArray("photos").size() == 0) {
			answer = meta(212, null, "no photos to render");
		} else if (!state.rendered.add(data.get("userID").getAsString())) {
			answer = meta(211, null, "video already rendered for " + data.get("userID").getAsString());
		} else {
			answer = meta(200, null, null);
			JsonObject d = new JsonObject();
			d.addProperty("userID", data.get("userID").getAsString());
			d.addProperty("email", data.get("email").getAsString());
			d.addProperty("photos", data.getAsJsonArray("photos").size());
			answer.add("data", d);
		}
		return new Reply(200, answer.toString());
	}

	/** A solid-colour PNG for KEY-SIZE.png, its colour taken from KEY. */
	private Reply image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			String key = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
			int size = 150, dash = key.lastIndexOf('-');
			if (dash > 0 && key.substring(dash + 1).matches("\\d{1,4}")) {
				size = Math.max(1, Math.min(1024, Integer.parseInt(key.substring(dash + 1))));
				key = key.substring(0, dash);
			}
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(name, png);
		}
		Reply r = new Reply(200, "");
		r.type = "image/png";
		r.body = png;
		return r;
	}

	private static Reply ok(JsonElement data, JsonObject pagination) {
		JsonObject o = new JsonObject();
		if (pagination != null)
			o.add("pagination", pagination);
		o.add("meta", meta(200, null, null).getAsJsonObject("meta"));
		o.add("data", data);
		return new Reply(200, o.toString());
	}

	private static Reply notFound() {
		return new Reply(404, meta(404, "APINotFoundError", "no such endpoint").toString());
	}

	private static JsonObject meta(int code, String type, String message) {
		JsonObject m = new JsonObject();
		if (type != null)
			m.addProperty("error_type", type);
		m.addProperty("code", code);
		if (message != null)
			m.addProperty("error_message", message);
		JsonObject o = new JsonObject();
		o.add("meta", m);
		return o;
	}

	/** Form or query parameters; empty values count as absent. */
	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				String k = decode(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : decode(kv.substring(eq + 1));
				if (!k.isEmpty() && !v.isEmpty())
					m.put(k, v);
			}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int intParam(Map<String, String> q, String key, int def) {
		try {
			return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
