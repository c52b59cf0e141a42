// Stand-in server's data (users, follows, follow requests, blocks, media, Facebook friends) read from its JSON data file, and the API's JSON shapes built from it
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {

	static final int INLINE_LIKES = 4, INLINE_COMMENTS = 8;

	static class Media {
		String id, owner, caption;
		long created;
		Set<String> likes = new LinkedHashSet<String>();
		JsonArray comments = new JsonArray();
		JsonObject location;
	}

	static final Comparator<Media> NEWEST = new Comparator<Media>() {
		public int compare(Media a, Media b) {
			if (a.created != b.created)
				return a.created > b.created ? -1 : 1;
			return b.id.compareTo(a.id);
		}
	};

	String base = "";
	String self;
	boolean denyAuth;
	String renderKey;
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();
	final Map<String, Set<String>> requests = new LinkedHashMap<String, Set<String>>();
	final Map<String, Set<String>> blocks = new LinkedHashMap<String, Set<String>>();
	final List<Media> media = new ArrayList<Media>();
	JsonObject facebook;
	final Set<String> rendered = new LinkedHashSet<String>();

	State(String json) {
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		self = str(root, "self", "");
		denyAuth = root.has("deny_auth") && root.get("deny_auth").getAsBoolean();
		renderKey = str(root, "render_key", "YOUR_HMAC_KEY");
		if (root.has("users"))
			for (JsonElement e : root.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				users.put(u.get("id").getAsString(), u);
			}
		pairs(root.get("follows"), follows);
		pairs(root.get("requests"), requests);
		pairs(root.get("blocks"), blocks);
		if (root.has("media"))
			for (JsonElement e : root.getAsJsonArray("media")) {
				JsonObject o = e.getAsJsonObject();
				Media m = new Media();
				m.id = o.get("id").getAsString();
				m.owner = o.get("owner").getAsString();
				m.created = o.has("created_time") ? o.get("created_time").getAsLong() : 0;
				m.caption = str(o, "caption", null);
				if (o.has("likes"))
					for (JsonElement l : o.getAsJsonArray("likes"))
						m.likes.add(l.getAsString());
				if (o.has("comments"))
					for (JsonElement c : o.getAsJsonArray("comments")) {
						JsonObject co = c.getAsJsonObject().deepCopy();
						if (!co.has("id"))
							co.addProperty("id", m.id + "_c" + m.comments.size());
						if (!co.has("created_time"))
							co.addProperty("created_time", m.created);
						m.comments.add(co);
					}
				if (o.has("location") && o.get("location").isJsonObject()) {
					JsonObject l = o.getAsJsonObject("location");
					m.location = new JsonObject();
					m.location.add("latitude", l.has("lat") ? l.get("lat") : l.get("latitude"));
					m.location.add("longitude", l.has("lng") ? l.get("lng") : l.get("longitude"));
					m.location.addProperty("name", str(l, "name", ""));
					m.location.addProperty("id", str(l, "id", "loc_" + m.id));
				}
				media.add(m);
			}
		facebook = root.has("facebook") ? root.getAsJsonObject("facebook") : new JsonObject();
	}

	private static String str(JsonObject o, String key, String def) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
	}

	/** Reads {"a": ["b", ...]} or [["a", "b"], ...] as a -> {b, ...}. */
	private static void pairs(JsonElement e, Map<String, Set<String>> into) {
		if (e == null || e.isJsonNull())
			return;
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				for (JsonElement to : en.getValue().getAsJsonArray())
					set(into, en.getKey()).add(to.getAsString());
		} else {
			for (JsonElement p : e.getAsJsonArray()) {
				JsonArray a = p.getAsJsonArray();
				set(into, a.get(0).getAsString()).add(a.get(1).getAsString());
			}
		}
	}

	private static Set<String> set(Map<String, Set<String>> m, String key) {
		Set<String> s = m.get(key);
		if (s == null)
			m.put(key, s = new LinkedHashSet<String>());
		return s;
	}

	static boolean has(Map<String, Set<String>> m, String a, String b) {
		Set<String> s = m.get(a);
		return s != null && s.contains(b);
	}

	boolean isPrivate(String id) {
		JsonObject u = users.get(id);
		return u != null && u.has("private") && u.get("private").getAsBoolean();
	}

	/** Whether viewer may see id's media and lists: not blocked by id, and id public, own or followed. */
	boolean canSee(String viewer, String id) {
		return !has(blocks, id, viewer) && (!isPrivate(id) || viewer.equals(id) || has(follows, viewer, id));
	}

	String outgoing(String a, String b) {
		return has(follows, a, b) ? "follows" : has(requests, a, b) ? "requested" : "none";
	}

	String incoming(String a, String b) {
		return has(follows, b, a) ? "followed_by" : has(requests, b, a) ? "requested_by" : "none";
	}

	/** Applies a relationship action of a towards b; false for an unknown action. */
	boolean act(String a, String b, String action) {
		if ("follow".equals(action)) {
			if (!has(follows, a, b)) {
				if (isPrivate(b))
					set(requests, a).add(b);
				else
					set(follows, a).add(b);
			}
		} else if ("unfollow".equals(action)) {
			set(follows, a).remove(b);
			set(requests, a).remove(b);
		} else if ("block".equals(action)) {
			set(blocks, a).add(b);
			set(follows, a).remove(b);
			set(follows, b).remove(a);
			set(requests, a).remove(b);
			set(requests, b).remove(a);
		} else if ("unblock".equals(action)) {
			set(blocks, a).remove(b);
		} else {
			return false;
		}
		return true;
	}

	List<String> followersOf(String id) {
		List<String> out = new ArrayList<String>();
		for (String u : users.keySet())
			if (has(follows, u, id))
				out.add(u);
		return out;
	}

	List<String> followsOf(String id) {
		List<String> out = new ArrayList<String>();
		if (follows.containsKey(id))
			for (String u : follows.get(id))
				if (users.containsKey(u))
					out.add(u);
		return out;
	}

	Media media(String id) {
		for (Media m : media)
			if (m.id.equals(id))
				return m;
		return null;
	}

	String img(String key, int size) {
		return base + "/img/" + key + "-" + size + ".png";
	}

	JsonObject user(String id) {
		JsonObject u = users.get(id);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("username", str(u, "username", "user" + id));
		o.addProperty("full_name", str(u, "full_name", ""));
		o.addProperty("profile_picture", str(u, "profile_picture", img("u" + id, 150)));
		o.addProperty("bio", str(u, "bio", ""));
		o.addProperty("website", str(u, "website", ""));
		return o;
	}

	JsonObject userInfo(String id) {
		int n = 0;
		for (Media m : media)
			if (m.owner.equals(id))
				n++;
		JsonObject counts = new JsonObject();
		counts.addProperty("media", n);
		counts.addProperty("follows", followsOf(id).size());
		counts.addProperty("followed_by", followersOf(id).size());
		JsonObject o = user(id);
		o.add("counts", counts);
		return o;
	}

	JsonObject comment(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.get("id").getAsString());
		o.addProperty("created_time", c.get("created_time").getAsString());
		o.addProperty("text", str(c, "text", ""));
		o.add("from", user(c.get("from").getAsString()));
		return o;
	}

	JsonArray likers(Media m, int max) {
		JsonArray a = new JsonArray();
		for (String l : m.likes)
			if (users.containsKey(l) && a.size() < max)
				a.add(user(l));
		return a;
	}

	JsonArray comments(Media m, int max) {
		JsonArray a = new JsonArray();
		for (JsonElement c : m.comments)
			if (users.containsKey(c.getAsJsonObject().get("from").getAsString()) && a.size() < max)
				a.add(comment(c.getAsJsonObject()));
		return a;
	}

	/**
	 * Fields Instagram also sent with each media item, such as tags, filter and users_in_photo,
	 * are left out.
	 */
	JsonObject media(Media m, String viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		// Every item is typed image with no videos field, whereas Instagram also returned video
		// items.
		o.addProperty("type", "image");
		o.addProperty("created_time", String.valueOf(m.created));
		o.addProperty("link", base + "/p/" + m.id + "/");
		o.add("user", user(m.owner));
		JsonObject images = new JsonObject();
		images.add("thumbnail", image(m.id, 150));
		images.add("low_resolution", image(m.id, 320));
		images.add("standard_resolution", image(m.id, 640));
		o.add("images", images);
		if (m.caption == null) {
			o.add("caption", JsonNull.INSTANCE);
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("id", m.id + "_caption");
			c.addProperty("created_time", String.valueOf(m.created));
			c.addProperty("text", m.caption);
			c.add("from", user(m.owner));
			o.add("caption", c);
		}
		int likeCount = likers(m, Integer.MAX_VALUE).size();
		JsonObject likes = new JsonObject();
		likes.addProperty("count", likeCount);
		likes.add("data", likers(m, INLINE_LIKES));
		o.add("likes", likes);
		JsonObject comments = new JsonObject();
		comments.addProperty("count", comments(m, Integer.MAX_VALUE).size());
		comments.add("data", comments(m, INLINE_COMMENTS));
		o.add("comments", comments);
		o.addProperty("user_has_liked", m.likes.contains(viewer));
		o.add("location", m.location == null ? JsonNull.INSTANCE : m.location);
		return o;
	}

	private JsonObject image(String id, int size) {
		JsonObject o = new JsonObject();
		o.addProperty("url", img(id, size));
		o.addProperty("width", size);
		o.addProperty("height", size);
		return o;
	}
}
