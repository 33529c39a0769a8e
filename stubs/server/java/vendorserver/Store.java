// Replacement for the vendor API server the app talks to; it can't be had here. This part holds the state and answers each m method.
package vendorserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.baidu.mapapi.CoordinateConvert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
	/** A failure answered as {"result":0,"error_info":code}; the codes match R.array.error_code. */
	static final class ApiError extends RuntimeException {
		final int code;

		ApiError(int code) {
			super("error " + code);
			this.code = code;
		}
	}

	static final int BAD_PARAMS = 1, NOT_FOUND = 2, EXISTS = 3, NOT_AUTHORISED = 6;

	private final Path seed;
	final String base;
	private JSONObject st;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, byte[]> downloads = new HashMap<>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<>();
	private String lastPath;
	private final SecureRandom random = new SecureRandom();

	Store(Path seed, String base) {
		this.seed = seed;
		this.base = base;
		reset();
	}

	synchronized void reset() {
		try {
			st = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
			files.clear();
			downloads.clear();
			lastParams.clear();
			lastPath = null;
			for (JSONObject pic : list(st, "pictures"))
				files.put(pic.getString("sn"), jpeg(pic.optString("color", "#888888"), "avatar".equals(pic.optString("category"))));
			JSONObject rel = st.getJSONObject("release");
			downloads.put(rel.getString("apk"), apk(rel));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot load seed " + seed, e);
		}
	}

	// ---- access for tests (through VendorServer) ----

	synchronized String admin(String op, String arg) {
		JSONObject out = new JSONObject();
		try {
			if ("reset".equals(op)) {
				reset();
			} else if ("state".equals(op)) {
				return st.toString();
			} else if ("last".equals(op)) {
				out.put("path", lastPath == null ? "" : lastPath);
				Map<String, String> p = lastParams.get(arg);
				out.put("params", p == null ? new JSONObject() : new JSONObject(p));
			} else if ("approve".equals(op)) {
				approveClaim(arg);
			} else if ("notice".equals(op)) {
				st.getJSONArray("notices").put(new JSONObject(arg).put("id", nextId()));
			} else if ("release_code".equals(op)) {
				st.getJSONObject("release").put("version_code", Integer.parseInt(arg));
			}
			out.put("ok", 1);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	synchronized byte[] file(String sn) {
		return files.get(sn);
	}

	synchronized byte[] download(String name) {
		return downloads.get(name);
	}

	// ---- API entry ----

	/** Answers one API request; file is the multipart "photo" part or null. */
	synchronized String api(String path, Map<String, String> p, byte[] file) {
		String m = p.getOrDefault("m", "");
		lastPath = path;
		lastParams.put(m, new LinkedHashMap<>(p));
		JSONObject out = new JSONObject();
		try {
			try {
				JSONObject data = call(m, p, file);
				out.put("result", 1);
				out.put("data", data);
			} catch (ApiError e) {
				out.put("result", 0);
				out.put("error_info", e.code);
				out.put("error_msg", st.getJSONObject("errors").optString(String.valueOf(e.code)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	private JSONObject call(String m, Map<String, String> p, byte[] file) throws JSONException {
		switch (m) {
			case "vendor_login": return login(p);
			case "vendor_detail": return obj("vendor_detail", vendorJson(owned(p), true));
			case "vendor_update": return update(p);
			case "vendor_story": return story(p);
			case "vendor_menu": return menu(p);
			case "vendor_activity": return activity(p);
			case "vendor_upload": return upload(p, file, true);
			case "vendor_signup_upload": return upload(p, file, false);
			case "vendor_pictures": return pictures(p);
			case "vendor_owner_msg": return ownerMsg(p);
			case "vendor_analysis": return analysis(p);
			case "vendor_search": return search(p);
			case "vendor_signup": return signup(p);
			case "vendor_password": return password(p);
			case "advice": return advice(p);
			case "getlocation": return location(p);
			case "crash_msg": return crashMsg(p);
			case "vendor_common_types": return commonTypes();
			case "release_info": return releaseInfo(p);
			default: throw new ApiError(BAD_PARAMS);
		}
	}

	// ---- accounts and sessions ----

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject acc;
		String token;
		if ("1".equals(p.get("auto"))) {
			acc = session(p);
			token = p.get("token");
		} else {
			acc = find("accounts", "phone", p.get("phone"));
			if (acc == null || !acc.getString("password").equalsIgnoreCase(str(p, "password")))
				throw new ApiError(NOT_AUTHORISED);
			token = null;
		}
		JSONArray vendors = new JSONArray();
		for (String vid : strings(acc.getJSONArray("vids")))
			vendors.put(vendorJson(find("vendors", "vid", vid), false));
		if (!"active".equals(acc.getString("status")) || vendors.length() == 0)
			throw new ApiError(NOT_AUTHORISED);
		if (token == null)
			token = newToken(acc);
		return obj("vendor_login", obj("token", token, "vendors", vendors));
	}

	private String newToken(JSONObject acc) throws JSONException {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		st.getJSONObject("sessions").put(token, acc.getString("account_id"));
		return token;
	}

	/** The account of a valid token, or null when no token was sent; a wrong token is not authorised. */
	private JSONObject sessionOrNull(Map<String, String> p) throws JSONException {
		String token = str(p, "token");
		if (token.isEmpty() || "null".equals(token))
			return null;
		String id = st.getJSONObject("sessions").optString(token, null);
		JSONObject acc = id == null ? null : find("accounts", "account_id", id);
		if (acc == null)
			throw new ApiError(NOT_AUTHORISED);
		return acc;
	}

	private JSONObject session(Map<String, String> p) throws JSONException {
		JSONObject acc = sessionOrNull(p);
		if (acc == null)
			throw new ApiError(NOT_AUTHORISED);
		return acc;
	}

	/** The vendor named by vid, which the token's account must own. */
	private JSONObject owned(Map<String, String> p) throws JSONException {
		JSONObject acc = session(p);
		JSONObject v = find("vendors", "vid", p.get("vid"));
		if (v == null)
			throw new ApiError(NOT_FOUND);
		if (!strings(acc.getJSONArray("vids")).contains(v.getString("vid")))
			throw new ApiError(NOT_AUTHORISED);
		return v;
	}

	private JSONObject password(Map<String, String> p) throws JSONException {
		JSONObject acc = session(p);
		String pwd = str(p, "password");
		if (!acc.getString("password").equalsIgnoreCase(str(p, "oldpassword")) || !pwd.matches("[0-9a-fA-F]{32}"))
			throw new ApiError(BAD_PARAMS);
		acc.put("password", pwd.toLowerCase());
		JSONObject sessions = st.getJSONObject("sessions");
		for (String t : keys(sessions))
			if (sessions.getString(t).equals(acc.getString("account_id")))
				sessions.remove(t);
		return obj("vendor_password", obj("token", newToken(acc)));
	}

	// ---- vendor ----

	JSONObject vendorJson(JSONObject v, boolean full) throws JSONException {
		String vid = v.getString("vid");
		JSONObject o = obj("vid", vid, "name", v.optString("name"), "tel_phone", v.optString("tel_phone"),
				"subcate_id", v.optString("subcate_id"), "subcate_name", cuisineName(v.optString("subcate_id")),
				"feature", v.optString("feature"), "traffic", v.optString("traffic"),
				"avg_price", v.optString("avg_price"), "onbusiness", v.optString("onbusiness"),
				"is_check", v.optString("owner").isEmpty() ? 0 : 1,
				"location", obj("lat", v.optDouble("lat", 0), "lon", v.optDouble("lon", 0), "desc", v.optString("address")));
		if (full) {
			// the detail's point is the map's, which the edit screen opens the map at and converts back when it saves
			o.getJSONObject("location").put("lat", onMap(v.optDouble("lat", 0), CoordinateConvert.LAT_SHIFT)).put("lon", onMap(v.optDouble("lon", 0), CoordinateConvert.LNG_SHIFT));
			JSONObject story = v.optJSONObject("story");
			o.put("story", obj("id", story == null ? "" : story.optString("id"), "content", story == null ? "" : story.optString("content")));
			JSONArray menus = new JSONArray();
			for (JSONObject mi : reversed(list(v, "menus")))
				menus.put(obj("menuid", mi.getString("menuid"), "dishmenu", mi.getString("dishmenu")));
			o.put("menu", menus);
			List<String> dishes = strings(v.optJSONArray("dishes"));
			for (JSONObject mi : list(v, "menus"))
				for (String d : mi.getString("dishmenu").split(","))
					if (!d.isEmpty() && !dishes.contains(d))
						dishes.add(d);
			o.put("dishes", new JSONArray(dishes));
			JSONArray pics = new JSONArray();
			for (JSONObject pic : album(vid))
				pics.put(pictureJson(pic));
			o.put("pics", pics);
		}
		return o;
	}

	/** A stored (device) coordinate as the map shows it, shifted as the map stand-in converts; 0 (no point) stays 0. */
	private static double onMap(double degrees, int shift) {
		// The fixed micro-degree shift matches the CoordinateConvert class in this codebase,
		// whereas the Baidu SDK's own conversion from GPS (WGS-84) to its map coordinates varies
		// with position instead of adding a constant.
		return degrees == 0 ? 0 : (Math.round(degrees * 1E6) + shift) / 1E6;
	}

	private JSONObject update(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		if (p.containsKey("name") && str(p, "name").trim().isEmpty())
			throw new ApiError(BAD_PARAMS);
		String[][] fields = {{"name", "name"}, {"subcate_code", "subcate_id"}, {"tel", "tel_phone"}, {"address", "address"},
				{"feature", "feature"}, {"traffic", "traffic"}, {"avg_price", "avg_price"}, {"onbusiness", "onbusiness"}};
		for (String[] f : fields)
			if (p.get(f[0]) != null)
				v.put(f[1], p.get(f[0]).trim());
		double lat = num(p.get("lat")), lon = num(p.get("lon"));
		if (lat != 0 && lon != 0) {
			v.put("lat", lat);
			v.put("lon", lon);
		}
		return obj("vendor_update", obj("vid", v.getString("vid")));
	}

	private JSONObject story(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		if (!"3".equals(p.get("act")))
			throw new ApiError(BAD_PARAMS);
		JSONObject story = v.optJSONObject("story");
		if (story == null || story.optString("id").isEmpty()) {
			story = obj("id", nextId());
			v.put("story", story);
		}
		story.put("content", str(p, "content").trim());
		return obj("vendor_story", obj("id", story.getString("id")));
	}

	private JSONObject menu(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		JSONArray menus = v.getJSONArray("menus");
		if ("1".equals(p.get("act"))) {
			List<String> dishes = new ArrayList<>();
			for (String d : str(p, "dishes").split("[,，]"))
				if (!d.trim().isEmpty())
					dishes.add(d.trim());
			if (dishes.isEmpty())
				throw new ApiError(BAD_PARAMS);
			String id = nextId();
			menus.put(obj("menuid", id, "dishmenu", String.join(",", dishes)));
			return obj("id", id);
		}
		if ("2".equals(p.get("act"))) {
			if (!removeWhere(menus, "menuid", p.get("mid")))
				throw new ApiError(NOT_FOUND);
			return new JSONObject();
		}
		throw new ApiError(BAD_PARAMS);
	}

	// ---- news (vendor_activity) ----

	private JSONObject activity(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		String vid = v.getString("vid");
		String act = str(p, "act");
		if ("0".equals(act)) {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject n : reversed(list(st, "news")))
				if (n.getString("vid").equals(vid))
					items.add(n);
			JSONArray arr = new JSONArray();
			for (JSONObject n : page(items, p, 10))
				arr.put(newsJson(n));
			int times = v.optInt("broadcast_times");
			return obj("total_coupon", String.valueOf(items.size()),
					"balance", obj("desc", fmt(setting("balance_desc"), "n", times), "times", times), "activity", arr);
		}
		if ("2".equals(act)) {
			String id = p.get("id");
			JSONObject n = find("news", "id", id);
			if (n != null && n.getString("vid").equals(vid))
				removeWhere(st.getJSONArray("news"), "id", id);
			else if (!removePicture(vid, id))
				throw new ApiError(NOT_FOUND);
			return new JSONObject();
		}
		if (!"1".equals(act) && !"3".equals(act))
			throw new ApiError(BAD_PARAMS);
		JSONObject n;
		if ("3".equals(act)) {
			n = find("news", "id", p.get("id"));
			if (n == null || !n.getString("vid").equals(vid))
				throw new ApiError(NOT_FOUND);
			if (!"1".equals(editable(n)))
				return innerResult(0, setting("broadcast_locked"), n);
		} else {
			n = obj("id", "", "vid", vid, "boardcast", "1".equals(p.get("boardcast")) ? "1" : "0", "total_look", 0);
		}
		if (str(p, "content").trim().isEmpty())
			return innerResult(0, setting("content_empty"), null);
		boolean broadcast = "1".equals(n.getString("boardcast"));
		int sendCount = 0;
		if (broadcast) {
			JSONObject level = st.getJSONObject("catalogue").getJSONArray("speaker_level").getJSONObject(0);
			String code = pairs(str(p, "boardcast_params")).get(level.getString("key"));
			if (code == null || findIn(level.getJSONArray("items"), "code", code) == null)
				return innerResult(0, setting("range_missing"), null);
			sendCount = Integer.parseInt(code);
			if ("1".equals(act) && v.optInt("broadcast_times") <= 0)
				return innerResult(0, setting("balance_empty"), null);
		}
		List<String> sns = new ArrayList<>();
		for (String sn : str(p, "pictures_sn").split(","))
			if (files.containsKey(sn.trim()))
				sns.add(sn.trim());
		n.put("category", str(p, "category")).put("coupontype", str(p, "coupontype"))
				.put("boardcast_params", broadcast ? str(p, "boardcast_params") : "")
				.put("title", str(p, "title")).put("content", str(p, "content").trim())
				.put("btime", str(p, "btime")).put("etime", str(p, "etime"))
				.put("boardcast_check", broadcast ? "0" : "").put("boardcast_sendcount", sendCount)
				.put("pictures_sn", String.join(",", sns));
		if ("1".equals(act)) {
			n.put("id", nextId()).put("ctime", now());
			st.getJSONArray("news").put(n);
			if (broadcast)
				v.put("broadcast_times", v.optInt("broadcast_times") - 1);
		}
		return innerResult(1, "", n);
	}

	private JSONObject innerResult(int result, String msg, JSONObject news) throws JSONException {
		JSONObject r = obj("result", result, "msg", msg);
		if (result == 1)
			r.put("id", news.getString("id"));
		return obj("vendor_activity", r);
	}

	private static String editable(JSONObject n) {
		return !"1".equals(n.optString("boardcast")) || "0".equals(n.optString("boardcast_check")) ? "1" : "0";
	}

	private JSONObject newsJson(JSONObject n) throws JSONException {
		List<String> urls = new ArrayList<>(), sns = new ArrayList<>();
		for (String sn : n.optString("pictures_sn").split(","))
			if (files.containsKey(sn)) {
				sns.add(sn);
				urls.add(picUrl(sn, "normal"));
			}
		return obj("id", n.getString("id"), "coupontype", n.optString("coupontype"), "boardcast", n.optString("boardcast"),
				"title", n.optString("title"), "content", n.optString("content"), "btime", n.optString("btime"),
				"etime", n.optString("etime"), "ctime", n.optString("ctime"), "edit", editable(n),
				"total_look", String.valueOf(n.optInt("total_look")), "boardcast_check", n.optString("boardcast_check"),
				"boardcast_sendcount", n.optInt("boardcast_sendcount"),
				"pictures_url", String.join(",", urls), "pictures_sn", String.join(",", sns));
	}

	// ---- pictures ----

	private JSONObject upload(Map<String, String> p, byte[] file, boolean owner) throws JSONException {
		String vid = str(p, "vid");
		String category = "4";
		if (owner) {
			vid = owned(p).getString("vid");
			category = str(p, "category");
			if (!category.matches("[236]"))
				throw new ApiError(BAD_PARAMS);
		} else if ("null".equals(vid) || find("vendors", "vid", vid) == null) {
			vid = "";
		}
		if (file == null || file.length == 0)
			throw new ApiError(BAD_PARAMS);
		byte[] b = new byte[4];
		random.nextBytes(b);
		String sn = "u" + nextId() + hex(b);
		st.getJSONArray("pictures").put(obj("sn", sn, "vid", vid, "category", category, "dish", str(p, "dish"),
				"price", str(p, "price"), "ctime", now()));
		files.put(sn, file);
		return obj(owner ? "vendor_upload" : "vendor_signup_upload", obj("sn", sn, "pic_url", picUrl(sn, "normal")));
	}

	private JSONObject pictures(Map<String, String> p) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject pic : page(album(owned(p).getString("vid")), p, 12))
			arr.put(pictureJson(pic));
		return obj("vendor_pictures", arr);
	}

	/** Album pictures (category 6) of a vendor, newest first. */
	private List<JSONObject> album(String vid) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pic : reversed(list(st, "pictures")))
			if (pic.getString("vid").equals(vid) && "6".equals(pic.getString("category")))
				out.add(pic);
		return out;
	}

	private boolean removePicture(String vid, String sn) throws JSONException {
		JSONObject pic = find("pictures", "sn", sn);
		if (pic == null || !pic.getString("vid").equals(vid))
			return false;
		removeWhere(st.getJSONArray("pictures"), "sn", sn);
		files.remove(sn);
		return true;
	}

	private JSONObject pictureJson(JSONObject pic) throws JSONException {
		return obj("vendor_id", pic.getString("vid"), "pic_sn", pic.getString("sn"), "pic_url", picUrl(pic.getString("sn"), "normal"));
	}

	String picUrl(String sn, String size) {
		return base + "/pic/" + size + "/" + sn + ".jpg";
	}

	// ---- guest messages ----

	private JSONObject ownerMsg(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		String vid = v.getString("vid");
		if ("1".equals(p.get("act"))) {
			String subject = str(p, "subject_id"), replyTo = str(p, "reply_to");
			if (str(p, "content").trim().isEmpty())
				throw new ApiError(BAD_PARAMS);
			JSONObject top = subject.isEmpty() ? null : message(vid, subject);
			if ((top != null && !top.getString("subject_id").isEmpty()) || (!replyTo.isEmpty() && message(vid, replyTo) == null))
				throw new ApiError(NOT_FOUND);
			String id = nextId();
			st.getJSONArray("messages").put(obj("msg_id", id, "vid", vid, "subject_id", subject, "reply_to", replyTo,
					"author", "owner", "name", "", "avatar", "", "content", str(p, "content").trim(), "commit_time", now(), "read", true));
			return obj("vendor_owner_msg", obj("msg_id", id));
		}
		JSONArray arr = new JSONArray();
		if ("2".equals(p.get("type"))) {
			JSONObject top = message(vid, p.get("subject_id"));
			List<JSONObject> thread = new ArrayList<>();
			thread.add(top);
			thread.addAll(replies(top));
			for (JSONObject msg : page(thread, p, 10)) {
				msg.put("read", true);
				arr.put(messageJson(v, msg, false));
			}
			return obj("vendor_owner_msg", arr);
		}
		List<JSONObject> tops = new ArrayList<>();
		for (JSONObject msg : reversed(list(st, "messages")))
			if (msg.getString("vid").equals(vid) && msg.getString("subject_id").isEmpty())
				tops.add(msg);
		for (JSONObject msg : page(tops, p, 10))
			arr.put(messageJson(v, msg, true));
		return obj("msg_sum", tops.size(), "vendor_owner_msg", arr);
	}

	private JSONObject message(String vid, String id) throws JSONException {
		JSONObject msg = find("messages", "msg_id", id);
		if (msg == null || !msg.getString("vid").equals(vid))
			throw new ApiError(NOT_FOUND);
		return msg;
	}

	private List<JSONObject> replies(JSONObject top) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject msg : list(st, "messages"))
			if (msg.getString("subject_id").equals(top.getString("msg_id")))
				out.add(msg);
		return out;
	}

	private JSONObject messageJson(JSONObject v, JSONObject msg, boolean withReplies) throws JSONException {
		String name = "owner".equals(msg.getString("author")) ? v.optString("name") : msg.optString("name");
		String avatar = msg.optString("avatar");
		JSONArray reply = new JSONArray();
		List<JSONObject> replies = msg.getString("subject_id").isEmpty() ? replies(msg) : new ArrayList<>();
		if (withReplies)
			for (JSONObject r : replies)
				reply.put(messageJson(v, r, false));
		return obj("msg_id", msg.getString("msg_id"), "commit_time", msg.optString("commit_time"), "content", msg.optString("content"),
				"title", name, "name", name, "avatar", files.containsKey(avatar) ? picUrl(avatar, "small") : "",
				"count", replies.size(), "reply", reply);
	}

	// ---- statistics ----

	private int metric(JSONObject v, String metric, int week) throws JSONException {
		if ("messages".equals(metric) && week == 0) {
			int n = 0;
			for (JSONObject msg : list(st, "messages"))
				if (msg.getString("vid").equals(v.getString("vid")) && "customer".equals(msg.getString("author")))
					n++;
			return n;
		}
		JSONArray a = v.getJSONObject("stats").optJSONArray(metric);
		return a == null ? 0 : a.optInt(week);
	}

	/** Active vendors of the same cuisine, best first by the metric (null metric: all metrics summed). */
	private List<JSONObject> ranking(JSONObject v, String metric) throws JSONException {
		List<JSONObject> peers = new ArrayList<>();
		for (JSONObject o : list(st, "vendors"))
			if ("active".equals(o.optString("status")) && o.optString("subcate_id").equals(v.optString("subcate_id")))
				peers.add(o);
		Map<JSONObject, Integer> score = new HashMap<>();
		for (JSONObject o : peers) {
			int s = 0;
			for (JSONObject c : list(st, "stat_categories"))
				if (metric == null || metric.equals(c.getString("metric")))
					s += metric(o, c.getString("metric"), 0);
			score.put(o, s);
		}
		peers.sort((a, b) -> score.get(b) - score.get(a));
		return peers;
	}

	private JSONObject analysis(Map<String, String> p) throws JSONException {
		JSONObject v = owned(p);
		String vid = v.getString("vid"), cuisine = cuisineName(v.optString("subcate_id"));
		String category = p.getOrDefault("category", "0");
		if ("0".equals(category)) {
			JSONArray items = new JSONArray();
			for (JSONObject c : list(st, "stat_categories")) {
				String code = c.getString("code"), metric = c.getString("metric");
				List<JSONObject> rank = ranking(v, metric);
				String pos = String.valueOf(rank.indexOf(v) + 1), total = String.valueOf(rank.size());
				int n = metric(v, metric, 0), d = n - metric(v, metric, 1);
				String change = d > 0 ? fmt(setting("detail_up"), "d", d) : d < 0 ? fmt(setting("detail_down"), "d", -d) : setting("detail_same");
				JSONArray tags = new JSONArray()
						.put(obj("type", code, "content", fmt(setting("detail_rank"), "total", total, "cuisine", cuisine, "rank", pos),
								"keyword", new JSONArray().put(pos)))
						.put(obj("type", "0", "content", change, "keyword", new JSONArray().put(String.valueOf(Math.abs(d)))));
				items.put(obj("left", obj("type", code, "content", fmt(c.getString("left"), "n", n), "keyword", new JSONArray().put(String.valueOf(n))),
						"right", obj("type", code, "name", c.getString("name"), "rank", pos),
						"detail", obj("title", c.getString("detail_title"),
								"url", base + "/web/stat_detail.html?vid=" + vid + "&category=" + code, "items", tags)));
			}
			int newsCount = 0;
			for (JSONObject n : list(st, "news"))
				if (n.getString("vid").equals(vid))
					newsCount++;
			String tips = newsCount == 0 ? setting("tips_no_news") : fmt(setting("tips_news"), "n", newsCount);
			return obj("vendor_analysis", obj("banner", obj("name", setting("banner_name"),
					"val", String.valueOf(ranking(v, null).indexOf(v) + 1),
					"link", obj("name", setting("banner_link"), "url", base + "/web/stat_help.html")), "tips", tips, "items", items));
		}
		JSONObject c = find("stat_categories", "code", category);
		if (c == null)
			throw new ApiError(NOT_FOUND);
		List<JSONObject> rank = ranking(v, c.getString("metric"));
		String pos = String.valueOf(rank.indexOf(v) + 1), total = String.valueOf(rank.size());
		JSONArray vendors = new JSONArray();
		for (int i = 0; i < rank.size(); i++)
			vendors.put(vendorJson(rank.get(i), false).put("rank", String.valueOf(i + 1)));
		return obj("vendor_analysis", obj("title", fmt(c.getString("title"), "cuisine", cuisine), "tips", c.getString("tips"),
				"banner", obj("content", fmt(setting("ranking_banner"), "total", total, "cuisine", cuisine, "rank", pos),
						"keyword", new JSONArray().put(pos).put(total)), "vendors", vendors));
	}

	// ---- search, claims, location ----

	private JSONObject search(Map<String, String> p) throws JSONException {
		String keyword = str(p, "keyword").trim();
		double lat = num(p.get("lat")), lon = num(p.get("lon"));
		boolean located = lat != 0 && lon != 0;
		double radius = st.getJSONObject("settings").getDouble("search_radius_km");
		List<JSONObject> hits = new ArrayList<>();
		Map<JSONObject, Double> dist = new HashMap<>();
		for (JSONObject v : list(st, "vendors")) {
			if (!"active".equals(v.optString("status")))
				continue;
			double d = located ? km(lat, lon, v.optDouble("lat", 0), v.optDouble("lon", 0)) : 0;
			String text = v.optString("name") + " " + v.optString("address") + " " + cuisineName(v.optString("subcate_id"));
			if (keyword.isEmpty() ? d <= radius : text.contains(keyword)) {
				hits.add(v);
				dist.put(v, d);
			}
		}
		hits.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
		JSONArray arr = new JSONArray();
		for (JSONObject v : page(hits, p, 10)) {
			if (!keyword.isEmpty()) {
				JSONArray s = v.getJSONObject("stats").getJSONArray("searches");
				s.put(0, s.optInt(0) + 1);
			}
			arr.put(vendorJson(v, false));
		}
		return obj("vendors", arr);
	}

	private JSONObject signup(Map<String, String> p) throws JSONException {
		String phone = str(p, "phone").trim(), pwd = str(p, "password"), vid = str(p, "vid");
		List<String> sns = new ArrayList<>();
		for (String sn : str(p, "pictures_sn").split(","))
			if (find("pictures", "sn", sn.trim()) != null)
				sns.add(sn.trim());
		if (!phone.matches("1[3458]\\d{9}") || !pwd.matches("[0-9a-fA-F]{32}") || sns.isEmpty())
			throw new ApiError(BAD_PARAMS);
		if (find("accounts", "phone", phone) != null)
			throw new ApiError(EXISTS);
		JSONObject v;
		if (!vid.isEmpty()) {
			v = find("vendors", "vid", vid);
			if (v == null)
				throw new ApiError(NOT_FOUND);
			if (!v.optString("owner").isEmpty() || find("claims", "vid", vid) != null)
				throw new ApiError(EXISTS);
		} else {
			if (str(p, "name").trim().isEmpty())
				throw new ApiError(BAD_PARAMS);
			v = obj("vid", nextId(), "name", str(p, "name").trim(), "tel_phone", str(p, "vendor_tel"), "subcate_id", str(p, "subcate_id"),
					"feature", str(p, "feature"), "traffic", str(p, "traffic"), "avg_price", str(p, "price"),
					"onbusiness", str(p, "onbusiness"), "owner", "", "status", "pending",
					"lat", num(p.get("lat")), "lon", num(p.get("lon")), "address", str(p, "address"),
					"story", new JSONObject(), "dishes", new JSONArray(), "menus", new JSONArray(), "broadcast_times", 3,
					"stats", obj("views", new JSONArray("[0,0]"), "searches", new JSONArray("[0,0]"), "messages", new JSONArray("[0,0]")));
			st.getJSONArray("vendors").put(v);
		}
		JSONObject acc = obj("account_id", nextId(), "phone", phone, "password", pwd.toLowerCase(), "status", "pending", "vids", new JSONArray());
		st.getJSONArray("accounts").put(acc);
		String claimId = nextId();
		st.getJSONArray("claims").put(obj("claim_id", claimId, "account_id", acc.getString("account_id"), "vid", v.getString("vid"),
				"new_vendor", vid.isEmpty(), "phone", phone, "vendor_tel", str(p, "vendor_tel"), "pictures_sn", String.join(",", sns),
				"uuid", str(p, "uuid"), "status", "pending", "ctime", now()));
		for (String sn : sns)
			find("pictures", "sn", sn).put("vid", v.getString("vid"));
		return obj("vendor_signup", obj("account_id", acc.getString("account_id"),
				"message", fmt(setting("claim_message"), "name", v.getString("name"), "id", claimId, "phone", phone)));
	}

	/** Approves a pending claim: the account becomes active and owns the vendor; a type 8 notice tells the claimant. */
	private void approveClaim(String claimId) throws JSONException {
		JSONObject claim = find("claims", "claim_id", claimId);
		if (claim == null || !"pending".equals(claim.getString("status")))
			throw new IllegalArgumentException("no pending claim " + claimId);
		claim.put("status", "approved");
		JSONObject acc = find("accounts", "account_id", claim.getString("account_id"));
		JSONObject v = find("vendors", "vid", claim.getString("vid"));
		acc.put("status", "active");
		acc.getJSONArray("vids").put(v.getString("vid"));
		v.put("owner", acc.getString("account_id")).put("status", "active");
		st.getJSONArray("notices").put(obj("id", nextId(), "account_id", acc.getString("account_id"), "uuid", claim.getString("uuid"),
				"type", 8, "number", 1, "title", setting("claim_approved_title"),
				"content", fmt(setting("claim_approved"), "name", v.getString("name")),
				"value", "1", "value2", v.getString("vid"), "value3", "", "delivered", false));
	}

	private JSONObject advice(Map<String, String> p) throws JSONException {
		if (str(p, "content").trim().isEmpty())
			throw new ApiError(BAD_PARAMS);
		JSONObject acc = sessionOrNull(p);
		String id = nextId();
		st.getJSONArray("advice").put(obj("id", id, "content", str(p, "content"), "client", str(p, "client"), "uuid", str(p, "uuid"),
				"client_version", str(p, "client_version"), "account_id", acc == null ? "" : acc.getString("account_id"), "ctime", now()));
		return obj("advice", obj("id", id));
	}

	private JSONObject location(Map<String, String> p) throws JSONException {
		double lat = num(p.get("lat")), lon = num(p.get("lon"));
		if (lat == 0 || lon == 0)
			throw new ApiError(BAD_PARAMS);
		JSONObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JSONObject place : list(st, "places")) {
			double d = km(lat, lon, place.getDouble("lat"), place.getDouble("lon"));
			if (d < bestKm) {
				bestKm = d;
				best = place;
			}
		}
		if (best == null)
			throw new ApiError(NOT_FOUND);
		return obj("location", obj("desc", fmt(setting("location_desc"), "district", best.getString("district"), "name", best.getString("name")),
				"lat", lat, "lon", lon));
	}

	// ---- background notices, catalogue, release ----

	private JSONObject crashMsg(Map<String, String> p) throws JSONException {
		JSONObject acc = sessionOrNull(p);
		String uuid = str(p, "uuid");
		String accId = acc == null ? "" : acc.getString("account_id");
		JSONArray msgs = new JSONArray();
		for (JSONObject n : list(st, "notices"))
			if (!n.optBoolean("delivered") && ((!accId.isEmpty() && accId.equals(n.optString("account_id")))
					|| (!uuid.isEmpty() && uuid.equals(n.optString("uuid"))))) {
				n.put("delivered", true);
				msgs.put(obj("type", n.getInt("type"), "number", n.optInt("number"), "title", n.optString("title"),
						"content", n.optString("content"), "value", n.optString("value"), "value2", n.optString("value2"), "value3", n.optString("value3")));
			}
		JSONObject delivered = st.getJSONObject("delivered");
		String who = accId.isEmpty() ? uuid : accId;
		if (acc != null) {
			int unread = 0;
			List<String> vids = strings(acc.getJSONArray("vids"));
			for (JSONObject msg : list(st, "messages"))
				if (vids.contains(msg.getString("vid")) && "customer".equals(msg.getString("author")) && !msg.optBoolean("read"))
					unread++;
			if (unread == 0)
				delivered.remove(who + "|3");
			else if (!String.valueOf(unread).equals(delivered.optString(who + "|3"))) {
				delivered.put(who + "|3", String.valueOf(unread));
				msgs.put(obj("type", 3, "number", unread, "title", setting("unread_title"), "content", fmt(setting("unread_content"), "n", unread),
						"value", String.valueOf(unread), "value2", "", "value3", ""));
			}
		}
		JSONObject rel = st.getJSONObject("release");
		String version = rel.getString("version"), client = str(p, "client_version");
		if (!who.isEmpty() && !client.isEmpty() && newer(version, client) && !version.equals(delivered.optString(who + "|6"))) {
			delivered.put(who + "|6", version);
			msgs.put(obj("type", 6, "number", 1, "title", setting("release_title"), "content", fmt(setting("release_content"), "v", version),
					"value", "新", "value2", version, "value3", ""));
		}
		return obj("crash_msg", obj("msg", msgs));
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? (int) num(x[i]) : 0) - (i < y.length ? (int) num(y[i]) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	private JSONObject commonTypes() throws JSONException {
		JSONObject cat = st.getJSONObject("catalogue");
		JSONObject data = obj("cuisine_types", cat.getJSONArray("cuisine_types"), "feature_types", cat.getJSONArray("feature_types"),
				"speaker_level", cat.getJSONArray("speaker_level"));
		return data.put("sct_md5", md5(data.toString())).put("cs_phone", setting("cs_phone"));
	}

	private JSONObject releaseInfo(Map<String, String> p) throws JSONException {
		JSONObject rel = st.getJSONObject("release");
		if (!rel.getString("appname").equals(p.getOrDefault("appname", "owner")))
			throw new ApiError(NOT_FOUND);
		byte[] apk = downloads.get(rel.getString("apk"));
		return obj("version", rel.getString("version"), "version_code", rel.getInt("version_code"), "feature", rel.getString("feature"),
				"url", base + "/download/" + rel.getString("apk"), "size", apk == null ? 0 : apk.length);
	}

	// ---- web pages ----

	synchronized String webPage(String name, Map<String, String> q) throws JSONException {
		StringBuilder body = new StringBuilder();
		String title;
		JSONObject pg = st.getJSONObject("pages").optJSONObject(name);
		if (pg != null) {
			title = pg.getString("title");
			for (String line : strings(pg.getJSONArray("body")))
				body.append("<p>").append(esc(fmt(line, "cs_phone", setting("cs_phone")))).append("</p>\n");
		} else if ("stat_help".equals(name)) {
			title = setting("banner_link");
			for (JSONObject c : list(st, "stat_categories"))
				body.append("<p><b>").append(esc(c.getString("name"))).append("</b>：").append(esc(c.getString("help"))).append("</p>\n");
		} else if ("stat_detail".equals(name)) {
			JSONObject v = find("vendors", "vid", q.get("vid"));
			JSONObject c = find("stat_categories", "code", q.get("category"));
			if (v == null || c == null)
				return null;
			title = c.getString("detail_title");
			body.append("<table border=\"1\" cellpadding=\"4\">\n");
			List<JSONObject> rank = ranking(v, c.getString("metric"));
			for (int i = 0; i < rank.size(); i++) {
				JSONObject o = rank.get(i);
				body.append(o == v ? "<tr style=\"color:green\">" : "<tr>").append("<td>").append(i + 1).append("</td><td>")
						.append(esc(o.getString("name"))).append("</td><td>").append(metric(o, c.getString("metric"), 0))
						.append("</td><td>").append(metric(o, c.getString("metric"), 1)).append("</td></tr>\n");
			}
			body.append("</table>\n");
		} else {
			return null;
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head>\n<body>\n<h3>" + esc(title) + "</h3>\n" + body + "</body></html>\n";
	}

	// ---- helpers ----

	private String setting(String key) throws JSONException {
		return st.getJSONObject("settings").getString(key);
	}

	private String cuisineName(String code) throws JSONException {
		JSONObject c = findIn(st.getJSONObject("catalogue").getJSONArray("cuisine_types"), "code", code);
		return c == null ? "" : c.getString("name");
	}

	private String nextId() throws JSONException {
		int id = st.getInt("next_id");
		st.put("next_id", id + 1);
		return String.valueOf(id);
	}

	private JSONObject find(String array, String key, String value) throws JSONException {
		return findIn(st.getJSONArray(array), key, value);
	}

	/** Depth-first search, so nested "sub" entries of the catalogue are found too. */
	private static JSONObject findIn(JSONArray a, String key, String value) throws JSONException {
		if (a == null || value == null)
			return null;
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (value.equals(o.optString(key)))
				return o;
			JSONObject sub = findIn(o.optJSONArray("sub"), key, value);
			if (sub != null)
				return sub;
		}
		return null;
	}

	private static boolean removeWhere(JSONArray a, String key, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(value)) {
				a.remove(i);
				return true;
			}
		return false;
	}

	private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	private static List<JSONObject> reversed(List<JSONObject> l) {
		Collections.reverse(l);
		return l;
	}

	private static List<String> strings(JSONArray a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.optString(i));
		return out;
	}

	private static List<String> keys(JSONObject o) {
		List<String> out = new ArrayList<>();
		for (Iterator<String> it = o.keys(); it.hasNext();)
			out.add(it.next());
		return out;
	}

	/** Items [p*pagesize, (p+1)*pagesize). */
	private static <T> List<T> page(List<T> items, Map<String, String> p, int defaultSize) {
		int size = (int) num(p.get("pagesize")), index = (int) num(p.get("p"));
		if (size <= 0)
			size = defaultSize;
		int from = (int) Math.min((long) Math.max(index, 0) * size, items.size());
		return items.subList(from, (int) Math.min((long) from + size, items.size()));
	}

	private static Map<String, String> pairs(String s) {
		Map<String, String> out = new HashMap<>();
		for (String kv : s.split(";")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				out.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
		}
		return out;
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String str(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s;
	}

	/** A number or 0 when missing or not a finite number. */
	private static double num(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String fmt(String template, Object... kv) {
		for (int i = 0; i < kv.length; i += 2)
			template = template.replace("{" + kv[i] + "}", String.valueOf(kv[i + 1]));
		return template;
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static final Map<String, byte[]> JPEGS = new HashMap<>();

	/** A plain picture in the seed's colour, as JPEG bytes (made once per colour and size). */
	private static byte[] jpeg(String color, boolean avatar) throws IOException {
		byte[] made = JPEGS.get(color + avatar);
		if (made != null)
			return made;
		int w = avatar ? 120 : 480, h = avatar ? 120 : 360;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.decode(color);
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter());
		g.fillOval(w / 4, h / 6, w / 2, h * 2 / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		JPEGS.put(color + avatar, out.toByteArray());
		return out.toByteArray();
	}

	/** A small zip standing for the update APK, naming the release it belongs to. */
	private static byte[] apk(JSONObject rel) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/release.txt"));
			zip.write((rel.getString("appname") + " " + rel.getString("version") + " (" + rel.getInt("version_code") + ")\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
