// Stand-in for the app's backend server (Constant.Ip + "Name.do"): a small HTTP server on 127.0.0.1 over seed data.
package com.velsanex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * 后台服务替身：/appweb/&lt;Name&gt;.do 按 Name 分派给各业务区注册的 Handler。
 * 数据来自类路径 /seed/&lt;area&gt;.json，reset() 重新加载并清空会话。
 */
public class BackendServer {

	/** 各业务区的注册入口；新增业务区时在此追加一行。 */
	private static final List<Consumer<BackendServer>> AREAS = Arrays.asList(
			StartApi::register,
			PromoApi::register,
			LoginApi::register,
			LoanApi::register,
			DealerApi::register,
			PlanApi::register,
			MessageApi::register,
			BusinessApi::register,
			TextApi::register);

	public static final String CODE_OK = "000000";
	public static final String CODE_ERROR = "999999";
	public static final String CODE_TIMEOUT = "888888";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
	private final Map<String, String> smsLog = new ConcurrentHashMap<String, String>();
	private LocalDateTime now;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/appweb/", this::exchange);
	}

	/** 在任一空闲端口启动。 */
	public static BackendServer start() {
		return start(0);
	}

	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(port);
			for (Consumer<BackendServer> area : AREAS) {
				area.accept(server);
			}
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("后台替身启动失败", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	/** 应用的 Constant.Ip：其后接 "Name.do"。 */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/appweb/";
	}

	/** 重新加载种子数据，丢弃会话、短信记录和设定的时间。 */
	public synchronized void reset() {
		data.clear();
		sessions.clear();
		smsLog.clear();
		now = null;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 注册 Name.do 的处理者。 */
	public synchronized void handle(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/** 包装一个处理者：会话未登录时答 888888。 */
	public static Handler requireLogin(Handler handler) {
		return req -> req.session.userId == null ? timeout() : handler.handle(req);
	}

	/** 种子数据 /seed/&lt;area&gt;.json（可改动，reset() 时重新加载）。 */
	public synchronized JSONObject data(String area) {
		JSONObject json = data.get(area);
		if (json == null) {
			json = JSON.parseObject(new String(resource("/seed/" + area + ".json"), StandardCharsets.UTF_8),
					Feature.OrderedField);
			data.put(area, json);
		}
		return json;
	}

	/** 类路径上的文件（种子图片等）。 */
	public byte[] resource(String path) {
		try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalStateException("缺少种子文件 " + path);
			}
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 替身的当前时间；setNow(null) 回到系统时钟。 */
	public synchronized LocalDateTime now() {
		return now != null ? now : LocalDateTime.now();
	}

	public synchronized void setNow(LocalDateTime now) {
		this.now = now;
	}

	/** 短信网关记录：发往该手机号的最后一个验证码，没有则为 null。 */
	public String lastSmsCode(String phone) {
		return smsLog.get(phone);
	}

	/** 替身的短信网关：写日志并记下验证码。 */
	void sendSms(String phone, String code) {
		smsLog.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码 " + code);
	}

	public static JSONObject ok() {
		return reply(CODE_OK, "");
	}

	public static JSONObject error(String message) {
		return reply(CODE_ERROR, message);
	}

	public static JSONObject timeout() {
		return reply(CODE_TIMEOUT, "登录超时，请重新登录");
	}

	private static JSONObject reply(String code, String message) {
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("message", message);
		return json;
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring("/appweb/".length());
			if (!name.endsWith(".do") || !("GET".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod()))) {
				send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			name = name.substring(0, name.length() - 3);
			Session session = session(ex);
			Request req = new Request(this, session, name);
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			parseBody(ex, req);
			Object result;
			synchronized (this) {
				Handler handler = handlers.get(name);
				result = handler == null ? null : handler.handle(req);
			}
			if (result == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else if (result instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) result);
			} else if (result instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8",
						JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 按 JSESSIONID 找会话；没有有效的就新建并下发 Cookie。 */
	private Session session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String pair : header.split(";")) {
					String[] kv = pair.trim().split("=", 2);
					if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
						return sessions.get(kv[1]);
					}
				}
			}
		}
		Session session = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		sessions.put(session.id, session);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/appweb/; HttpOnly");
		return session;
	}

	private static void parseForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseBody(HttpExchange ex, Request req) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length == 0) {
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type, ex.getRequestHeaders().getFirst("Content-Type"), req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
	}

	private static void parseMultipart(byte[] body, String lowerType, String type, Request req) {
		int at = lowerType.indexOf("boundary=");
		String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = null;
			String fileName = null;
			String contentType = null;
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = attribute(line, "name");
					fileName = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					contentType = line.substring("content-type:".length()).trim();
				}
			}
			if (fileName != null) {
				req.files.add(new Request.FilePart(name, fileName, contentType, content));
			} else if (name != null) {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String header, String key) {
		for (String part : header.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(key)) {
				String v = kv[1].trim();
				return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
