/*
 * Local stand-in for the app's servers: the news API (newsapp.example, news-app.example, news-api.example,
 * news.example), the Dongguan portal (dg.gov.cn lists, portal.example details), the weather service
 * (www.weather.com.cn) and WeChat's sign-in server (api.weixin.qq.com). The app's URLs stay as written;
 * the JVM's proxy settings (http(s).proxyHost/Port = 127.0.0.1:stub.port) bring every request here:
 * plain HTTP as absolute-URI requests, HTTPS as CONNECT, answered with TLS under the keystore at
 * System property stub.keystore (password changeit). Every answer is computed from stubs/news-data.json
 * and the request; users, sessions, comments, likes, tips and device tokens are kept while it runs.
 * GET http://newsapp.example/api/stub_state.php shows the stored users, device tokens and tips.
 */
package com.sydevo.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings("unchecked")
public final class NewsServer
{
	private static final Object LOCK = new Object();
	private static Map<String, Object> data;
	private static final Map<Long, Map<String, Object>> channels = new LinkedHashMap<Long, Map<String, Object>>();
	private static final List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> gov = new ArrayList<Map<String, Object>>();
	/** News and gov items by id (gov: info_id). */
	private static final Map<Long, Map<String, Object>> articles = new HashMap<Long, Map<String, Object>>();
	private static final Map<Long, Map<String, Object>> letters = new LinkedHashMap<Long, Map<String, Object>>();
	private static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	private static final Map<String, Long> sessions = new HashMap<String, Long>();
	private static final Map<Long, List<Object>> comments = new HashMap<Long, List<Object>>();
	private static final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
	private static final List<Object> tips = new ArrayList<Object>();
	private static final Map<String, Object> devices = new LinkedHashMap<String, Object>();
	private static final Map<String, String> wxTokens = new HashMap<String, String>();
	private static long nextUserId = 1;
	private static SSLSocketFactory sslFactory;
	private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

	private NewsServer()
	{
	}

