/*
 * Serves the app's shop API from in-memory JSON state, using a loopback HttpServer on a pool of
 * four daemon threads. handle() parses the query string and the form or multipart body of each
 * /api/ request into one string map. It then calls api() while holding the instance lock: api()
 * looks up the caller by account_id, reads or changes the shared lists and maps, and returns the
 * status/msg/data envelope that json() serialises. Other paths get a seed page as HTML, a file
 * stored by video_upload, or a one-colour PNG derived from the path's hash and cached per path.
 * The state, the SMS-code and verified-phone tables and the id counter are guarded by that same
 * lock, which the synchronized test hooks also take. start() must run before any request: it
 * begins listening and sets the http.proxy system properties, and stop() ends the server and its
 * pool.
 */
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's server (www.store.example/api and www.shop.example), for tests and the start command.
 * In-memory state seeded from seed.json beside this file; the JVM proxy settings point both host names here.
 * Answers {"status":bool,"msg":"...","data":...}; images are generated one-colour PNGs, web pages small HTML.
 */
public class ShopServer {
	private static final int PAGE = 10;
	private static final String[] TYPE_NAME = {"", "待支付", "待发货", "待收货", "待评价", "已完成"};
	private static final Pattern ROW = Pattern.compile("^(\\w+)\\[(\\d+)\\]\\[(\\w+)\\]$");

	private final HttpServer http;
	private final ExecutorService pool;
	private final JSONObject seed;
	private final List<JSONObject> users = new ArrayList<>(), addresses = new ArrayList<>(), cart = new ArrayList<>(),
			favs = new ArrayList<>(), orders = new ArrayList<>(), comments = new ArrayList<>(), rcart = new ArrayList<>(),
			rorders = new ArrayList<>();
	private final Map<String, JSONObject> products = new LinkedHashMap<>(), cats = new LinkedHashMap<>(),
			areas = new LinkedHashMap<>(), attrs = new HashMap<>(), reports = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int seq = 1000;

