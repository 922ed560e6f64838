/*
 * Answers the app's requests from one in-process server: start() reloads the catalogue and clears
 * all user state, then HTTP and HTTPS listeners share one handler that decodes query, form or
 * multipart input and picks a reply by path alone; static methods let callers read back SMS codes
 * and feedback and set the advertised version.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's back-end servers (every host in stubs/hosts points here): one server on 127.0.0.1, HTTP on
 * port 80 and HTTPS on 443, that answers every path the app requests, whichever host asked; personal data (PRIVATE)
 * only over HTTPS. Its certificate is self-signed for the hosts in stubs/hosts, made by keytool into target/ and
 * given to this JVM as its trust store. The catalogue (hospitals, departments, doctors, diseases, news, medicines,
 * appointment times, reports) comes from stubs/data/catalog.json; what users write (accounts, personal data, relatives, cards, avatars, feedback,
 * SMS codes) is kept in memory and is fresh at each start(). Failures are JSON with HTTP 200; unknown paths 404.
 */
public class StandInServer {

	static final String[] SECTIONS = { "zongshu", "bingyin", "zhengzhuang", "huli", "yufang", "zhiliao", "jiancha" };
	// 搜索结果里医生的 logourl 用这个“无照片”地址，SearchDoctorAdapter 见到它就不在主线程取图
	static final String NO_PHOTO = "http://www.health-portal.example/uploadres/";
	static final Set<String> PRIVATE = Set.of("/mobile/person/user", "/mobile/person/update", "/mobile/kin/add",
			"/static/kin", "/static/card/add");
	static final String STORE_PASS = "standin";
	static final Pattern DETAIL = Pattern.compile("/mobile/(hospital|department|doctor|disease)/(\\d+)");

	private static JSONObject cat;
	private static Set<String> images;
	private static String version = "1.0";
	private static final Map<String, JSONObject> users = new HashMap<>(); // name -> {id,password,realname,icard}
	private static final List<JSONObject> kin = new ArrayList<>();
	private static final Map<String, String> cards = new HashMap<>(); // userid/hospitalid -> card
	private static final Map<String, byte[]> avatars = new HashMap<>();
	private static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, String> sms = new HashMap<>(); // phone -> last code
	private static final Set<String> verified = new HashSet<>(); // phones whose code was checked right
	private static final Random random = new Random();

	private HttpServer server;
	private HttpsServer https;
	private ExecutorService pool;