	/** Starts the server once per JVM (each Robolectric sandbox loads this class anew). */
	public static void ensureStarted()
	{
		synchronized (System.class)
		{
			if (System.getProperty("stub.started") != null)
			{
				return;
			}
			System.setProperty("stub.started", "true");
		}
		try
		{
			load();
			final ServerSocket server = new ServerSocket(Integer.getInteger("stub.port", 18088), 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true)
				{
					try
					{
						Socket s = server.accept();
						daemon(() -> serve(s));
					}
					catch (IOException e)
					{
						return;
					}
				}
			});
		}
		catch (IOException e)
		{
			System.err.println("NewsServer not started: " + e);
		}
	}

	public static void main(String[] args) throws InterruptedException
	{
		ensureStarted();
		System.out.println("NewsServer on 127.0.0.1:" + Integer.getInteger("stub.port", 18088));
		Thread.currentThread().join();
	}

	private static void daemon(Runnable r)
	{
		Thread t = new Thread(r, "NewsServer");
		t.setDaemon(true);
		t.start();
	}

	private static void load() throws IOException
	{
		data = JSON.readValue(Paths.get("stubs/news-data.json").toFile(), Map.class);
		for (Object o : list(data, "channels"))
		{
			channels.put(lng(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
		}
		for (String key : new String[] { "articles", "gov" })
		{
			for (Object o : list(data, key))
			{
				Map<String, Object> a = (Map<String, Object>) o;
				(key.equals("gov") ? gov : news).add(a);
				articles.put(lng(a.get("id")), a);
				comments(lng(a.get("id"))).addAll(list(a, "comments"));
			}
		}
		for (Object o : list(data, "letters"))
		{
			letters.put(lng(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
		}
		for (Object o : list(data, "users"))
		{
			Map<String, Object> u = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			u.putIfAbsent("source", "self");
			u.putIfAbsent("avatar", "http://newsapp.example/img/avatar-" + u.get("id") + ".png");
			users.add(u);
			nextUserId = Math.max(nextUserId, lng(u.get("id")) + 1);
		}
	}

	// ---------------------------------------------------------------- HTTP
	private static void serve(Socket s)
	{
		try
		{
			s.setSoTimeout(30000);
			serve(s, null);
		}
		catch (Exception e)
		{
			// the client went away
		}
		finally
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private static void serve(Socket s, String tunnelHost) throws Exception
	{
		InputStream in = s.getInputStream();
		String line = readLine(in);
		if (line == null || line.isEmpty())
		{
			return;
		}
		String[] parts = line.split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		String h;
		while ((h = readLine(in)) != null && !h.isEmpty())
		{
			int c = h.indexOf(':');
			if (c > 0)
			{
				headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
		}
		OutputStream out = s.getOutputStream();
		// Unlike a real proxy, CONNECT is not relayed to the named host: TLS ends here under the
		// keystore's certificate, so the client must trust that certificate.
		if (parts[0].equals("CONNECT"))
		{
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
			SSLSocket ssl = (SSLSocket) ssl().createSocket(s, host, s.getPort(), true);
			ssl.setUseClientMode(false);
			try
			{
				serve(ssl, host);
			}
			finally
			{
				ssl.close();
			}
			return;
		}
		String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
		String path = parts[1];
		int scheme = path.indexOf("://");
		if (scheme > 0)
		{
			int slash = path.indexOf('/', scheme + 3);
			host = path.substring(scheme + 3, slash < 0 ? path.length() : slash);
			path = slash < 0 ? "/" : path.substring(slash);
		}
		host = host.replaceAll(":\\d+$", "");
		Map<String, String> p = new HashMap<String, String>();
		int q = path.indexOf('?');
		if (q >= 0)
		{
			parseForm(path.substring(q + 1), p);
			path = path.substring(0, q);
		}
		int len = Integer.parseInt(headers.getOrDefault("content-length", "0"));
		parseForm(new String(in.readNBytes(len), StandardCharsets.ISO_8859_1), p);
		Object[] reply;
		synchronized (LOCK)
		{
			reply = route(host, path, p);
		}
		byte[] body = (byte[]) reply[2];
		// Each connection carries one request and is then closed, even when the client would keep
		// an HTTP/1.1 connection open. The status line is only ever 200 OK or 404 Not Found, since
		// route returns no other code; API errors arrive as 200 with a code field in the JSON.
		out.write(("HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Not Found") + "\r\nContent-Type: " + reply[1]
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
		{
			if (c != '\r')
			{
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
	}

	private static void parseForm(String text, Map<String, String> p)
	{
		for (String pair : text.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int e = pair.indexOf('=');
			p.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	private static synchronized SSLSocketFactory ssl() throws Exception
	{
		if (sslFactory == null)
		{
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore")))
			{
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			// the first provider's TLS: in a Robolectric sandbox that is Conscrypt, and the JDK's own then fails to start
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			sslFactory = ctx.getSocketFactory();
		}
		return sslFactory;
	}

	private static Object[] route(String host, String path, Map<String, String> p) throws IOException
	{
		String name = path.substring(path.lastIndexOf('/') + 1);
		Object v = null;
		if (path.startsWith("/api/"))
		{
			v = api(name, p);
		}
		else if (path.equals("/sofpro/gecs/xxgkjk/xxgkjk.jsp"))
		{
			v = gov(p);
		}
		else if (path.startsWith("/data/cityinfo/"))
		{
			for (Object w : list(data, "weather"))
			{
				if (name.equals(((Map<String, Object>) w).get("cityid") + ".html"))
				{
					v = obj("weatherinfo", w);
				}
			}
		}
		else if (path.equals("/sns/oauth2/access_token"))
		{
			// WeChat's real access_token endpoint also requires appid and secret and accepts each
			// code only once. Here both are ignored, and a code listed in the data works any
			// number of times, each call minting a fresh token.
			v = wxToken(p);
		}
		else if (path.equals("/sns/userinfo"))
		{
			v = wxUser(p);
		}
		else if (name.matches(".+\\.(png|jpg|jpeg|gif)"))
		{
			// Any path ending in an image extension gets a generated solid PNG, labelled image/png
			// even for .jpg or .gif and never 404. A real server sends the stored file or fails
			// for one it lacks.
			return new Object[] { 200, "image/png", png(host + path) };
		}
		else if (path.matches("/page/\\d+\\.html") && articles.containsKey(lng(name.replace(".html", ""))))
		{
			Map<String, Object> a = articles.get(lng(name.replace(".html", "")));
			return new Object[] { 200, "text/html; charset=utf-8",
					("<html><body><h1>" + a.get("title") + "</h1>" + content(a) + "</body></html>").getBytes(StandardCharsets.UTF_8) };
		}
		if (v == null)
		{
			return new Object[] { 404, "text/html; charset=utf-8", "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8) };
		}
		return new Object[] { 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(v) };
	}

	// ---------------------------------------------------------------- news API
	private static Object api(String name, Map<String, String> p)
	{
		switch (name)
		{
		case "channel.php":
			return channel(p);
		case "search.php":
			return search(p.getOrDefault("s", ""));
		case "article.php":
			return article(p);
		case "like.php":
		case "like_cancel.php":
			return like(p, name.equals("like.php"));
		case "comment.php":
			return comment(p);
		case "comment_view.php":
			return commentView(p);
		case "feedback.php":
			if (p.getOrDefault("content", "").trim().isEmpty())
			{
				return err(400, "内容不能为空");
			}
			tips.add(obj("type", p.getOrDefault("type", ""), "content", p.get("content").trim(), "contact", p.getOrDefault("contact", ""),
					"userID", userId(user(p)), "time", now()));
			return obj("code", 200);
		case "app_cover.php":
			return obj("code", 200, "image", list(data, "covers"));
		case "upload_token.php":
			if (p.getOrDefault("deviceToken", "").isEmpty())
			{
				return err(400, "deviceToken不能为空");
			}
			device(p, userId(user(p)));
			return obj("code", 200);
		case "login_self.php":
			Map<String, Object> u = findUser("self", "email", p.getOrDefault("userEmail", ""));
			if (u == null)
			{
				return err(401, "：用户不存在");
			}
			if (!u.get("password").equals(p.get("userPwd")))
			{
				return err(401, "：密码不正确");
			}
			return session(u, p);
		case "register.php":
			return register(p);
		case "login_other.php":
			return loginOther(p);
		case "stub_state.php":
			List<Object> shown = new ArrayList<Object>();
			for (Map<String, Object> x : users)
			{
				shown.add(obj("userID", x.get("id"), "source", x.get("source"), "email", str(x, "email"), "nickname", str(x, "nickname")));
			}
			return obj("code", 200, "users", shown, "devices", new ArrayList<Object>(devices.values()), "tips", tips);
		default:
			return null;
		}
	}

	private static Object channel(Map<String, String> p)
	{
		Map<String, Object> ch = channels.get(lng(p.get("channelID")));
		if (ch == null)
		{
			return err(404, "频道不存在");
		}
		long page = Math.max(0, lng(p.get("page")));
		int size = pageSize(p.get("pageSize"), 20);
		Map<String, Object> r = obj("code", 200, "allowComment", ch.getOrDefault("allowComment", 1L));
		List<Object> banner = new ArrayList<Object>();
		for (Object id : page == 0 ? list(ch, "banner") : new ArrayList<Object>())
		{
			Map<String, Object> a = articles.get(lng(id));
			banner.add(obj("title", a.get("title"), "id", a.get("id"), "type", a.get("type"), "image", list(a, "image")));
		}
		r.put("banner", banner);
		List<Object> items = new ArrayList<Object>();
		for (Object id : slice(list(ch, "articles"), page, size))
		{
			items.add(listItem(articles.get(lng(id))));
		}
		r.put("article", items);
		List<Object> children = new ArrayList<Object>();
		for (Object id : slice(list(ch, "children"), page, size))
		{
			children.add(child(channels.get(lng(id))));
		}
		r.put("children", children);
		if (ch.containsKey("ads"))
		{
			r.put("ads", ch.get("ads"));
			r.put("ads_url", str(ch, "ads_url"));
		}
		return r;
	}

	private static Map<String, Object> listItem(Map<String, Object> a)
	{
		Map<String, Object> r = obj("title", a.get("title"), "abstract", a.get("abstract"), "type", a.get("type"), "time", str(a, "time").substring(0, 10),
				"display", a.getOrDefault("display", "normal"), "group", a.getOrDefault("group", 0L), "id", a.get("id"), "image", list(a, "image"));
		for (String k : new String[] { "video", "link" })
		{
			if (a.containsKey(k))
			{
				r.put(k, a.get(k));
			}
		}
		return r;
	}

	private static Map<String, Object> child(Map<String, Object> c)
	{
		return obj("id", c.get("id"), "title", c.get("title"), "image", c.getOrDefault("image", "http://newsapp.example/img/channel-" + c.get("id") + ".png"),
				"article_count", list(c, "articles").size());
	}

	private static Object search(String s)
	{
		List<Object> items = new ArrayList<Object>();
		List<Object> children = new ArrayList<Object>();
		String[] words = s.trim().isEmpty() ? new String[0] : s.trim().split("\\s+");
		if (words.length > 0)
		{
			for (Map<String, Object> a : news)
			{
				if (matches(a.get("title") + " " + a.get("abstract"), words))
				{
					items.add(listItem(a));
				}
			}
			for (Map<String, Object> c : channels.values())
			{
				if (matches(str(c, "title"), words))
				{
					children.add(child(c));
				}
			}
		}
		return obj("code", 200, "banner", new ArrayList<Object>(), "article", items, "children", children);
	}

	private static boolean matches(String text, String[] words)
	{
		for (String w : words)
		{
			if (!text.toLowerCase().contains(w.toLowerCase()))
			{
				return false;
			}
		}
		return true;
	}

	private static Object article(Map<String, String> p)
	{
		long id = lng(p.get("articleID"));
		Map<String, Object> a = articles.get(id);
		if (a == null)
		{
			return err(404, "文章不存在");
		}
		Map<String, Object> u = user(p);
		String content = content(a);
		if ("1".equals(p.get("saveBW")))
		{
			content = content.replaceAll("<img[^>]*>", "");
		}
		return obj("code", 200, "type", a.get("type"), "comment", comments(id).size(), "like", likeCount(id), "liked",
				u != null && likes(id).contains(u.get("id")) ? 1 : 0, "title", a.get("title"), "abstract", a.get("abstract"), "time", a.get("time"),
				"source", str(a, "source"), "content", content, "image", album(a));
	}

	private static String content(Map<String, Object> a)
	{
		return a.containsKey("content") ? str(a, "content") : "<p>" + a.get("abstract") + "</p>";
	}

	private static List<Object> album(Map<String, Object> a)
	{
		List<Object> r = new ArrayList<Object>();
		List<Object> captions = list(a, "captions");
		for (int i = 0; i < list(a, "image").size(); i++)
		{
			r.add(obj("url", list(a, "image").get(i), "title", i < captions.size() ? captions.get(i) : a.get("title")));
		}
		return r;
	}

	private static long likeCount(long id)
	{
		Map<String, Object> a = articles.get(id);
		return (a == null ? 0 : lng(a.getOrDefault("like", 0L))) + likes(id).size();
	}

	private static boolean exists(long id)
	{
		return articles.containsKey(id) || letters.containsKey(id);
	}

	private static Object like(Map<String, String> p, boolean add)
	{
		Map<String, Object> u = user(p);
		long id = lng(p.get("articleID"));
		if (u == null)
		{
			return err(401, "请先登录");
		}
		if (!exists(id))
		{
			return err(404, "文章不存在");
		}
		Set<Long> set = likes(id);
		if (add ? !set.add((Long) u.get("id")) : !set.remove(u.get("id")))
		{
			return err(409, add ? "已经赞过了" : "还没有赞过");
		}
		return obj("code", 200);
	}

	private static Object comment(Map<String, String> p)
	{
		Map<String, Object> u = user(p);
		long id = lng(p.get("articleID"));
		String text = p.getOrDefault("content", "").trim();
		if (u == null)
		{
			return err(401, "请先登录");
		}
		if (text.isEmpty())
		{
			return err(400, "评论内容不能为空");
		}
		if (!exists(id))
		{
			return err(404, "文章不存在");
		}
		comments(id).add(obj("nickname", str(u, "nickname"), "source", u.get("source"), "time", now(), "content", text));
		return obj("code", 200);
	}

	private static Object commentView(Map<String, String> p)
	{
		long id = lng(p.get("articleID"));
		if (!exists(id))
		{
			return err(404, "文章不存在");
		}
		List<Object> all = new ArrayList<Object>(comments(id));
		Collections.reverse(all);
		List<Object> shown = p.containsKey("page") ? slice(all, lng(p.get("page")), pageSize(p.get("pageSize"), 20)) : all;
		return obj("code", 200, "total", all.size(), "list", shown);
	}

	// ---------------------------------------------------------------- users
	private static Map<String, Object> user(Map<String, String> p)
	{
		Long id = sessions.get(p.getOrDefault("loginToken", ""));
		return id != null && String.valueOf(id).equals(p.get("userID")) ? findUser(null, "id", id) : null;
	}

	private static long userId(Map<String, Object> u)
	{
		return u == null ? 0 : (Long) u.get("id");
	}

	private static Map<String, Object> findUser(String source, String key, Object value)
	{
		for (Map<String, Object> u : users)
		{
			if ((source == null || source.equals(u.get("source"))) && value.equals(u.get(key)))
			{
				return u;
			}
		}
		return null;
	}

	private static Map<String, Object> newUser(String source, Map<String, String> p)
	{
		long id = nextUserId++;
		Map<String, Object> u = obj("id", id, "source", source, "email", p.getOrDefault("userEmail", ""), "password", p.getOrDefault("userPwd", ""),
				"nickname", p.getOrDefault("userNickname", ""), "realname", p.getOrDefault("userRealname", ""), "phone", p.getOrDefault("userPhone", ""),
				"avatar", "http://newsapp.example/img/avatar-" + id + ".png", "token", p.getOrDefault("userToken", ""));
		users.add(u);
		return u;
	}

	private static Object register(Map<String, String> p)
	{
		String email = p.getOrDefault("userEmail", "").trim();
		if (email.isEmpty() || p.getOrDefault("userPwd", "").isEmpty())
		{
			return err(400, "邮箱和密码不能为空");
		}
		if (findUser("self", "email", email) != null)
		{
			return err(409, "该邮箱已被注册");
		}
		newUser("self", p).put("email", email);
		return obj("code", 200);
	}

	private static Object loginOther(Map<String, String> p)
	{
		String source = p.getOrDefault("userSource", "");
		String token = p.getOrDefault("userToken", "");
		if (source.isEmpty() || token.isEmpty())
		{
			return err(400, "缺少第三方账号");
		}
		Map<String, Object> u = findUser(source, "token", token);
		if (u == null)
		{
			u = newUser(source, p);
		}
		else if (!p.getOrDefault("userNickname", "").isEmpty())
		{
			u.put("nickname", p.get("userNickname"));
		}
		return session(u, p);
	}

	private static Object session(Map<String, Object> u, Map<String, String> p)
	{
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, (Long) u.get("id"));
		if (!p.getOrDefault("deviceToken", "").isEmpty())
		{
			device(p, (Long) u.get("id"));
		}
		return obj("code", 200, "userID", String.valueOf(u.get("id")), "loginToken", token, "realname", str(u, "realname"), "phone", str(u, "phone"),
				"nickname", str(u, "nickname"), "email", str(u, "email"), "avatar", str(u, "avatar"));
	}

	private static void device(Map<String, String> p, long userId)
	{
		devices.put(p.get("deviceToken"), obj("deviceToken", p.get("deviceToken"), "deviceType", p.getOrDefault("deviceType", ""), "userID", userId));
	}

	// ---------------------------------------------------------------- Dongguan portal
	private static Object gov(Map<String, String> p)
	{
		boolean letter = "1".equals(p.get("type"));
		List<Object> r = new ArrayList<Object>();
		if (p.containsKey("infoid"))
		{
			long id = lng(p.get("infoid"));
			Map<String, Object> l = letters.get(id);
			Map<String, Object> a = articles.get(id);
			if (letter && l != null)
			{
				r.add(pick(l, "id", "type", "title", "sldx", "lxsj", "hfsj", "hfdw", "content", "dealcontent"));
			}
			else if (!letter && gov.contains(a))
			{
				r.add(obj("type", a.get("type"), "visit", comments(id).size(), "like", likeCount(id), "liked", 0, "title", a.get("title"), "abstract",
						a.get("abstract"), "time", a.get("time"), "source", str(a, "source"), "content", content(a), "image", album(a)));
			}
			return r;
		}
		long page = lng(p.get("curPage"));
		int size = pageSize(p.get("pageSize"), 10);
		if (letter)
		{
			for (Object o : slice(new ArrayList<Object>(letters.values()), Math.max(0, page - 1), size))
			{
				Map<String, Object> l = (Map<String, Object>) o;
				r.add(obj("id", str(l, "id"), "title", l.get("title"), "sldx", l.get("sldx"), "type", l.get("type"), "hhsj", str(l, "hfsj").substring(0, 10)));
			}
			return r;
		}
		List<Object> cate = new ArrayList<Object>();
		for (Map<String, Object> a : gov)
		{
			if (str(a, "cateid").equals(p.get("cateid")))
			{
				cate.add(a);
			}
		}
		for (Object o : slice(cate, Math.max(0, page), size))
		{
			Map<String, Object> a = (Map<String, Object>) o;
			Map<String, Object> item = listItem(a);
			item.remove("id");
			item.put("info_id", a.get("id"));
			if ("richtext".equals(a.get("type")))
			{
				item.put("image", list(a, "image").isEmpty() ? "" : list(a, "image").get(0));
			}
			r.add(item);
		}
		return r;
	}

	// ---------------------------------------------------------------- WeChat sign-in
	private static Object wxToken(Map<String, String> p)
	{
		for (Object o : list(data, "wechat"))
		{
			Map<String, Object> acc = (Map<String, Object>) o;
			if (acc.get("code").equals(p.get("code")) && "authorization_code".equals(p.get("grant_type")))
			{
				String token = "wx" + UUID.randomUUID().toString().replace("-", "");
				wxTokens.put(token, str(acc, "openid"));
				return obj("access_token", token, "expires_in", 7200, "refresh_token", "rt" + token.substring(2), "openid", acc.get("openid"), "scope",
						"snsapi_userinfo");
			}
		}
		return obj("errcode", 40029, "errmsg", "invalid code");
	}

	private static Object wxUser(Map<String, String> p)
	{
		// Tokens kept in wxTokens never expire while the server runs, although the reply to
		// wxToken gives expires_in 7200. WeChat rejects an expired access_token.
		String openid = wxTokens.get(p.getOrDefault("access_token", ""));
		for (Object o : list(data, "wechat"))
		{
			Map<String, Object> acc = (Map<String, Object>) o;
			if (openid != null && openid.equals(p.get("openid")) && openid.equals(acc.get("openid")))
			{
				// Only these four fields come back. WeChat's userinfo reply also carries fields
				// such as province, city, country and privilege.
				return pick(acc, "openid", "nickname", "sex", "headimgurl");
			}
		}
		return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
	}

	// ---------------------------------------------------------------- helpers
	private static List<Object> comments(long id)
	{
		return comments.computeIfAbsent(id, k -> new ArrayList<Object>());
	}

	private static Set<Long> likes(long id)
	{
		return likes.computeIfAbsent(id, k -> new HashSet<Long>());
	}

	private static Map<String, Object> obj(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
		{
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> pick(Map<String, Object> from, String... keys)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys)
		{
			m.put(k, from.get(k));
		}
		return m;
	}

	private static Map<String, Object> err(int code, String msg)
	{
		return obj("code", code, "msg", msg);
	}

	private static List<Object> list(Map<String, Object> m, String key)
	{
		Object v = m.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	private static String str(Map<String, Object> m, String key)
	{
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static long lng(Object v)
	{
		try
		{
			return Long.parseLong(String.valueOf(v).trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static int pageSize(String v, int def)
	{
		long n = lng(v);
		return n > 0 ? (int) n : def;
	}

	private static List<Object> slice(List<Object> l, long page, int size)
	{
		long from = page * size;
		return from < 0 || from >= l.size() ? new ArrayList<Object>() : l.subList((int) from, (int) Math.min(l.size(), from + size));
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A solid 64x48 PNG, its colour taken from the URL. */
	private static byte[] png(String url) throws IOException
	{
		int rgb = url.hashCode() & 0x7f7f7f | 0x404040;
		byte[] raw = new byte[48 * (1 + 64 * 3)];
		for (int i = 0; i < raw.length; i++)
		{
			int x = i % (1 + 64 * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z))
		{
			d.write(raw);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 64, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return b.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException
	{
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}
}
