/*
 * Stand-in for the app's servers: the shop server (203.0.113.x/app/json/*.php, /app/a/ version file and
 * update APK), the member/campus sites (www.*.example /json/*.php, /member/getsms.php) and the push/
 * registration web service (203.0.113.10:8080/oa/ws/*.json), plus every picture they name.
 * One loopback HTTP server working on the data in data.json (same package, class path). Requests
 * arrive in proxy form (absolute URI) or direct; they are served by path and parameters whatever the host.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	static final String[] SHOP = {"id", "name", "thumb", "pic", "discount", "address", "rating", "location", "phone",
			"type", "remark"};
	static final String[] ARTICLE = {"id", "title", "content", "img", "pic", "date"};

	/** The whole in-memory state (data.json as loaded, then changed by the requests). Lock on the Backend to change it. */
	public final JsonObject data;
	/** Last code issued per mobile (randomStr.json, getsms.php). */
	private final Map<String, String> codes = new HashMap<>();
	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private Backend() throws IOException {
		try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("data.json"), UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static Backend start() {
		try {
			Backend b = new Backend();
			b.server.start();
			System.out.println("backend listening on 127.0.0.1:" + b.port());
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath().replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<>();
			parse(uri.getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
			Object r;
			synchronized (this) {
				r = answer(path, p);
			}
			if (r == null) {
				status = 404;
				body = ("no such address: " + path).getBytes(UTF_8);
			} else if (r instanceof byte[] b) {
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
				body = b;
			} else if (r instanceof JsonElement j) {
				type = "application/json; charset=UTF-8";
				body = gson.toJson(j).getBytes(UTF_8);
			} else {
				body = r.toString().getBytes(UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Adds the urlencoded pairs of s to p; a later key replaces an earlier one. */
	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private Object answer(String path, Map<String, String> p) throws IOException {
		if (path.endsWith(".png") || path.endsWith(".jpg")) return picture(path);
		String act = p.getOrDefault("act", "");
		switch (path) {
		case "/app/json/index.php":
			return paged(shops(p).sorted(order(p.get("term"))), p, SHOP);
		case "/app/json/search2.php":
			return search(p);
		case "/app/json/category.php":
			return project(list("categories").filter(c -> str(c, "parentid").equals(p.get("catid"))), "catid", "catname");
		case "/app/json/ad.php":
			return data.get("ads");
		case "/app/json/city.php":
			return data.get("centres");
		case "/app/json/comment.php":
			if (act.equals("send")) return add("comments", "shopid", p.get("shopid"), "content", p.get("content"), "addtime", now());
			if (act.equals("getcomment")) return newestFirst(list("comments").filter(c -> str(c, "shopid").equals(p.get("id"))), "content", "addtime");
			return null;
		case "/app/json/feedback.php":
			data.getAsJsonArray("feedback").add(gson.toJsonTree(p));
			return "1";
		case "/app/json/page.php":
			JsonElement page = data.getAsJsonObject("pages").get(act);
			return page == null ? null : page.getAsString();
		case "/app/a/KaTongVer.txt":
			return gson.toJson(data.get("version"));
		case "/app/a/KaTong.apk":
			return ("KaTong " + str(data.getAsJsonObject("version"), "versionName") + " update package\n").repeat(200).getBytes(UTF_8);
		case "/json/index.php":
			return module(p);
		case "/member/getsms.php":
			issue(p.get("phone"));
			return "1";
		case "/oa/ws/randomStr.json":
			if (user("mobile", p.get("mobile")) != null) return response(false, "该手机号已注册");
			issue(p.get("mobile"));
			return response(true, "验证码已发送");
		case "/oa/ws/validateRandom.json":
			return register(p);
		case "/oa/ws/insPushInfo.json":
			data.getAsJsonArray("pushInfo").add(JsonParser.parseString(p.get("pushInfoBean")));
			return response(true, "");
		case "/json/article_comment.php":
			if (act.equals("send")) {
				JsonObject u = user("userid", p.get("userid"));
				return add("artComments", "id", p.get("id"), "content", p.get("content"), "addtime", now(),
						"userid", p.getOrDefault("userid", ""), "username", u == null ? "" : str(u, "truename"));
			}
			if (act.equals("getcomment")) return newestFirst(list("artComments").filter(c -> str(c, "id").equals(p.get("id"))), "content", "addtime", "username");
			return null;
		case "/json/credit.php":
			return credit(p);
		case "/json/student_job.php":
		case "/json/student.php":
			if (act.equals("getcatid")) return schools(p);
			p.put("form", path);
			data.getAsJsonArray("signups").add(gson.toJsonTree(p));
			return filled(p, "username") && (filled(p, "school") || filled(p, "classes")) && filled(p, "phone") ? "1" : "0";
		case "/json/seach_shop.php":
			String key = p.getOrDefault("keyWord", "");
			JsonArray found = project(list("shops").filter(s -> str(s, "areaid").equals(p.get("areaid")) && str(s, "name").contains(key)), SHOP);
			return found.isEmpty() ? "0" : found; // nothing found: a body that is not a list, so the app shows 没有找到结果
		default:
			return null;
		}
	}

	/** /json/index.php: login and password change (moduleid 2), schools and agents (7), articles (34), gifts (36). */
	private Object module(Map<String, String> p) {
		switch (p.getOrDefault("moduleid", "")) {
		case "2":
			JsonObject u = user("mobile", p.get("mobile"));
			if ("login".equals(p.get("action"))) {
				return u != null && str(u, "pass").equals(p.get("pass")) ? pick(u, "userid", "truename", "credit") : "0";
			}
			if ("setpasswd".equals(p.get("action"))) {
				String pass = p.getOrDefault("pass", "");
				if (pass.length() < 6) return "-2";
				if (u == null) return "-3";
				if (!p.getOrDefault("code", "").equals(codes.get(p.get("mobile")))) return "-4";
				u.addProperty("pass", pass);
				return "1";
			}
			return null;
		case "7":
			if ("getcatid".equals(p.get("act"))) return schools(p);
			return project(list("agents").filter(a -> str(a, "schoolid").equals(p.get("catid"))),
					"uname", "title", "content", "mobile", "school", "classes");
		case "34":
			return paged(list("articles").filter(a -> str(a, "catid").equals(p.get("catid")))
					.sorted(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed()), p, ARTICLE);
		case "36":
			return paged(list("gifts"), p, "id", "title", "content", "thumb", "credit");
		default:
			return null;
		}
	}

	/** Shops of catid (with its sub-categories) in areaid. */
	private Stream<JsonObject> shops(Map<String, String> p) {
		Set<String> cats = new HashSet<>();
		cats.add(p.get("catid"));
		for (boolean more = true; more; ) {
			more = false;
			for (JsonObject c : list("categories").toList()) {
				if (cats.contains(str(c, "parentid")) && cats.add(str(c, "catid"))) more = true;
			}
		}
		return list("shops").filter(s -> cats.contains(str(s, "catid")) && str(s, "areaid").equals(p.get("areaid")));
	}

	/** term 1: newest first, 2: lowest discount first, else the data's order. */
	private static Comparator<JsonObject> order(String term) {
		if ("1".equals(term)) return Comparator.comparing((JsonObject s) -> str(s, "addtime")).reversed();
		if ("2".equals(term)) return Comparator.comparingDouble(s -> Double.parseDouble(str(s, "discount")));
		return (a, b) -> 0;
	}

	/** search2.php: shops with a location within range km of point ("lng,lat"), nearest first, with currentRange. */
	private JsonArray search(Map<String, String> p) {
		String[] point = p.get("point").split(",");
		double lng = Double.parseDouble(point[0]), lat = Double.parseDouble(point[1]);
		double range = Double.parseDouble(p.get("range"));
		JsonArray out = new JsonArray();
		shops(p).filter(s -> !str(s, "location").isEmpty())
				.map(s -> {
					String[] l = str(s, "location").split(",");
					JsonObject o = pick(s, SHOP);
					o.addProperty("currentRange", km(lat, lng, Double.parseDouble(l[1]), Double.parseDouble(l[0])));
					return o;
				})
				.filter(o -> o.get("currentRange").getAsDouble() <= range)
				.sorted(Comparator.comparingDouble(o -> o.get("currentRange").getAsDouble()))
				.forEach(out::add);
		return out;
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JsonArray schools(Map<String, String> p) {
		return project(list("schools").filter(s -> str(s, "areaid").equals(p.get("areaid"))), "catid", "catname", "letter");
	}

	private Object register(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (user("mobile", mobile) != null) return response(false, "该手机号已注册");
		if (!p.getOrDefault("randomStr", "").equals(codes.get(mobile))) return response(false, "验证码错误");
		int id = list("users").mapToInt(u -> Integer.parseInt(str(u, "userid"))).max().orElse(0) + 1;
		add("users", "userid", id + "", "mobile", mobile, "pass", p.get("passWord"), "truename", p.get("name"), "credit", "0");
		return response(true, "注册成功");
	}

	/** credit.php: 0 unknown user, -1 not enough credit, else deducts and answers 1. */
	private String credit(Map<String, String> p) {
		JsonObject u = user("userid", p.get("userid"));
		if (u == null) return "0";
		int have = Integer.parseInt(str(u, "credit")), cost = Integer.parseInt(p.get("credit"));
		if (have < cost) return "-1";
		u.addProperty("credit", String.valueOf(have - cost));
		return "1";
	}

	/** Issues a 6-digit code for the mobile; the SMS is stood in for by the console line. */
	private void issue(String mobile) {
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
		codes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	/** The user whose key (mobile or userid) has that value, or null. */
	private JsonObject user(String key, String value) {
		return list("users").filter(u -> str(u, key).equals(value)).findFirst().orElse(null);
	}

	private JsonObject response(boolean success, String message) {
		JsonObject header = new JsonObject(), r = new JsonObject();
		header.addProperty("success", success);
		header.addProperty("message", message);
		r.add("header", header);
		r.add("body", new JsonArray());
		return r;
	}

	/** Appends a record of key/value pairs to the named list; answers "1". */
	private String add(String name, String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		data.getAsJsonArray(name).add(o);
		return "1";
	}

	private Stream<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<>();
		data.getAsJsonArray(name).forEach(e -> l.add(e.getAsJsonObject()));
		return l.stream();
	}

	/** Page "page" (1 when absent) of 10. */
	private static JsonArray paged(Stream<JsonObject> s, Map<String, String> p, String... keys) {
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		return project(s.skip((page - 1) * 10L).limit(10), keys);
	}

	private static JsonArray newestFirst(Stream<JsonObject> s, String... keys) {
		List<JsonObject> l = s.collect(Collectors.toList());
		Collections.reverse(l);
		return project(l.stream(), keys);
	}

	private static JsonArray project(Stream<JsonObject> s, String... keys) {
		JsonArray a = new JsonArray();
		s.forEach(o -> a.add(pick(o, keys)));
		return a;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) r.add(k, o.get(k));
		return r;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean filled(Map<String, String> p, String key) {
		return !p.getOrDefault(key, "").trim().isEmpty();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** A small solid PNG whose colour comes from the path. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