	public static synchronized StandInServer start() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), StandardCharsets.UTF_8);
		try {
			cat = new JSONObject(text);
		} catch (Exception e) {
			throw new IOException(e);
		}
		images = new HashSet<>();
		Matcher m = Pattern.compile("/uploadres/[^\"\\\\]+").matcher(text);
		while (m.find())
			images.add(m.group());
		users.clear();
		kin.clear();
		cards.clear();
		avatars.clear();
		feedback.clear();
		sms.clear();
		verified.clear();
		StandInServer s = new StandInServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.pool = Executors.newCachedThreadPool();
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		s.https.setExecutor(s.pool);
		s.https.createContext("/", s::handle);
		s.https.start();
		return s;
	}

	// 自签名证书（主机名取自 stubs/hosts），第一次用时由 keytool 生成
	private static SSLContext tls() throws Exception {
		// The key and self-signed certificate are made once and reused from target/ for as long as
		// that file exists, instead of a certificate issued by an authority.
		Path store = Paths.get("target/standin.p12");
		if (!Files.exists(store)) {
			String san = Files.readAllLines(Paths.get("stubs/hosts")).stream().filter(l -> l.startsWith("127."))
					.map(l -> "dns:" + l.split("\\s+")[1]).collect(Collectors.joining(","));
			Files.createDirectories(store.getParent());
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=standin", "-ext", "SAN=" + san,
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass",
					STORE_PASS).inheritIO().start();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		System.setProperty("javax.net.ssl.trustStore", store.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			ks.load(in, STORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, STORE_PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		ctx.createSSLEngine(); // JSSE 的曲线表要在 Robolectric 装入 Conscrypt 之前建好
		return ctx;
	}

	public void stop() {
		server.stop(0);
		https.stop(0);
		pool.shutdownNow();
		version = "1.0";
	}

	public static synchronized String smsInbox(String phone) {
		return sms.get(phone);
	}

	public static synchronized void setLatestVersion(String v) {
		version = v;
	}

	public static List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	private void handle(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		String path = x.getRequestURI().getPath(), type = x.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> q = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), q);
		if (type != null && type.startsWith("multipart/"))
			multipart(body, type, q, files);
		else
			form(new String(body, StandardCharsets.UTF_8), q);
		Object r;
		int code = 200;
		try {
			synchronized (StandInServer.class) {
				r = PRIVATE.contains(path) && !(x instanceof HttpsExchange) ? null : route(path, q, files);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = "500 " + e;
			code = 500;
		}
		if (r == null) {
			r = "404 Not Found";
			code = 404;
		}
		byte[] out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? (path.endsWith(".apk")
				? "application/vnd.android.package-archive" : "image/png")
				: code == 200 ? "application/json;charset=utf-8" : "text/plain");
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	private static Object route(String p, Map<String, String> q, Map<String, byte[]> files) throws Exception {
		String id = q.get("id");
		// 详情 /mobile/xxx/{数字id}；/mobile/disease/searchWithContents 不是数字，不会落到这里
		Matcher d = DETAIL.matcher(p);
		if (d.matches()) {
			JSONObject o = find(d.group(1) + "s", d.group(2));
			return o == null ? null : d.group(1).equals("disease") ? pick(o, SECTIONS) : pick(o, "info");
		}
		if (p.startsWith("/uploadres/avatar/"))
			return avatars.get(p.replaceAll("\\D", ""));
		if (p.startsWith("/uploadres/"))
			return images.contains(p) ? png(p) : null;
		// The package download answers with an empty body, so an update fetches no real file.
		if (p.equals(cat.getJSONObject("apk").getString("fileurl")))
			return new byte[0];
		JSONObject user;
		switch (p) {
		case "/mobile/hospital":
			return limit(select("hospitals", q, new String[0], "id", "name", "address", "logourl", "rank", "info"),
					q.get("rows"), "1");
		case "/mobile/department":
			return select("departments", q, new String[] { "hospitalid" }, "name", "id");
		case "/mobile/doctor":
			return select("doctors", q, new String[] { "departmentid" }, "id", "name", "logourl", "degree", "post");
		case "/mobile/disease":
			return limit(select("diseases", q, new String[] { "departid", "pinyin", "persontype", "bodyid" }, "name",
					"id"), q.get("rows"), "1");
		case "/mobile/disease/searchWithContents":
			JSONObject disease = find("diseases", id);
			return disease == null ? null : new JSONObject().put("data", new JSONArray().put(pick(disease, SECTIONS)));
		case "/mobile/newsinfomation":
			return select("news", q, new String[] { "pid", "id" }, "id", "title", "content");
		case "/mobile/query":
			return select("reports", q, new String[] { "useid", "hospitalid" }, "content");
		case "/mobile/watchdate":
			JSONArray times = cat.getJSONObject("watchdate").optJSONArray(q.getOrDefault("doctorid", "")), list = new JSONArray();
			for (int i = 0; times != null && i < times.length(); i++)
				list.put(new JSONObject().put("watchdate", times.getLong(i)));
			return list;
		case "/mobile/apk/getLastApk.json":
			return new JSONObject().put("apk", new JSONObject().put("vesion", version).put("fileurl",
					cat.getJSONObject("apk").getString("fileurl")));
		case "/tngou/drug/list":
			return new JSONObject().put("tngou", limit(select("medicines", q, new String[0], "id", "name", "type"),
					q.get("rows"), q.getOrDefault("page", "1")));
		case "/tngou/drug/show":
			JSONObject medicine = find("medicines", id);
			return medicine == null ? null : pick(medicine, "id", "name", "message");
		case "/mobile/search":
			return search(q.getOrDefault("typeid", ""), q.getOrDefault("searchStr", ""));

		// 账号
		case "/mobile/user/register":
			String name = q.getOrDefault("name", ""), password = q.getOrDefault("password", "");
			if (name.isEmpty() || password.isEmpty())
				return code(514, "用户名和密码不能为空");
			if (users.containsKey(name))
				return code(500, "该用户名已被注册");
			if (!verified.contains(name))
				return code(514, "手机号未通过短信验证");
			users.put(name, new JSONObject().put("id", users.size() + 1).put("password", password).put("realname", "")
					.put("icard", ""));
			return code(200, "注册成功");
		case "/mobile/user/login":
			user = users.get(q.get("name"));
			boolean ok = user != null && user.getString("password").equals(q.get("password"));
			return new JSONObject().put("success", String.valueOf(ok)).put("msg", ok ? "登录成功" : "用户名或密码错误")
					.put("data", new JSONObject().put("id", ok ? user.getInt("id") : 0));
		case "/mobile/user/resetpass":
			user = users.get(q.get("name"));
			if (user == null)
				return status(0, "该用户不存在");
			if (!codeOk(q.get("name"), q.get("code")))
				return status(0, "验证码错误");
			user.put("password", q.get("password"));
			return status(1, "密码修改成功");

		// 短信验证码
		case "/sms/send":
			if (q.getOrDefault("phone", "").isEmpty())
				return status(0, "手机号不能为空");
			// Codes only go into this map, where callers read them through smsInbox; no text
			// message is sent to the phone.
			sms.put(q.get("phone"), String.format("%04d", random.nextInt(10000)));
			return status(1, "验证码已发送");
		case "/sms/check":
		case "/mobile/sms/verify":
			if (!codeOk(q.get("phone"), q.get("code")))
				return status(0, "验证码错误");
			verified.add(q.get("phone"));
			return status(1, "验证成功");

		// 个人资料、亲友、就诊卡、反馈
		case "/mobile/person/update":
			user = byId(q.get("customid"));
			if (user == null)
				return status(0, "用户不存在");
			user.put("realname", q.getOrDefault("realname", "")).put("icard", q.getOrDefault("icard", ""));
			return status(1, "个人信息修改成功");
		case "/mobile/person/user":
			user = byId(q.get("userid"));
			return user == null ? new JSONObject().put("realname", "").put("icard", "") : pick(user, "realname", "icard");
		case "/mobile/kin/add":
			if (byId(q.get("userid")) == null)
				return status(0, "用户不存在");
			kin.add(new JSONObject().put("name", q.getOrDefault("name", "")).put("icard", q.getOrDefault("icard", "")));
			return status(1, "添加成功");
		case "/static/kin":
			JSONArray all = new JSONArray(cat.getJSONArray("kin").toString());
			for (JSONObject k : kin)
				all.put(k);
			return new JSONObject().put("data", new JSONObject().put("data", all));
		case "/static/card/add":
			if (byId(q.get("userid")) == null)
				return code(514, "请先登录");
			String key = q.get("userid") + "/" + q.get("hospitalid");
			if (cards.containsKey(key))
				return code(500, "该医院的就诊卡已添加");
			cards.put(key, q.getOrDefault("card", ""));
			return code(200, "就诊卡添加成功");
		case "/mobile/feedback":
			if (q.getOrDefault("content", "").isEmpty())
				return status(0, "反馈内容不能为空");
			feedback.add(q.get("content"));
			return status(1, "反馈已提交");

		// 头像
		case "/mobile/user/uploadLogo":
			if (byId(id) == null || files.get("file") == null)
				return new JSONObject().put("success", "false").put("data", "");
			avatars.put(id, files.get("file"));
			// 上传成功后与 logoURL 的回答相同
		case "/mobile/user/logoURL":
			return avatars.containsKey(id) ? new JSONObject().put("success", "true").put("data",
					"/uploadres/avatar/" + id + ".png") : new JSONObject().put("success", "false").put("data", "");
		}
		return null;
	}

	// typeid 1-5：医院、科室、医生、疾病、资讯，名称（资讯为标题）包含 searchStr 的都返回
	private static JSONObject search(String typeid, String str) throws Exception {
		int t = Arrays.asList("1", "2", "3", "4", "5").indexOf(typeid);
		if (t < 0)
			return status(0, "未知的查询类型");
		String list = new String[] { "hospitals", "departments", "doctors", "diseases", "news" }[t];
		JSONArray found = new JSONArray();
		for (JSONObject o : each(cat.getJSONArray(list))) {
			if (!o.getString(t == 4 ? "title" : "name").contains(str))
				continue;
			if (t == 0)
				o = pick(o, "id", "name", "address", "logourl");
			else if (t == 1)
				o = pick(o, "id", "name").put("hospital",
						new JSONObject().put("alias", find("hospitals", o.get("hospitalid")).getString("alias")));
			else if (t == 2) {
				JSONObject dept = find("departments", o.get("departmentid"));
				o = pick(o, "id", "name", "post").put("logourl", NO_PHOTO).put("department", new JSONObject()
						.put("name", dept.getString("name")).put("hospital", new JSONObject().put("name",
								find("hospitals", dept.get("hospitalid")).getString("name"))));
			} else
				o = pick(o, "id", t == 4 ? "title" : "name");
			found.put(o);
		}
		return new JSONObject().put("status", 1).put("data", new JSONObject().put(list, found));
	}

	// 目录中的一个列表，按 filters 里出现的查询参数过滤（数组字段只要包含该值），只留 keys
	private static JSONArray select(String list, Map<String, String> q, String[] filters, String... keys)
			throws Exception {
		JSONArray out = new JSONArray();
		next: for (JSONObject o : each(cat.getJSONArray(list))) {
			for (String f : filters)
				if (q.containsKey(f) && !has(o.opt(f), q.get(f)))
					continue next;
			out.put(pick(o, keys));
		}
		return out;
	}

	private static boolean has(Object v, String s) {
		if (!(v instanceof JSONArray))
			return String.valueOf(v).equals(s);
		for (int i = 0; i < ((JSONArray) v).length(); i++)
			if (String.valueOf(((JSONArray) v).opt(i)).equals(s))
				return true;
		return false;
	}

	// 第 page 页，每页 rows 条
	private static JSONArray limit(JSONArray a, String rows, String page) {
		if (rows == null)
			return a;
		int n = Integer.parseInt(rows), from = (Integer.parseInt(page) - 1) * n;
		JSONArray out = new JSONArray();
		for (int i = from; i < a.length() && i < from + n; i++)
			out.put(a.opt(i));
		return out;
	}

	private static JSONObject find(String list, Object id) throws Exception {
		for (JSONObject o : each(cat.getJSONArray(list)))
			if (String.valueOf(o.get("id")).equals(String.valueOf(id)))
				return o;
		return null;
	}

	private static JSONObject byId(String id) throws Exception {
		for (JSONObject u : users.values())
			if (String.valueOf(u.getInt("id")).equals(id))
				return u;
		return null;
	}

	private static List<JSONObject> each(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : keys)
			out.put(k, o.opt(k));
		return out;
	}

	private static boolean codeOk(String phone, String code) {
		return code != null && code.equals(sms.get(phone));
	}

	private static JSONObject status(int status, String msg) throws Exception {
		return new JSONObject().put("msg", msg).put("status", status);
	}

	private static JSONObject code(int code, String msg) throws Exception {
		return new JSONObject().put("errorCode", code).put("msg", msg);
	}

	// 目录里的图片：按路径取色的 32x32 纯色 PNG
	private static byte[] png(String path) throws IOException {
		// Pictures are generated, not stored: each is one 32x32 colour taken from the path's hash,
		// so the same catalogue path always gets the same image.
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 32 * 32; i++)
			img.setRGB(i % 32, i / 32, new Color(path.hashCode() & 0xffffff).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	// multipart/form-data：文本字段放进 q，所有字段的字节放进 files
	private static void multipart(byte[] body, String type, Map<String, String> q, Map<String, byte[]> files) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (h < 0 || !m.find() || m.start() > h)
				continue;
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			files.put(m.group(1), v);
			q.put(m.group(1), new String(v, StandardCharsets.UTF_8));
		}
	}
}