	private ShopServer(int port) throws IOException {
		seed = JSON.parseObject(readSeed());
		for (Object o : seed.getJSONArray("users")) users.add((JSONObject) o);
		for (Object o : seed.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			c.putIfAbsent("image", "upload/cates/c" + c.getString("id") + ".png");
			cats.put(c.getString("id"), c);
		}
		for (Object o : seed.getJSONArray("areas")) areas.put(((JSONObject) o).getString("id"), (JSONObject) o);
		for (Object o : seed.getJSONArray("attrs")) attrs.put(((JSONObject) o).getString("attr_id"), (JSONObject) o);
		for (Object o : seed.getJSONArray("products")) {
			JSONObject g = (JSONObject) o;
			g.putIfAbsent("images", "upload/goods/p" + g.getString("id") + ".png");
			products.put(g.getString("id"), g);
		}
		for (Object o : seed.getJSONArray("comments")) comments.add((JSONObject) o);
		for (Object o : seed.getJSONArray("reports")) reports.put(((JSONObject) o).getString("id"), (JSONObject) o);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shop-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Throwable e) {
				e.printStackTrace();
				send(ex, 500, "application/json;charset=utf-8", json(env(false, "服务器内部错误", null)));
			} finally {
				ex.close();
			}
		});
	}

	/** Starts on the port (0 = a free one) and points the JVM's http proxy at it. */
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(port);
		s.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "");
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ShopServer port: " + s.port());
	}

	// ---- hooks for tests ----

	/** The last SMS code made for the telephone (null if none). */
	public synchronized String lastCode(String telephone) {
		return codes.get(telephone);
	}

	/** Back office: unpaid(1) -> paid(2) -> shipped(3). */
	public synchronized void advanceOrder(String orderId) {
		JSONObject o = find(orders, "id", orderId);
		int t = o == null ? 0 : o.getIntValue("order_type");
		if (t != 1 && t != 2) throw new IllegalStateException("order " + orderId + " cannot advance from " + t);
		setType(o, t + 1);
	}

	/** Back office: confirms a batch order (enable 0 -> 1). */
	public synchronized void confirmBatch(String id) {
		JSONObject o = find(rorders, "id", id);
		if (o == null) throw new IllegalStateException("no batch order " + id);
		o.put("enable", 1);
	}

	/** The user found by username, telephone, name or email (a copy, with password). */
	public synchronized JSONObject user(String login) {
		JSONObject u = login(login);
		return u == null ? null : new JSONObject(new HashMap<>(u));
	}

	/** The account's orders, oldest first. */
	public synchronized List<JSONObject> orders(String accountId) {
		return filter(orders, o -> accountId.equals(o.getString("account_id")));
	}

	/** The account's cart lines. */
	public synchronized List<JSONObject> cart(String accountId) {
		return filter(cart, o -> accountId.equals(o.getString("account_id")));
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String path = u.getPath() == null ? "/" : u.getPath();
		if (u.getScheme() == null && u.getRawAuthority() != null) path = "//" + u.getAuthority() + path; // origin-form "//x/y"
		path = path.replaceAll("^/+", "/");
		byte[] body = readAll(ex.getRequestBody());
		if (path.startsWith("/api/")) {
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> p = new HashMap<>();
			Map<String, Object[]> parts = new HashMap<>();
			form(u.getRawQuery(), p);
			if (ct.toLowerCase().contains("multipart/form-data")) multipart(body, ct, p, parts);
			else form(new String(body, StandardCharsets.UTF_8), p);
			byte[] out;
			synchronized (this) {
				out = json(api(path.substring(5).replaceAll("/+$", ""), p, parts));
			}
			send(ex, 200, "application/json;charset=utf-8", out);
			return;
		}
		String key = path.substring(1);
		JSONArray page;
		byte[] file;
		synchronized (this) {
			page = seed.getJSONObject("pages").getJSONArray(key);
			file = files.get(key);
		}
		if (page != null) {
			String t = page.getString(0);
			send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
					+ "</title></head><body><h1>" + t + "</h1>" + page.getString(1) + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (file != null) {
			send(ex, 200, file.length > 1 && file[1] == 'P' ? "image/png" : "image/jpeg", file);
		} else {
			send(ex, 200, "image/png", png(key));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : b.length);
		if (!head) try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Parts of a multipart body: plain fields into p, every part as {filename, bytes} into parts. */
	private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Object[]> parts) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return;
		String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + bm.group(1);
		Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), fname = Pattern.compile("filename=\"([^\"]*)\"");
		for (int pos = s.indexOf(d), next; pos >= 0 && !s.startsWith("--", pos + d.length()); pos = next) {
			if ((next = s.indexOf(d, pos + d.length())) < 0) break;
			String part = s.substring(pos + d.length(), next);
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) continue;
			String head = part.substring(0, he);
			byte[] content = part.substring(he + 4, Math.max(he + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			Matcher n = name.matcher(head), f = fname.matcher(head);
			if (!n.find()) continue;
			boolean isFile = f.find();
			parts.put(n.group(1), new Object[]{isFile ? f.group(1) : null, content});
			if (!isFile) p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}

	private final Map<String, byte[]> pngs = new HashMap<>();

	/** A 64x64 PNG of one colour taken from the path. */
	private synchronized byte[] png(String key) throws IOException {
		byte[] b = pngs.get(key);
		if (b != null) return b;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Math.floorMod(key.hashCode(), 360) / 360f, 0.45f, 0.85f);
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		pngs.put(key, b = bo.toByteArray());
		return b;
	}

	private static String readSeed() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("seed.json");
		if (in != null) try (InputStream i = in) {
			return new String(readAll(i), StandardCharsets.UTF_8);
		}
		List<File> tries = new ArrayList<>();
		tries.add(new File(System.getProperty("user.dir"), "stubs/shop/shop/seed.json"));
		try {
			for (File d = new File(ShopServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null; d = d.getParentFile()) {
				tries.add(new File(d, "shop/seed.json"));
				tries.add(new File(d, "stubs/shop/shop/seed.json"));
			}
		} catch (Exception ignored) {
		}
		for (File f : tries) if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		throw new IOException("seed.json not found (tried " + tries + ")");
	}

	// ---- helpers ----

	private static JSONObject env(boolean status, String msg, Object data) {
		JSONObject e = new JSONObject(true);
		e.put("status", status);
		e.put("msg", msg);
		e.put("data", data);
		return e;
	}

	private static JSONObject ok(String msg, Object data) {
		return env(true, msg, data);
	}

	private static JSONObject no(String msg) {
		return env(false, msg, null);
	}

	private static byte[] json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static double dbl(String v, double def) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static JSONObject find(List<JSONObject> l, String k, String v) {
		for (JSONObject o : l) if (o.getString(k).equals(v)) return o;
		return null;
	}

	private static List<JSONObject> filter(Collection<JSONObject> l, Predicate<JSONObject> f) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : l) if (f.test(o)) r.add(o);
		return r;
	}

	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int from = (Math.max(1, num(s(p, "page"), 1)) - 1) * PAGE;
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	private static <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	/** PHP-style rows name[i][field] in index order. */
	private static List<JSONObject> rows(Map<String, String> p, String name) {
		TreeMap<Integer, JSONObject> r = new TreeMap<>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			Matcher m = ROW.matcher(e.getKey());
			if (m.matches() && m.group(1).equals(name))
				r.computeIfAbsent(Integer.parseInt(m.group(2)), i -> new JSONObject()).put(m.group(3), e.getValue().trim());
		}
		return new ArrayList<>(r.values());
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	private JSONObject login(String login) {
		if (login == null || login.trim().isEmpty()) return null;
		for (JSONObject u : users)
			for (String k : new String[]{"username", "telephone", "name", "email"})
				if (login.trim().equals(u.getString(k))) return u;
		return null;
	}

	private JSONObject me(Map<String, String> p) {
		return find(users, "id", s(p, "account_id"));
	}

	private static JSONObject userOut(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[]{"id", "username", "name", "email", "telephone", "person_pic"}) o.put(k, u.get(k));
		return o;
	}

	private static JSONObject prod(JSONObject g) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[]{"id", "name", "description", "images", "price", "saleprice", "vipprice", "sale_num", "quantity"})
			o.put(k, g.get(k));
		return o;
	}

	private boolean under(String cat, String target) {
		for (JSONObject c = cats.get(cat); c != null; c = cats.get(c.getString("parent")))
			if (c.getString("id").equals(target)) return true;
		return false;
	}

	private JSONObject catOut(JSONObject c, int depth) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.getString("id"));
		o.put("name", c.getString("name"));
		o.put("image", c.getString("image"));
		JSONArray ch = new JSONArray();
		if (depth > 0) for (JSONObject k : cats.values()) if (c.getString("id").equals(k.getString("parent"))) ch.add(catOut(k, depth - 1));
		o.put("child", ch);
		return o;
	}

	/** Product list of a home section (tag) or all, with the goods list's filters and sorting. */
	private List<JSONObject> goods(String tag, Map<String, String> p) {
		String cat = s(p, "categories_id"), sn = s(p, "sale_num"), ct = s(p, "create_time");
		double small = dbl(s(p, "small"), -1), big = dbl(s(p, "big"), Double.MAX_VALUE);
		List<JSONObject> l = filter(products.values(), g -> (tag == null || ("," + g.getString("tags") + ",").contains("," + tag + ","))
				&& (cat.isEmpty() || under(g.getString("cat"), cat))
				&& g.getDoubleValue("saleprice") >= small && g.getDoubleValue("saleprice") <= big);
		Comparator<JSONObject> byNew = Comparator.comparing(g -> g.getString("created"));
		Comparator<JSONObject> c = "asc".equals(ct) ? byNew : byNew.reversed();
		Comparator<JSONObject> bySale = Comparator.comparingInt(g -> g.getIntValue("sale_num"));
		// The app sends asc under 销量靠前 and desc under 销量靠后: asc lists the best sellers first.
		if ("asc".equals(sn)) c = bySale.reversed().thenComparing(c);
		if ("desc".equals(sn)) c = bySale.thenComparing(c);
		l.sort(c);
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject g : l) r.add(prod(g));
		return r;
	}

	/** The chosen attribute values of a product: sum of their prices, or -1 when one is not the product's. */
	private double attrPrice(JSONObject g, List<JSONObject> chosen) {
		double sum = 0;
		for (JSONObject a : chosen) {
			JSONObject d = null;
			for (Object id : g.getJSONArray("attrs")) {
				JSONObject at = attrs.get(String.valueOf(id));
				if (at != null && (a.getString("key") == null || at.getString("attr_id").equals(a.getString("key"))))
					for (Object x : at.getJSONArray("attr_detail"))
						if (((JSONObject) x).getString("id").equals(a.getString("id"))) d = (JSONObject) x;
			}
			if (d == null) return -1;
			sum += Double.parseDouble(d.getString("attr_price"));
		}
		return sum;
	}

	private static String attrKey(List<JSONObject> chosen) {
		List<String> k = new ArrayList<>();
		for (JSONObject a : chosen) k.add(a.getString("id"));
		Collections.sort(k);
		return String.join(",", k);
	}

	private static float money(double v) {
		return Math.round(v * 100) / 100f;
	}

	private JSONObject cartOut(JSONObject line) {
		JSONObject g = products.get(line.getString("product_id"));
		JSONObject d = prod(g);
		d.put("saleprice", money(g.getDoubleValue("saleprice") + attrPrice(g, line.getObject("attr", List.class))));
		JSONObject o = new JSONObject(true);
		o.put("id", line.getString("id"));
		o.put("product_id", line.getString("product_id"));
		o.put("quantity", line.getIntValue("quantity"));
		o.put("num", line.getIntValue("quantity"));
		o.put("detail", d);
		return o;
	}

	private JSONObject addrOut(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.putAll(a);
		o.remove("account_id");
		for (String k : new String[]{"province", "city", "district"}) {
			JSONObject ar = areas.get(a.getString(k + "id"));
			o.put(k, ar == null ? "" : ar.getString("name"));
		}
		return o;
	}

	private static void setType(JSONObject o, int t) {
		o.put("order_type", t);
		o.put("pay_status_name", TYPE_NAME[t]);
		o.put("pay_status", t == 1 ? "0" : "2");
		o.put("status", t <= 2 ? "1" : String.valueOf(t));
		o.put("order_status", t == 5 ? "7" : "1");
	}

	private static boolean isTel(String t) {
		return t.matches("1\\d{10}");
	}

	private JSONObject reportOut(JSONObject r, int nums) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[]{"id", "name", "brand_name", "sku", "unit", "pro_address", "norms"}) o.put(k, r.get(k));
		JSONObject c = find(seed.getJSONArray("report_categories").toJavaList(JSONObject.class), "c_id", r.getString("c_id"));
		o.put("category_name", c == null ? "" : c.getString("c_name"));
		o.put("nums", nums);
		return o;
	}

	// ---- the API ----

	private JSONObject api(String path, Map<String, String> p, Map<String, Object[]> parts) throws IOException {
		JSONObject me = me(p);
		switch (path) {
			// -- home, catalogue, search
			case "ads": {
				String t = s(p, "type");
				List<JSONObject> l = new ArrayList<>();
				for (Object o : seed.getJSONArray("ads")) {
					JSONObject a = (JSONObject) o;
					if (t.isEmpty() || t.equals(a.getString("type"))) l.add(a);
				}
				return ok("获取广告成功", l);
			}
			case "initail_index": {
				JSONObject h = new JSONObject(true);
				String[][] sec = {{"tuans", "tuan"}, {"specials", "special"}, {"recommends", "recommend"}, {"hots", "hot"}, {"free", "free"}};
				for (String[] x : sec) {
					List<JSONObject> l = goods(x[1], new HashMap<>());
					h.put(x[0], l.subList(0, Math.min(6, l.size())));
				}
				return ok("获取首页商品成功", h);
			}
			case "tuan_products": case "special_products": case "recommend_products": case "hot_products": case "free_products":
				return ok("获取商品列表成功", page(goods(path.substring(0, path.indexOf('_')), p), p));
			case "products":
				return ok("获取商品列表成功", page(goods(null, p), p));
			case "search_products": {
				String k = s(p, "name").toLowerCase();
				if (k.isEmpty()) return no("请输入搜索关键字");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject g : goods(null, new HashMap<>()))
					if (g.getString("name").toLowerCase().contains(k) || g.getString("description").toLowerCase().contains(k)) l.add(g);
				return ok(l.isEmpty() ? "没有找到相关商品" : "搜索成功", page(l, p));
			}
			case "left_menu": case "product_cates_all": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : cats.values()) if (c.get("parent") == null) l.add(catOut(c, path.equals("left_menu") ? 0 : 2));
				return ok("获取分类成功", l);
			}
			case "detail_cates": {
				if (!cats.containsKey(s(p, "parent_id"))) return no("分类不存在");
				return ok("获取分类成功", catOut(cats.get(s(p, "parent_id")), 2).getJSONArray("child"));
			}
			case "product_detail": {
				JSONObject g = products.get(s(p, "id"));
				if (g == null) return no("商品不存在或已下架");
				JSONObject o = prod(g);
				String id = g.getString("id");
				o.put("content", "<p>" + g.getString("description") + "</p><p><img src=\"http://www.shop.example/upload/goods/p" + id + "_d.png\"/></p>");
				o.put("pics", Arrays.asList(g.getString("images"), "upload/goods/p" + id + "_2.png", "upload/goods/p" + id + "_3.png"));
				List<JSONObject> al = new ArrayList<>();
				for (Object a : g.getJSONArray("attrs")) al.add(attrs.get(String.valueOf(a)));
				o.put("attrs", al);
				List<JSONObject> cl = filter(comments, c -> id.equals(c.getString("product_id")));
				int good = filter(cl, c -> c.getFloatValue("score") >= 4).size();
				o.put("comment_num", cl.size());
				o.put("good_rate", cl.isEmpty() ? 100 : good * 100 / cl.size());
				o.put("is_collect", me != null && !filter(favs, f -> f.getString("account_id").equals(me.getString("id"))
						&& f.getString("product_id").equals(id)).isEmpty() ? 1 : 0);
				return ok("获取商品详情成功", o);
			}
			case "product_comments_list": {
				String id = s(p, "id");
				int t = num(s(p, "type"), 0);
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : newestFirst(comments)) {
					float sc = c.getFloatValue("score");
					if (!id.equals(c.getString("product_id")) || t == 1 && sc < 4 || t == 2 && (sc < 2 || sc >= 4) || t == 3 && sc >= 2 || t == 4) continue;
					JSONObject o = new JSONObject(true);
					for (String k : new String[]{"score", "account_name", "post_time", "content"}) o.put(k, c.get(k));
					l.add(o);
				}
				return ok("获取评论成功", page(l, p));
			}
			case "welcome": {
				JSONObject w = new JSONObject();
				w.put("logo", seed.getString("welcome"));
				return ok("获取欢迎页成功", w.toJSONString());
			}

			// -- account
			case "login": {
				JSONObject u = login(s(p, "username"));
				if (u == null || !u.getString("password").equals(p.get("password"))) return no("用户名或密码不正确");
				return ok("登录成功", userOut(u));
			}
			case "account_send": {
				String tel = s(p, "telephone");
				if (!isTel(tel)) return no("请输入正确的手机号码");
				String code = String.format("%06d", new Random().nextInt(1000000));
				codes.put(tel, code);
				verified.remove(tel);
				System.out.println("[shop] SMS code for " + tel + ": " + code);
				return ok("验证码已发送，请注意查收", "");
			}
			case "account_msg_validate": {
				String tel = s(p, "telephone"), code = codes.get(tel);
				if (code == null || !code.equals(s(p, "code"))) return no("验证码不正确");
				if (me != null) {
					// Change phone: the logged-in account moves to the validated number.
					JSONObject other = login(tel);
					if (other != null && other != me) return no("该手机号已被其他账号使用");
					me.put("telephone", tel);
				}
				verified.add(tel);
				return ok("验证成功", "");
			}
			case "account_register": {
				String tel = s(p, "telephone"), name = s(p, "name"), email = s(p, "email"), pw = p.getOrDefault("password", "");
				if (!isTel(tel)) return no("请输入正确的手机号码");
				if (!verified.contains(tel)) return no("请先验证手机号码");
				if (name.isEmpty() || pw.isEmpty()) return no("用户名和密码不能为空");
				if (p.containsKey("password1") && !pw.equals(p.get("password1"))) return no("两次输入的密码不一致");
				if (login(tel) != null) return no("该手机号已注册");
				if (login(name) != null) return no("该用户名已被使用");
				if (!email.isEmpty() && login(email) != null) return no("该邮箱已被使用");
				JSONObject u = new JSONObject(true);
				u.put("id", id());
				u.put("username", tel);
				u.put("name", name);
				u.put("email", email);
				u.put("telephone", tel);
				u.put("password", pw);
				u.put("person_pic", "upload/avatar/default.png");
				users.add(u);
				verified.remove(tel);
				return ok("注册成功", userOut(u));
			}
			case "get_password": {
				JSONObject u = login(s(p, "username"));
				if (u == null) return no("该用户不存在");
				if (!verified.contains(u.getString("telephone"))) return no("请先验证手机号码");
				if (s(p, "new_one").isEmpty()) return no("新密码不能为空");
				u.put("password", p.get("new_one"));
				verified.remove(u.getString("telephone"));
				return ok("密码重置成功，请用新密码登录", "");
			}
			case "change_password": {
				JSONObject u = find(users, "username", s(p, "username"));
				if (u == null) return no("该用户不存在");
				if (!u.getString("password").equals(p.get("old_password"))) return no("原密码不正确");
				if (s(p, "new_one").isEmpty()) return no("新密码不能为空");
				u.put("password", p.get("new_one"));
				return ok("密码修改成功", "");
			}
			case "video_upload": {
				Object[] f = parts.get("loadfile");
				if (f == null || ((byte[]) f[1]).length == 0) return no("没有收到上传的文件");
				String fn = f[0] == null ? "" : (String) f[0];
				String path2 = "upload/avatar/" + id() + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".png");
				files.put(path2, (byte[]) f[1]);
				JSONObject o = new JSONObject();
				o.put("filepath", path2);
				return ok("上传成功", o);
			}
			case "account_edit": {
				JSONObject u = find(users, "id", s(p, "id"));
				if (u == null) return no("该用户不存在");
				String name = s(p, "name"), email = s(p, "email");
				if (name.isEmpty()) return no("昵称不能为空");
				JSONObject other = login(name);
				if (other != null && other != u || !email.isEmpty() && (other = login(email)) != null && other != u) return no("昵称或邮箱已被使用");
				u.put("name", name);
				u.put("email", email);
				if (!s(p, "person_pic").isEmpty()) u.put("person_pic", s(p, "person_pic"));
				return ok("资料修改成功", userOut(u));
			}
		}
		if (path.matches("provices|city|district")) {
			String parent = path.equals("provices") ? null : s(p, path.equals("city") ? "province_id" : "cityid");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject a : areas.values())
				if (Objects.equals(parent, a.getString("parent"))) {
					JSONObject o = new JSONObject(true);
					o.put("id", a.getString("id"));
					o.put("name", a.getString("name"));
					l.add(o);
				}
			return ok("获取地区成功", page(l, p));
		}
		if (path.equals("all_categories")) return ok("获取分类成功", seed.getJSONArray("report_categories"));
		if (path.equals("report_produts")) {
			String c = s(p, "categories_id");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject r : reports.values()) if (c.isEmpty() || c.equals(r.getString("c_id"))) l.add(reportOut(r, 0));
			return ok("获取报单商品成功", page(l, p));
		}
		if (path.equals("cart_products_nums")) return ok("获取购物车数量成功", me == null ? "0" : String.valueOf(cart(me.getString("id")).size()));
		if (path.equals("baodan_order_detail")) {
			JSONObject o = me == null ? null : find(filter(rorders, x -> x.getString("account_id").equals(me.getString("id"))), "id", s(p, "analysis_id"));
			JSONObject d = new JSONObject();
			d.put("detail", o == null ? new JSONArray() : o.get("detail"));
			return env(o != null, o == null ? "报单不存在" : "获取报单详情成功", d);
		}
		if (me == null) return known(path) ? no("请先登录") : no("接口不存在: " + path);
		String uid = me.getString("id");
		Predicate<JSONObject> mine = o -> uid.equals(o.getString("account_id"));
		switch (path) {
			// -- addresses
			case "account_address": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject a : filter(addresses, mine)) l.add(addrOut(a));
				return ok("获取地址成功", page(l, p));
			}
			case "add_address": case "edit_address": {
				JSONObject a = path.equals("add_address") ? new JSONObject(true) : find(filter(addresses, mine), "id", s(p, "id"));
				if (a == null) return no("地址不存在");
				if (s(p, "recipients_name").isEmpty()) return no("请填写收货人");
				if (!isTel(s(p, "telephone"))) return no("请填写正确的手机号码");
				if (s(p, "address").isEmpty()) return no("请填写详细地址");
				String pr = s(p, "provinceid"), ci = s(p, "cityid"), di = s(p, "districtid");
				if (!pr.isEmpty() && !areas.containsKey(pr) || !ci.isEmpty() && !areas.containsKey(ci) || !di.isEmpty() && !areas.containsKey(di))
					return no("所选地区不存在");
				boolean add = a.isEmpty();
				if (add) {
					a.put("id", id());
					a.put("account_id", uid);
					a.put("is_default", filter(addresses, mine).isEmpty() ? 1 : 0);
				}
				a.put("recipients_name", s(p, "recipients_name"));
				a.put("telephone", s(p, "telephone"));
				a.put("provinceid", pr);
				a.put("cityid", ci);
				a.put("districtid", di);
				a.put("address", s(p, "address"));
				if (add) addresses.add(a);
				return ok(add ? "添加地址成功" : "修改地址成功", "");
			}
			case "delete_address": {
				JSONObject a = find(filter(addresses, mine), "id", s(p, "id"));
				if (a == null) return no("地址不存在");
				addresses.remove(a);
				List<JSONObject> rest = filter(addresses, mine);
				if (a.getIntValue("is_default") == 1 && !rest.isEmpty()) rest.get(0).put("is_default", 1);
				return ok("删除地址成功", "");
			}
			case "set_default_address": {
				JSONObject a = find(filter(addresses, mine), "id", s(p, "address_id"));
				if (a == null) return no("地址不存在");
				for (JSONObject x : filter(addresses, mine)) x.put("is_default", x == a ? 1 : 0);
				return ok("已设为默认地址", "");
			}

			// -- cart, favourites
			case "cart_lists": {
				String who = s(p, "id").isEmpty() ? uid : s(p, "id");
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : cart(who)) l.add(cartOut(c));
				return ok("获取购物车成功", page(l, p));
			}
			case "add_to_cart": {
				JSONObject g = products.get(s(p, "product_id"));
				if (g == null) return no("商品不存在或已下架");
				int q = num(s(p, "quantity"), 1);
				if (q < 1) return no("购买数量不正确");
				List<JSONObject> chosen = rows(p, "attr");
				if (attrPrice(g, chosen) < 0) return no("商品属性不正确");
				JSONObject line = null;
				for (JSONObject c : cart(uid))
					if (c.getString("product_id").equals(g.getString("id")) && attrKey(c.getObject("attr", List.class)).equals(attrKey(chosen))) line = c;
				if (line == null) {
					line = new JSONObject(true);
					line.put("id", id());
					line.put("account_id", uid);
					line.put("product_id", g.getString("id"));
					line.put("attr", chosen);
					cart.add(line);
				}
				line.put("quantity", line.getIntValue("quantity") + q);
				return ok("已加入购物车", String.valueOf(cart(uid).size()));
			}
			case "cart_product_delete": {
				JSONObject c = find(cart(uid), "id", s(p, "id"));
				if (c == null) return no("购物车中没有该商品");
				cart.remove(c);
				return ok("已从购物车删除", String.valueOf(cart(uid).size()));
			}
			case "collection_list": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject f : newestFirst(filter(favs, mine))) {
					JSONObject o = new JSONObject(true);
					o.put("id", f.getString("id"));
					o.put("product_id", f.getString("product_id"));
					o.put("detail", prod(products.get(f.getString("product_id"))));
					l.add(o);
				}
				return ok("获取收藏成功", page(l, p));
			}
			case "collect_product": {
				String pid = s(p, "product_id");
				if (!products.containsKey(pid)) return no("商品不存在或已下架");
				if (find(filter(favs, mine), "product_id", pid) != null) return no("您已收藏过该商品");
				JSONObject f = new JSONObject(true);
				f.put("id", id());
				f.put("account_id", uid);
				f.put("product_id", pid);
				f.put("created", now("yyyy-MM-dd HH:mm:ss"));
				favs.add(f);
				return ok("收藏成功", "");
			}
			case "cancel_collect_product": {
				JSONObject f = find(filter(favs, mine), "product_id", s(p, "product_id"));
				if (f == null) return no("您没有收藏该商品");
				favs.remove(f);
				return ok("已取消收藏", "");
			}
			case "multi_delete_collection": {
				List<String> ids = Arrays.asList(s(p, "ids").split(","));
				List<JSONObject> del = filter(favs, f -> mine.test(f) && ids.contains(f.getString("id")));
				if (del.isEmpty()) return no("请选择要删除的收藏");
				favs.removeAll(del);
				return ok("已删除" + del.size() + "件收藏", "");
			}

			// -- orders, payment, comments
			case "place_order": {
				JSONObject a = find(filter(addresses, mine), "id", s(p, "address_id"));
				if (a == null) return no("请选择收货地址");
				List<JSONObject> lines = rows(p, "product"), contents = new ArrayList<>(), used = new ArrayList<>();
				if (lines.isEmpty()) return no("没有要购买的商品");
				double total = 0;
				int items = 0;
				for (JSONObject l : lines) {
					String cid = l.getString("cartid");
					JSONObject c = cid == null || cid.isEmpty() || cid.equals("null") ? null : find(cart(uid), "id", cid);
					if (c == null && cid != null && !cid.isEmpty() && !cid.equals("null")) return no("购物车中没有该商品");
					JSONObject g = products.get(c != null ? c.getString("product_id") : l.getString("id"));
					if (g == null) return no("商品不存在或已下架");
					int q = num(String.valueOf(l.getString("quantity")), c != null ? c.getIntValue("quantity") : 1);
					if (q < 1) return no("购买数量不正确");
					List<JSONObject> chosen = c != null ? c.getObject("attr", List.class) : contents.isEmpty() ? rows(p, "attr") : new ArrayList<>();
					double ap = attrPrice(g, chosen);
					if (ap < 0) return no("商品属性不正确");
					JSONObject o = prod(g);
					o.put("saleprice", money(g.getDoubleValue("saleprice") + ap));
					o.put("quantity", q);
					o.put("chosen", chosen);
					contents.add(o);
					total += q * (g.getDoubleValue("saleprice") + ap);
					items += q;
					if (c != null) used.add(c);
				}
				cart.removeAll(used);
				String oid = id();
				JSONObject o = new JSONObject(true);
				o.put("id", oid);
				o.put("account_id", uid);
				o.put("order_number", now("yyyyMMddHHmmss") + oid);
				o.put("ordered_on", now("yyyy-MM-dd HH:mm:ss"));
				o.put("payment", s(p, "payment").equals("2") ? "2" : "1");
				o.put("shipment", s(p, "shipment").equals("2") ? "2" : "1");
				o.put("order_style", s(p, "order_style"));
				o.put("fp_name", s(p, "fp_name"));
				o.put("more", s(p, "more"));
				JSONObject ad = addrOut(a);
				o.put("ship_company", ad.getString("recipients_name"));
				o.put("ship_phone", ad.getString("telephone"));
				o.put("ship_province", ad.getString("province"));
				o.put("ship_city", ad.getString("city"));
				o.put("ship_district", ad.getString("district"));
				o.put("ship_address", ad.getString("address"));
				o.put("contents", contents);
				o.put("items", items);
				o.put("total", money(total));
				setType(o, o.getString("payment").equals("2") ? 2 : 1);
				for (JSONObject c : contents) {
					JSONObject g = products.get(c.getString("id"));
					g.put("sale_num", g.getIntValue("sale_num") + c.getIntValue("quantity"));
				}
				orders.add(o);
				return ok(o.getString("payment").equals("2") ? "下单成功，货到付款" : "下单成功，请尽快支付", o);
			}
			case "my_order": {
				int t = num(s(p, "order_type"), 1);
				return ok("获取订单成功", page(newestFirst(filter(orders, o -> mine.test(o) && o.getIntValue("order_type") == t)), p));
			}
			case "order_detail": case "getpayinfo": case "confirm_goods": case "product_comment": {
				JSONObject o = find(filter(orders, mine), "id", s(p, path.equals("order_detail") ? "order_id" : path.equals("getpayinfo") ? "orderid"
						: path.equals("confirm_goods") ? "id" : "order_id"));
				if (o == null) return no("订单不存在");
				int t = o.getIntValue("order_type");
				if (path.equals("order_detail")) return ok("获取订单成功", o);
				if (path.equals("getpayinfo")) {
					if (t != 1) return no("该订单不是待支付状态");
					JSONArray c = o.getJSONArray("contents");
					JSONObject pay = new JSONObject(true);
					pay.put("partner", "shop-stand-in");
					pay.put("seller", "pay@shop.example");
					pay.put("notify_url", "http://www.shop.example/pay/notify");
					pay.put("out_trade_no", o.getString("order_number"));
					pay.put("subject", c.getJSONObject(0).getString("name") + (c.size() > 1 ? "等" + c.size() + "件商品" : ""));
					pay.put("total_fee", String.format("%.2f", o.getDoubleValue("total")));
					return ok("获取支付信息成功", pay);
				}
				if (path.equals("confirm_goods")) {
					if (t != 3) return no("该订单不是待收货状态");
					setType(o, 4);
					return ok("已确认收货", "");
				}
				if (t != 4) return no("该订单不是待评价状态");
				if (s(p, "content").isEmpty()) return no("请填写评价内容");
				float score = (float) dbl(s(p, "comment_class"), 0);
				for (String pid : s(p, "product_id").split(",")) {
					if (!products.containsKey(pid.trim())) continue;
					JSONObject c = new JSONObject(true);
					c.put("product_id", pid.trim());
					c.put("order_id", o.getString("id"));
					c.put("account_id", uid);
					c.put("account_name", me.getString("name"));
					c.put("score", score);
					c.put("content", s(p, "content"));
					c.put("post_time", String.valueOf(System.currentTimeMillis() / 1000));
					comments.add(c);
				}
				setType(o, 5);
				return ok("评价成功", "");
			}

			// -- batch orders (报单)
			case "add_report_cart": {
				List<JSONObject> rs = rows(p, "reports");
				if (rs.isEmpty()) return no("请选择报单商品");
				for (JSONObject r : rs) if (!reports.containsKey(r.getString("id")) || num(String.valueOf(r.getString("nums")), 0) < 1) return no("报单商品或数量不正确");
				for (JSONObject r : rs) {
					JSONObject line = find(filter(rcart, mine), "report_id", r.getString("id"));
					if (line == null) {
						rcart.add(line = new JSONObject(true));
						line.put("id", id());
						line.put("account_id", uid);
						line.put("report_id", r.getString("id"));
					}
					line.put("nums", line.getIntValue("nums") + num(r.getString("nums"), 0));
				}
				return ok("已加入我的报单", "");
			}
			case "initial_report_cart": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : filter(rcart, mine)) {
					JSONObject o = reportOut(reports.get(c.getString("report_id")), c.getIntValue("nums"));
					o.put("id", c.getString("id"));
					o.put("report_id", c.getString("report_id"));
					l.add(o);
				}
				return ok("获取我的报单成功", page(l, p));
			}
			case "report_sub": {
				JSONObject a = find(filter(addresses, mine), "id", s(p, "address_id"));
				if (a == null) return no("请选择收货地址");
				List<JSONObject> rs = rows(p, "reports"), detail = new ArrayList<>();
				for (JSONObject r : rs) {
					JSONObject rp = reports.get(r.getString("id"));
					int n = num(String.valueOf(r.getString("nums")), 0);
					if (rp == null || n < 1) return no("报单商品或数量不正确");
					detail.add(reportOut(rp, n));
				}
				if (detail.isEmpty()) return no("请选择报单商品");
				if (s(p, "type").equals("2"))
					rcart.removeIf(c -> mine.test(c) && rs.stream().anyMatch(r -> r.getString("id").equals(c.getString("report_id"))));
				String oid = id();
				JSONObject o = new JSONObject(true);
				o.put("id", oid);
				o.put("account_id", uid);
				o.put("number", "BD" + now("yyyyMMddHHmmss") + oid);
				o.put("post_time", String.valueOf(System.currentTimeMillis() / 1000));
				o.put("enable", 0);
				o.put("address_id", a.getString("id"));
				o.put("type", s(p, "type"));
				o.put("detail", detail);
				rorders.add(o);
				return ok("报单提交成功", "");
			}
			case "enable_orders": {
				int t = num(s(p, "type"), 0);
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject o : newestFirst(filter(rorders, mine))) {
					int en = o.getIntValue("enable");
					if (t == 1 && en != 1 || t == 2 && en != 0) continue;
					JSONObject x = new JSONObject(true);
					for (String k : new String[]{"id", "number", "post_time", "enable"}) x.put(k, o.get(k));
					l.add(x);
				}
				return ok("获取报单记录成功", page(l, p));
			}
		}
		return no("接口不存在: " + path);
	}

	private static boolean known(String path) {
		return Arrays.asList("account_address", "add_address", "edit_address", "delete_address", "set_default_address", "cart_lists",
				"add_to_cart", "cart_product_delete", "collection_list", "collect_product", "cancel_collect_product",
				"multi_delete_collection", "place_order", "my_order", "order_detail", "getpayinfo", "confirm_goods", "product_comment",
				"add_report_cart", "initial_report_cart", "report_sub", "enable_orders").contains(path);
	}
}
