/*
 * Replacement for the shop's servers and WeChat's sign-in API, which can't be had here. It answers on
 * this machine (ports 80 and 443; stubs/hosts points the host names of the app's URLs here) with what
 * the app's requests ask for: it checks the MD5 sign, decrypts the DES fields, keeps accounts, openid
 * bindings and uploaded pictures in memory (seeded from stubs/shop-data.json on every start()), pages
 * the goods, answers with the codes the app tests, and serves the shop's pictures as plain images.
 */
package com.mitavik.xs123.stub;

import com.mitavik.xs123.http.RequestClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer implements HttpHandler {
	/** The shop's data: version, users, bindings ("type:openid" to user name), wechat users, slides, goods. */
	public static JSONObject data;
	/** Uploaded head pictures by user id. */
	public static final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private static final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
	private static final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
	private static boolean started;

	/** Starts the server once, and seeds its data anew. */
	public static synchronized void start() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")), "UTF-8"));
		images.clear();
		if (started) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new ShopServer());
		http.start();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManager.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManager.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", new ShopServer());
		https.start();
		started = true;
	}

	/** What WeChat hands the app when its user (by openid in data's "wechat") agrees to sign in. */
	public static String wechatCode(String openid) {
		String code = UUID.randomUUID().toString();
		wechatCodes.put(code, openid);
		return code;
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
			form.putAll(parse(new String(RequestClient.read(exchange.getRequestBody()), "UTF-8")));
			Object answer = answer(path.substring(path.lastIndexOf('/') + 1), path, form, exchange);
			byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes("UTF-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
			exchange.getResponseBody().write(answer == null ? new byte[0] : body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private Object answer(String method, String path, Map<String, String> form, HttpExchange exchange) throws Exception {
		if (path.startsWith("/images/")) {
			return picture(path);
		}
		JSONObject version = data.getJSONObject("version");
		switch (method) {
		case "AppGetIP.ashx":
			return exchange.getRemoteAddress().getAddress().getHostAddress();
		case "CheckUpdatePackage":
			if (!signed(form, "CheckUpdatePackage", "version")) {
				return "Error";
			}
			if (!form.get("version").matches("\\d+")) {
				return "Error1";
			}
			return Integer.parseInt(form.get("version")) >= version.getInt("code") ? "Newest"
					: new JSONArray().put(new JSONObject().put("versionName", version.get("name"))
							.put("content", version.get("content")).put("url", version.get("url")));
		case "xs123.apk":
			return ("xs123 " + version.get("name") + "\n").getBytes("UTF-8");
		case "GetUserByUserName": {
			if (!signed(form, "GetUserByUserName", "bandType", "nickname", "openid", "pwd", "username")) {
				return "1003";
			}
			JSONObject user = user(des(form.get("username")));
			if (user == null) {
				return "1001";
			}
			if (!user.getString("password").equals(des(form.get("pwd")))) {
				return "1002";
			}
			String openid = des(form.get("openid"));
			if (!openid.isEmpty() && !form.get("bandType").trim().isEmpty()) {
				data.getJSONObject("bindings").put(form.get("bandType") + ":" + openid, user.getString("userName"));
			}
			return userInfo(user);
		}
		case "GetUserByOpenId": {
			if (!signed(form, "GetUserByOpenId", "openid", "bandType")) {
				return "1003";
			}
			JSONObject user = user(data.getJSONObject("bindings").optString(form.get("bandType") + ":" + des(form.get("openid"))));
			return user == null ? "1001" : userInfo(user);
		}
		case "GetOrderCountByUser": {
			if (!signed(form, "GetOrderCountByUser", "username", "type")) {
				return "1002";
			}
			JSONObject user = user(des(form.get("username")));
			return user == null ? "1001" : new JSONArray().put(user.getJSONObject("orders"));
		}
		case "UploadUserImage": {
			JSONObject user = user(des(form.get("username")));
			if (user == null) {
				return "1001";
			}
			images.put(user.getString("userId"), Base64.getDecoder().decode(form.get("imageByteBase64str")));
			return "http://app.mall.example/ImageUpload/User/" + user.getString("userId") + "/pic.jpg";
		}
		case "pic.jpg":
			return images.get(path.split("/")[path.split("/").length - 2]);
		case "AppcheckmobiHomeSlides":
			return new JSONObject().put("slides", new JSONObject().put("ad", data.getJSONArray("slides")));
		case "GoodsInfoList": {
			if (!signed(form, "GoodsInfoList", "num", "order", "orderValue", "page", "type", "typeValue")) {
				return "SignError";
			}
			JSONArray goods = data.getJSONArray("goods");
			int num = Integer.parseInt(form.get("num"));
			int from = (Integer.parseInt(form.get("page")) - 1) * num;
			if (from < 0 || from >= goods.length()) {
				return "PageError";
			}
			JSONArray page = new JSONArray();
			for (int i = from; i < Math.min(from + num, goods.length()); i++) {
				page.put(goods.get(i));
			}
			return page;
		}
		case "access_token": {
			// Only the code is read, and each code from wechatCode works once. appid, secret and
			// grant_type are ignored here, while WeChat's own endpoint rejects a wrong appid or
			// secret.
			String openid = wechatCodes.remove(String.valueOf(form.get("code")));
			if (openid == null) {
				return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
			}
			String token = UUID.randomUUID().toString();
			wechatTokens.put(token, openid);
			// Only access_token and openid come back; WeChat's own answer also carries expires_in,
			// refresh_token and scope.
			return new JSONObject().put("access_token", token).put("openid", openid);
		}
		case "userinfo": {
			String openid = form.get("openid");
			// Tokens here never lapse, unlike WeChat's access tokens, which expire after a set
			// time.
			if (openid == null || !openid.equals(wechatTokens.get(String.valueOf(form.get("access_token"))))) {
				return new JSONObject().put("errcode", 40001).put("errmsg", "invalid access_token");
			}
			return new JSONObject(data.getJSONObject("wechat").getJSONObject(openid).toString()).put("openid", openid);
		}
		default:
			return null;
		}
	}

	/** The shop's pictures: a small PNG in one colour taken from the path, so that two pictures can be told apart. */
	private static byte[] picture(String path) throws Exception {
		int[] pixels = new int[64];
		Arrays.fill(pixels, path.hashCode());
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 8, 8, pixels, 0, 8);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The sign is the MD5 of each named parameter's name and value, in that order, then the method. */
	private static boolean signed(Map<String, String> form, String method, String... names) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			if (form.get(name) == null) {
				return false;
			}
			text.append(name).append(form.get(name));
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.append(method).toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString().equals(form.get("sign"));
	}

	/** The API's DES field: DES/ECB/PKCS5 with the app's key, in Base64; "" when it does not decrypt. */
	private static String des(String field) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("xs123key".getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(field)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static JSONObject user(String userName) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userName").equals(userName)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray userInfo(JSONObject user) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : new String[] { "userId", "userName", "rankName", "money", "payPoint" }) {
			info.put(key, user.get(key));
		}
		return new JSONArray().put(info);
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return params;
	}
}
