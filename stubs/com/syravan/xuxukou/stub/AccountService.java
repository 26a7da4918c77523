/*
 * A plain stand-in for the account service (a sign-in service) that LoginActivity and
 * RegistActivity post to at http://api.service.example/user/GetTimeStamp, /user/register and
 * /user/login. It is not that service: it binds 127.0.0.1 and keeps accounts in memory only.
 * Run alone:  java stubs/com/syravan/xuxukou/stub/AccountService.java 8080
 * The app keeps its URLs; the JVM that runs it sends them here as to an HTTP proxy with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 (requests then carry absolute URIs; this
 * stand-in routes by their path).
 */
package com.syravan.xuxukou.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountService implements HttpHandler {

	/** Requests answered so far. */
	public final AtomicInteger requests = new AtomicInteger();
	private final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
	private final HttpServer server;

	private AccountService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the stand-in on port (0: a free one). */
	public static AccountService start(int port) throws IOException {
		return new AccountService(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AccountService service = start(Integer.parseInt(args[0]));
		System.out.println("account service stand-in on 127.0.0.1:" + service.getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		Map<String, String> form = readForm(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/user/GetTimeStamp")) {
			answer = "{\"timeStamp\":\"" + System.currentTimeMillis() / 1000 + "\"}";
		} else if (path.equals("/user/register")) {
			answer = register(form);
		} else if (path.equals("/user/login")) {
			answer = login(form);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String register(Map<String, String> form) {
		String id = form.get("LoginID");
		if (id == null || id.isEmpty() || accounts.containsKey(id)) {
			return answer("0", "该用户名已被注册", null);
		}
		accounts.put(id, form);
		return answer("1", "注册成功", null);
	}

	private synchronized String login(Map<String, String> form) {
		Map<String, String> account = accounts.get(form.get("LoginID"));
		if (account == null || !account.get("Password").equals(form.get("Password"))) {
			return answer("0", "用户名或密码错误", null);
		}
		String user = "{\"NickName\":" + quote(account.get("NickName"))
				+ ",\"Sex\":" + quote(account.get("Sex"))
				+ ",\"Year\":" + quote(account.get("Year"))
				+ ",\"Month\":" + quote(account.get("Month"))
				+ ",\"Day\":" + quote(account.get("Day")) + "}";
		return answer("1", "登录成功", user);
	}

	private static String answer(String status, String msg, String user) {
		return "{\"status\":" + quote(status) + ",\"msg\":" + quote(msg)
				+ (user == null ? "" : ",\"user\":" + user) + "}";
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
