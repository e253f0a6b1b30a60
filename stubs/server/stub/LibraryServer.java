/*
 * 功能：图书馆服务器的替身。只在本机（127.0.0.1）上回答应用发出的请求：/library/*.action、
 * /library/images、/library/files 以及验证码 /reader/captcha.php。每个回复都由数据文件
 * （stubs/server/library-data.json，可用系统属性 stub.data 指定）和请求本身算出。
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class LibraryServer {

	public static final int[] PORTS = {18080, 18081};
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static LibraryServer instance;

	private final List<HttpServer> servers = new ArrayList<>();
	private final Random random = new Random();
	private Map<String, Object> data;
	private final Map<String, String> sessions = new HashMap<>(); // sessionID -> loginName
	private final Map<String, String> captchas = new HashMap<>(); // uid -> code
	private final Map<String, List<Map<String, Object>>> stored = new HashMap<>();
	private volatile int lastPort;

	/** 功能：取得（每个JVM只启动一次的）服务器 */
	public static synchronized LibraryServer get() {
		if (instance == null) {
			instance = new LibraryServer();
			instance.start();
		}
		return instance;
	}

	private void start() {
		reset();
		// 另一个类加载器里已启动的实例先让出端口
		Object old = System.getProperties().get("stub.LibraryServer.stop");
		if (old instanceof Runnable) ((Runnable) old).run();
		try {
			for (int port : PORTS) {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				s.createContext("/", this::handle);
				s.start();
				servers.add(s);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.getProperties().put("stub.LibraryServer.stop", (Runnable) () -> servers.forEach(s -> s.stop(0)));
	}

	/** 功能：重新读入数据文件，清空会话、验证码和收到的表单 */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try {
			String file = System.getProperty("stub.data", "stubs/server/library-data.json");
			data = GSON.fromJson(Files.readString(Paths.get(file)), Map.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sessions.clear();
		captchas.clear();
		stored.clear();
	}

	public synchronized String captchaCode(String uid) {
		return captchas.get(uid);
	}

	/** 功能：收到的表单，kind 为 suggestions、messages、consults、purchases */
	public synchronized List<Map<String, Object>> stored(String kind) {
		return stored.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public int lastPort() {
		return lastPort;
	}

	/** 功能：加入一条发布时间为现在的信息 */
	public synchronized void addInformation(int type, String title, String content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", type);
		m.put("title", title);
		m.put("content", content);
		m.put("added", now());
		list("information").add(m);
	}

	/** 功能：登录，返回新的会话号；用户名或密码错误时返回 null */
	public synchronized String login(String name, String password) {
		Map<String, Object> u = user(name);
		if (u == null || !Objects.equals(u.get("password"), password)) return null;
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, name);
		return sid;
	}

	public static void main(String[] a) {
		get();
		System.out.println("LibraryServer listening on 127.0.0.1:" + PORTS[0] + " and 127.0.0.1:" + PORTS[1]);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/reader/captcha.php")) {
				String uid = UUID.randomUUID().toString().replace("-", "");
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + uid + "; path=/");
				send(ex, 200, "image/png", captcha(uid));
			} else if (path.startsWith("/library/images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", solid(path.substring(16)));
			} else if (path.startsWith("/library/files/")) {
				Object text = map(data.get("files")).get(path.substring(15));
				if (text == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "text/plain;charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/library/") && path.endsWith(".action")) {
				lastPort = ex.getLocalAddress().getPort();
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				@SuppressWarnings("unchecked")
				Map<String, Object> req = body.isBlank() ? null : GSON.fromJson(body, Map.class);
				Map<String, Object> resp;
				synchronized (this) {
					resp = action(path.substring(9, path.length() - 7), req == null ? new HashMap<>() : req);
				}
				if (resp == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(resp).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	// ---------------------------------------------------------------- actions

	private Map<String, Object> action(String name, Map<String, Object> q) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("resultCode", "000000");
		r.put("desc", "成功");
		String sid = str(q, "sessionID");
		boolean live = sid != null && sessions.containsKey(sid);
		switch (name) {
		case "appStart":
			r.put("imgUrl", "/images/start.png");
			r.put("verificationFlat", num(data.get("verificationFlat")));
			return r;
		case "preLogin": {
			String uid = UUID.randomUUID().toString().replace("-", "");
			byte[] png = captcha(uid);
			StringBuilder sb = new StringBuilder();
			for (byte b : png) sb.append(sb.length() == 0 ? "" : ",").append(b);
			r.put("map", Map.of("sessionID", uid, "data", sb.toString()));
			return r;
		}
		case "login": {
			String code = str(q, "verificationCode"), uid = str(q, "uid");
			if ((code != null || uid != null) && (code == null || !code.equals(captchas.get(uid))))
				return fail(r, "301011", "验证码错误");
			String loginName = str(q, "loginName");
			String sessionID = login(loginName, str(q, "password"));
			if (sessionID == null) return fail(r, "301002", "用户名或密码错误");
			Map<String, Object> u = user(loginName), info = new LinkedHashMap<>();
			for (String k : List.of("userID", "loginName", "fullName", "idNumber", "barCode", "startTime", "effectiveTime", "endTime"))
				info.put(k, u.get(k));
			info.put("sessionID", sessionID);
			r.put("userInfo", info);
			return r;
		}
		case "queryNewsList":
			r.put("newsList", list("news"));
			return r;
		case "queryArticlesList": {
			String word = str(q, "content");
			List<Map<String, Object>> found = list("articles").stream().filter(m -> word == null
					|| contains(m, word, "title", "author", "abstracts")).collect(Collectors.toList());
			r.put("articlesList", page(found, q));
			return r;
		}
		case "queryResourceList":
		case "queryInformationList": {
			boolean res = name.equals("queryResourceList");
			int type = num(q.get("type"));
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> m : list(res ? "resources" : "information")) {
				if (num(m.get("type")) != type) continue;
				Map<String, Object> item = new LinkedHashMap<>(m);
				item.put("publishTimeStr", item.remove("added"));
				found.add(item);
			}
			r.put("ps", Map.of("items", page(found, q), "total", found.size()));
			return r;
		}
		case "addSuggestion":
		case "addMessage":
		case "addPurchase":
			if (!live) return fail(r, "200005", "会话已失效，请重新登录");
			stored(name.substring(3).toLowerCase() + "s").add(new LinkedHashMap<>(q));
			return r;
		case "addConsult": {
			if (!live) return fail(r, "305001", "会话已失效，提问未发送");
			Map<String, Object> c = new LinkedHashMap<>(q);
			c.put("question", URLDecoder.decode(String.valueOf(q.get("question")), StandardCharsets.UTF_8));
			c.put("time", now());
			stored("consults").add(c);
			return r;
		}
		case "troubleShow": {
			StringBuilder html = new StringBuilder("<html><body>");
			for (Map<String, Object> c : stored("consults")) {
				if (!Objects.equals(c.get("userName"), q.get("userName"))) continue;
				html.append("<p><b>").append(c.get("nickName")).append("</b> ").append(c.get("time"))
						.append("<br/>").append(c.get("question")).append("</p>");
				if (c.get("answer") != null) html.append("<p><b>图书馆员</b><br/>").append(c.get("answer")).append("</p>");
			}
			r.put("content", html.append("</body></html>").toString());
			return r;
		}
		case "heartBeat": {
			if (sid != null && !live) return fail(r, "200005", "会话已失效，请重新登录");
			String since = str(q, "judgeTime");
			r.put("currentTime", now());
			r.put("recommendStat", newer(list("books"), since, m -> Boolean.TRUE.equals(m.get("recommended"))));
			r.put("informationStat", newer(list("information"), since, m -> num(m.get("type")) == 1));
			r.put("resourceStat", newer(list("information"), since, m -> num(m.get("type")) == 2));
			r.put("activityStat", newer(list("information"), since, m -> num(m.get("type")) == 3));
			r.put("dataStata", newer(list("resources"), since, m -> true));
			return r;
		}
		case "queryBookList": {
			int type = num(q.get("type"));
			String word = str(q, "content");
			List<Map<String, Object>> books = list("books");
			List<Map<String, Object>> found;
			if (type == 1) {
				found = books.stream().filter(m -> word == null || contains(m, word, "title", "author")).collect(Collectors.toList());
			} else if (type == 2) {
				found = books.stream().filter(m -> Boolean.TRUE.equals(m.get("recommended"))).collect(Collectors.toList());
			} else if (type >= 3 && type <= 6) {
				if (!live) return fail(r, "200005", "会话已失效，请重新登录");
				String key = List.of("borrowed", "returned", "reserved", "violations").get(type - 3);
				List<?> ids = (List<?>) user(sessions.get(sid)).get(key);
				found = new ArrayList<>();
				for (Object id : ids)
					books.stream().filter(m -> num(m.get("id")) == num(id)).forEach(found::add);
			} else {
				found = new ArrayList<>();
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : found) {
				Map<String, Object> b = new LinkedHashMap<>();
				for (String k : List.of("title", "bookType", "author", "available", "publisher", "totalCount")) b.put(k, m.get(k));
				out.add(b);
			}
			r.put("bookList", out);
			return r;
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, Object> fail(Map<String, Object> r, String code, String desc) {
		r.put("resultCode", code);
		r.put("desc", desc);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.get(key);
	}

	private Map<String, Object> user(String loginName) {
		return list("users").stream().filter(u -> Objects.equals(u.get("loginName"), loginName)).findFirst().orElse(null);
	}

	private static String str(Map<String, Object> q, String key) {
		Object v = q.get(key);
		return v == null ? null : v.toString();
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(o.toString());
	}

	private static boolean contains(Map<String, Object> m, String word, String... keys) {
		for (String k : keys) if (m.get(k) != null && m.get(k).toString().contains(word)) return true;
		return false;
	}

	/** 第 pageNo 页（从1起），每页 countPerPage 条 */
	private static <T> List<T> page(List<T> all, Map<String, Object> q) {
		int size = q.get("countPerPage") == null ? all.size() : num(q.get("countPerPage"));
		int from = Math.max(0, (num(q.get("pageNo")) - 1) * size);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** 1 当有符合条件的条目不早于 since 加入（since 为 null 时凡有即是），否则 0 */
	private static int newer(List<Map<String, Object>> items, String since, java.util.function.Predicate<Map<String, Object>> p) {
		return items.stream().anyMatch(m -> p.test(m) && (since == null || m.get("added").toString().compareTo(since) >= 0)) ? 1 : 0;
	}

	private static String now() {
		return LocalDateTime.now().format(FMT);
	}

	private byte[] captcha(String uid) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (this) {
			captchas.put(uid, code);
		}
		BufferedImage img = image(80, 30, Color.WHITE);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
		g.drawString(code, 10, 23);
		g.dispose();
		return png(img);
	}

	private static byte[] solid(String name) {
		return png(image(64, 64, new Color(name.hashCode() & 0xFFFFFF)));
	}

	private static BufferedImage image(int w, int h, Color c) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
