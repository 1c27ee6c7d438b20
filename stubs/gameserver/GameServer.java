package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, which are not in this build: one HttpsServer on 127.0.0.1:443
 * answering www.login.example and www.gamepay.example (stubs/hosts and stubs/trust.p12 point the
 * names at it). Accounts, platform ids and orders are kept in memory; signs are checked with the
 * keys Start is given. ZQB orders answer unpaid unless a test's own call to SetZQBPaid(true).
 */
public class GameServer {
	public static final String KEYSTORE = "stubs/server.p12";
	static HttpsServer server;
	static String loginKey;
	static String payKey;
	static boolean zqbPaid;
	static int nextId = 10001;
	static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	static final Map<String, String> platformIds = new HashMap<String, String>();
	static final Map<String, String> mycardOrders = new HashMap<String, String>();
	public static final List<String> mycardCallbacks = new ArrayList<String>();

	public static synchronized void Start(String loginSignKey, String paySignKey) throws Exception {
		loginKey = loginSignKey;
		payKey = paySignKey;
		if (server != null) {
			return;
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/mobile/account/login.php", page(GameServer::account));
		server.createContext("/mobile/facebook/login.php", page(p -> platformId("facebook", p)));
		server.createContext("/mobile/google/login.php", page(p -> platformId("google", p)));
		server.createContext("/main/mobile/pay/mycard/szxfd/req.php", page(GameServer::mycardOrder));
		server.createContext("/main/mobile/pay/mycard/szxfd/callback.php", page(GameServer::mycardCallback));
		server.createContext("/main/mobile/pay/zqb/pay.php", page(GameServer::zqbPay));
		server.start();
	}

	public static synchronized void Stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void SetZQBPaid(boolean paid) {
		zqbPaid = paid;
	}

	interface Page {
		JSONObject answer(Map<String, String> params) throws JSONException;
	}

	/** Reads the query and the form body into one map and answers the page's JSON. */
	static HttpHandler page(final Page page) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = new HashMap<String, String>();
				parse(exchange.getRequestURI().getRawQuery(), params);
				parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
				byte[] body;
				synchronized (GameServer.class) {
					try {
						body = page.answer(params).toString().getBytes(StandardCharsets.UTF_8);
					} catch (JSONException e) {
						body = "{}".getBytes(StandardCharsets.UTF_8);
					}
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		};
	}

	static void parse(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String field(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/**
	 * Login and register. msgtype: 1 done, -1 no such account, -2 wrong password, -3 wrong sign,
	 * -4 unknown action, -5 the account already exists.
	 */
	static JSONObject account(Map<String, String> p) throws JSONException {
		String action = field(p, "action");
		String name = field(p, "username");
		String psw = field(p, "password");
		if (!md5(action + name + psw + field(p, "unixtime") + loginKey).equals(field(p, "sign"))) {
			return new JSONObject().put("msgtype", "-3");
		}
		String[] account = accounts.get(name);
		if (action.equals("reg")) {
			if (account != null) {
				return new JSONObject().put("msgtype", "-5");
			}
			account = new String[] { String.valueOf(nextId++), psw };
			accounts.put(name, account);
		} else if (!action.equals("login")) {
			return new JSONObject().put("msgtype", "-4");
		} else if (account == null) {
			return new JSONObject().put("msgtype", "-1");
		} else if (!account[1].equals(psw)) {
			return new JSONObject().put("msgtype", "-2");
		}
		return new JSONObject().put("msgtype", "1")
				.put("userinfo", new JSONObject().put("id", account[0]).put("username", name));
	}

	/** The game's account id for a Facebook or Google+ user: the same user always gets the same id. */
	static JSONObject platformId(String platform, Map<String, String> p) throws JSONException {
		String userId = field(p, "userId");
		if (userId.isEmpty()) {
			return new JSONObject().put("status", "0");
		}
		String key = platform + ":" + userId;
		if (!platformIds.containsKey(key)) {
			platformIds.put(key, String.valueOf(nextId++));
		}
		return new JSONObject().put("status", "1").put("userId", platformIds.get(key));
	}

	static JSONObject mycardOrder(Map<String, String> p) throws JSONException {
		String order = field(p, "serverId") + "|" + field(p, "CustomerId") + "|" + field(p, "ProductName") + "|"
				+ field(p, "Amount") + "|" + field(p, "goldstoreId") + "|" + field(p, "gameAccount") + "|"
				+ field(p, "accountLevel");
		if (field(p, "Amount").isEmpty() || field(p, "CustomerId").isEmpty()) {
			return new JSONObject().put("success", "0").put("msg", "The order lacks its amount or customer");
		}
		String authCode = md5(order + "|" + mycardOrders.size());
		mycardOrders.put(authCode, order);
		return new JSONObject().put("success", "1").put("msg", "Order created").put("AuthCode", authCode);
	}

	static JSONObject mycardCallback(Map<String, String> p) throws JSONException {
		mycardCallbacks.add(field(p, "DATA"));
		return new JSONObject().put("success", "1").put("msg", "Payment recorded");
	}

	/** msgtype: 1 paid with its order id, -1 not paid, -3 wrong sign. */
	static JSONObject zqbPay(Map<String, String> p) throws JSONException {
		String signed = field(p, "gameid") + field(p, "serverid") + field(p, "accountid") + field(p, "roleid")
				+ field(p, "amount") + field(p, "unixtime") + payKey;
		if (!md5(signed).equals(field(p, "sign").toUpperCase(Locale.ROOT))) {
			return new JSONObject().put("msgtype", "-3");
		}
		if (!zqbPaid) {
			return new JSONObject().put("msgtype", "-1").put("msg", "The order was not paid");
		}
		return new JSONObject().put("msgtype", "1").put("orderid", "ZQB" + nextId++);
	}
}
