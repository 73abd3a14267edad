/*
 * STAND-IN for the maker's account and pay server, which cannot be had here (see the class comment).
 */
package standin;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * STAND-IN for the maker's account and pay server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 at a free port. It answers the addresses the SDK calls from the request and what it
 * holds in memory (accounts, tokens, RSA keys per cookie session, orders, log events), in the
 * shapes the SDK's code reads. Not the maker's server and not its protocol beyond those shapes.
 */
public class AccountServer {

	private final HttpServer server;
	private final int appId;
	private final String[] loginChannels;
	private final Map<String, KeyPair> sessions = new ConcurrentHashMap<String, KeyPair>();
	/** account name (or guest/channel key) to {accountid, account, pwd md5, token} */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private volatile boolean available = true;

	/**
	 * @param loginChannels the login channels that the app config lists for appId
	 */
	public AccountServer(int appId, String... loginChannels) throws Exception {
		this.appId = appId;
		this.loginChannels = loginChannels;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** While false, every request gets 503, as a server that cannot be reached. */
	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * Points the SDK at this server through its own settings: the stored port addresses.
	 */
	public void configure(Context context) {
		String pay = baseUrl() + "/app_pay/Action_OrderId.aspx";
		context.getSharedPreferences("dh_portAddress", Context.MODE_PRIVATE).edit()
				.putString("loginurl_v2", baseUrl()).putString("test_loginurl_v2", baseUrl())
				.putString("loginurl", baseUrl() + "/DHSDK/Action_UserLogin.aspx")
				.putString("test_loginurl", baseUrl() + "/DHSDK/Action_UserLogin.aspx")
				.putString("payurl", pay).putString("test_payurl", pay).commit();
	}

	private void handle(HttpExchange ex) {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			String reply;
			if (!available) {
				send(ex, 503, "text/plain", "unavailable");
				return;
			} else if (path.equals("/public/dhapp.aspx")) {
				reply = appConfig();
			} else if (path.equals("/Wbsrv/AjaxGetMsg.ashx")) {
				reply = rsaKey(ex);
			} else if (path.equals("/Wbsrv/AjaxLoginHandler_v2.ashx")) {
				reply = signin(session(ex), p);
			} else if (path.equals("/Wbsrv/AjaxAccount.ashx")) {
				reply = signup(session(ex), p);
			} else if (path.equals("/Wbsrv/AjaxQuickLoginSDK.ashx")) {
				reply = quick(p);
			} else if (path.equals("/DHSDK/Action_UserLogin.aspx")) {
				reply = channelLogin(p);
			} else if (path.equals("/app_pay/Action_OrderId.aspx")) {
				reply = order(p);
			} else if (path.equals("/Wbsrv/AjaxSdkLog.ashx")) {
				synchronized (events) {
					events.add(p);
				}
				reply = "{\"result\":1}";
			} else if (path.startsWith("/usercenter/")) {
				send(ex, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
				return;
			} else {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			send(ex, 200, "application/json", reply);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	private String appConfig() throws Exception {
		JSONObject app = new JSONObject().put("appid", appId).put("oauthValue", new JSONArray(loginChannels));
		String query = "?appid=" + appId;
		return new JSONObject().put("appList", new JSONArray().put(app))
				.put("logUrl", baseUrl() + "/Wbsrv/AjaxSdkLog.ashx" + query)
				.put("centerUrl", baseUrl() + "/usercenter/index.html" + query)
				.put("forgotPwdUrl", baseUrl() + "/usercenter/forgetpwd.html" + query)
				.put("termsUrl", baseUrl() + "/usercenter/serviceAgree.html" + query).toString();
	}

	private String rsaKey(HttpExchange ex) throws Exception {
		String sid = session(ex);
		if (sid == null || !sessions.containsKey(sid)) {
			sid = UUID.randomUUID().toString();
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			sessions.put(sid, gen.generateKeyPair());
			ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		}
		RSAPublicKey key = (RSAPublicKey) sessions.get(sid).getPublic();
		return new JSONObject().put("ModulusKey", key.getModulus().toString(16))
				.put("ExponentKey", key.getPublicExponent().toString(16)).toString();
	}

	/** @return the password's md5 that the session's key encrypted, or null */
	private String decrypt(String sid, String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, sessions.get(sid).getPrivate());
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private String signin(String sid, Map<String, String> p) throws Exception {
		if (sid == null || !sessions.containsKey(sid)) {
			return result(12);
		}
		String pwd = decrypt(sid, p.get("userpwd"));
		String[] account = accounts.get("name:" + p.get("username"));
		if (pwd == null) {
			return result(4);
		} else if (account == null || !account[2].equals(pwd)) {
			return result(7);
		}
		return login(account, "LoginType_Common");
	}

	private String signup(String sid, Map<String, String> p) throws Exception {
		String name = p.get("accountName");
		String pwd = sid == null || !sessions.containsKey(sid) ? null : decrypt(sid, p.get("accountPwd"));
		if (pwd == null || name == null || name.isEmpty()) {
			return result(-1);
		} else if (!pwd.equals(decrypt(sid, p.get("accountPwdcheck")))) {
			return result(-2);
		} else if (accounts.containsKey("name:" + name)) {
			return result(-3);
		}
		String[] account = {newId(), name, pwd, ""};
		accounts.put("name:" + name, account);
		return login(account, "LoginType_Reg");
	}

	private String quick(Map<String, String> p) throws Exception {
		if ("mobileuserlogin".equals(p.get("action"))) {
			String mobile = p.get("mobileinfo");
			if (mobile == null || mobile.isEmpty()) {
				return result(4);
			}
			String[] guest = accounts.get("guest:" + mobile);
			if (guest == null) {
				guest = new String[]{newId(), mobile, "", ""};
				accounts.put("guest:" + mobile, guest);
			}
			return login(guest, "LoginType_Quick_Visitor");
		}
		String[] account = accounts.get("name:" + p.get("username"));
		if (account == null || !account[0].equals(p.get("userid")) || !account[3].equals(p.get("token"))) {
			return result(7);
		}
		return login(account, "LoginType_Quick_History");
	}

	private String channelLogin(Map<String, String> p) throws Exception {
		JSONObject data = new JSONObject(p.containsKey("data") ? p.get("data") : "{}");
		String user = data.optString("googleid", data.optString("access_token"));
		if (user.isEmpty() || !String.valueOf(appId).equals(p.get("appid"))) {
			return new JSONObject().put("result", 0).put("msg", "channel sign-in refused").toString();
		}
		String key = "channel" + p.get("channelid") + ":" + user;
		String[] account = accounts.get(key);
		if (account == null) {
			account = new String[]{newId(), data.optString("googleaccount", user), "", ""};
			accounts.put(key, account);
		}
		return login(account, "LoginType_Channel_" + p.get("channelid"));
	}

	private String order(Map<String, String> p) throws Exception {
		boolean known = false;
		for (String[] account : accounts.values()) {
			known |= account[0].equals(p.get("userid"));
		}
		if (!known || p.get("proid") == null || p.get("proid").isEmpty()) {
			return new JSONObject().put("result", 0).put("msg", known ? "no product" : "not signed in").toString();
		}
		p.put("orderid", newId());
		synchronized (orders) {
			orders.add(p);
		}
		return new JSONObject().put("result", 1).put("data", new JSONObject().put("orderid", p.get("orderid"))).toString();
	}

	private String login(String[] account, String loginType) throws Exception {
		account[3] = UUID.randomUUID().toString().replace("-", "");
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = new JSONObject().put("accountid", account[0]).put("account", account[1])
				.put("logintype", loginType).put("timestamp", time).put("token", account[3])
				.put("sign", md5(account[0] + account[3] + time));
		return new JSONObject().put("result", 1).put("data", data).toString();
	}

	private static String result(int code) {
		return "{\"result\":" + code + "}";
	}

	private static String newId() {
		return String.valueOf(100000 + (long) (Math.random() * 900000));
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	private static String session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("SID=")) {
					return part.trim().substring(4);
				}
			}
		}
		return null;
	}

	private static Map<String, String> params(HttpExchange ex) throws Exception {
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pairs : new String[]{query, body.toString("UTF-8")}) {
			if (pairs == null || pairs.isEmpty()) {
				continue;
			}
			for (String pair : pairs.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
