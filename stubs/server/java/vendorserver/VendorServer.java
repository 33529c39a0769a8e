// Replacement for the vendor API server the app talks to; it can't be had here. Serves /api, /testapi, /pic, /download, /web, /loc/json.
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server per JVM on port 80 (system property vendorserver.port to change). When the port is already served (by this
 * class loaded in another class loader, as Robolectric does, or by a server started with main), start() returns a handle
 * whose methods reach that server through its /_admin page, so every copy sees the same state.
 */
public final class VendorServer {
	private static VendorServer instance;

	private final HttpServer http;
	private final Store store;
	private final Geolocation geo;
	private final String base;

	private VendorServer(HttpServer http, String base) {
		this.http = http;
		this.base = base;
		this.store = http == null ? null : new Store(seedPath(), base);
		this.geo = http == null ? null : new Geolocation(seedPath().resolveSibling("geolocation.json"));
		if (http != null) {
			http.createContext("/", this::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "vendorserver");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		}
	}

	/** Starts the server once per JVM, or returns a handle on the one already serving the port. */
	public static synchronized VendorServer start() {
		if (instance == null) {
			int port = Integer.getInteger("vendorserver.port", 80);
			String base = System.getProperty("vendorserver.base", "http://localhost" + (port == 80 ? "" : ":" + port));
			HttpServer http = null;
			try {
				http = HttpServer.create(new InetSocketAddress(port), 64);
			} catch (BindException e) {
				// already served; this copy works through /_admin
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			instance = new VendorServer(http, base);
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		VendorServer server = start();
		if (server.http == null) {
			System.err.println("port already in use: " + server.base);
			System.exit(1);
		}
		System.out.println("vendor server at " + server.base + "/api (seed " + seedPath() + ")");
		new CountDownLatch(1).await();
	}

	/** Stops the server this copy runs (a handle on another copy does nothing). */
	public static synchronized void stop() {
		if (instance != null && instance.http != null)
			instance.http.stop(0);
		instance = null;
	}

	// ---- what a test can read and do ----

	/** Reloads the seed: accounts, vendors, pictures, news, messages... as at start; forgets uploads and sessions. */
	public void reset() {
		admin("reset", null);
	}

	/** The path of the last API request, "/api" or "/testapi", or null before any. */
	public String lastPath() {
		String path = json(admin("last", "")).optString("path");
		return path.isEmpty() ? null : path;
	}

	/** Every parameter of the last request with this m (common ones, m and the method's own), empty if none came. */
	public Map<String, String> lastParams(String m) {
		JSONObject params = json(admin("last", m)).optJSONObject("params");
		Map<String, String> out = new LinkedHashMap<>();
		for (Iterator<String> it = params.keys(); it.hasNext();) {
			String key = it.next();
			out.put(key, params.optString(key));
		}
		return out;
	}

	/** The whole stored state (the seed's shape, as changed by the calls). */
	public JSONObject state() {
		return json(admin("state", null));
	}

	/** The stored vendor record (fields as in seed.json), or null. */
	public JSONObject vendor(String vid) {
		return find(state().optJSONArray("vendors"), "vid", vid);
	}

	/** The stored account for a login phone (password is the md5 the app sends), or null. */
	public JSONObject account(String phone) {
		return find(state().optJSONArray("accounts"), "phone", phone);
	}

	/** Stored feedback sent with m=advice, oldest first. */
	public JSONArray advice() {
		return state().optJSONArray("advice");
	}

	/** Stored claims sent with m=vendor_signup, oldest first. */
	public JSONArray claims() {
		return state().optJSONArray("claims");
	}

	/** Approves a pending claim as the operator would: its account can log in and a type 8 notice is queued. */
	public void approveClaim(String claimId) {
		admin("approve", claimId);
	}

	/** Queues a background notice for crash_msg; fields as seed.json's notices (account_id or uuid, type, number, title, content, value). */
	public void queueNotice(String json) {
		admin("notice", json);
	}

	/** Sets the version code release_info reports for the stored release (e.g. to the app's own, for "no newer release"). */
	public void setReleaseCode(int versionCode) {
		admin("release_code", String.valueOf(versionCode));
	}

	/** Where the server is reached, e.g. http://localhost (the host of every URL it hands out). */
	public String baseUrl() {
		return base;
	}

	private String admin(String op, String arg) {
		if (store != null)
			return store.admin(op, arg);
		try {
			URL url = new URL(base + "/_admin?op=" + op + "&arg=" + URLEncoder.encode(arg == null ? "" : arg, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i).optString(key).equals(value))
				return a.optJSONObject(i);
		return null;
	}

	private static Path seedPath() {
		String p = System.getProperty("vendorserver.seed");
		if (p != null)
			return Paths.get(p);
		Path local = Paths.get("stubs/server/seed.json").toAbsolutePath();
		CodeSource src = VendorServer.class.getProtectionDomain().getCodeSource();
		if (!Files.exists(local) && src != null && src.getLocation() != null) {
			try { // target/test-classes -> project root
				Path up = Paths.get(src.getLocation().toURI()).getParent().getParent().resolve("stubs/server/seed.json");
				if (Files.exists(up))
					return up;
			} catch (Exception e) {
				// fall back to the working directory
			}
		}
		return local;
	}

	// ---- HTTP ----

	private static final Pattern PIC = Pattern.compile("/pic/(small|normal|large)/([A-Za-z0-9_]+)\\.jpg");
	private static final Pattern WEB = Pattern.compile("/web/([a-z_]+)\\.html");

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> q = form(uri.getRawQuery());
			Matcher pic = PIC.matcher(path), web = WEB.matcher(path);
			if (path.matches("/(test)?api/?")) {
				byte[] file = null;
				q.keySet().removeAll(java.util.Arrays.asList("password", "oldpassword")); // read from a POST body only, as a URL is logged
				if ("POST".equals(ex.getRequestMethod())) {
					byte[] body = ex.getRequestBody().readAllBytes();
					String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
					if (type.startsWith("multipart/"))
						file = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q);
					else
						q.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
				}
				send(ex, 200, "application/json; charset=utf-8", ascii(store.api(path.replace("/", "").equals("api") ? "/api" : "/testapi", q, file)));
			} else if (pic.matches()) {
				send(ex, 200, "image/jpeg", store.file(pic.group(2)));
			} else if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive", store.download(path.substring(10)));
			} else if (web.matches()) {
				String html = store.webPage(web.group(1), q);
				send(ex, 200, "text/html; charset=utf-8", html == null ? null : html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/loc/json")) { // the app posts its JSON as ISO-8859-1 text
				send(ex, 200, "application/json; charset=utf-8", ascii(geo.locate(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1))));
			} else if (path.equals("/_admin")) {
				send(ex, 200, "application/json; charset=utf-8", ascii(store.admin(q.get("op"), q.get("arg"))));
			} else {
				send(ex, 404, "text/plain", null);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			code = 404;
			type = "text/plain";
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** JSON text with every non-ASCII character as a \\u escape, so the app reads it right whatever its default charset. */
	private static byte[] ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray())
			sb.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null)
			return out;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty())
				continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return out;
	}

	/** Puts the text parts into params and returns the bytes of the file part (the app names it "photo"), or null. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next - 2; // CRLF before the next delimiter
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split > 0 && split <= end) {
				String head = new String(body, start, split - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
				byte[] content = java.util.Arrays.copyOfRange(body, split + 4, Math.max(end, split + 4));
				if (head.contains("filename="))
					file = content;
				else if (name.find())
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return file;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
