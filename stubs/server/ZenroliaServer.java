// Stand-in for the Zenrolia server, which can't be had here: serves /login and /inqTransaction
// on localhost:8080 from stubs/zenrolia.json, keeping sessions in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import zenrolia.com.zenrolia.util.Constants;
import zenrolia.com.zenrolia.util.Utility;

public class ZenroliaServer {

	private interface Handler {
		JSONObject answer(JSONObject request) throws Exception;
	}

	public static HttpServer start() throws Exception {
		JSONObject users = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/zenrolia.json")), "UTF-8"));
		long started = System.currentTimeMillis();
		// username -> {sessionKey, imei} of the last login
		Map<String, String[]> sessions = new ConcurrentHashMap<>();

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/login", exchange -> reply(exchange, request -> {
			JSONObject user = users.optJSONObject(request.getString("username"));
			if (user == null || !user.getString("password").equals(request.getString("password"))) {
				return new JSONObject().put("status", "0").put("rm", "Username atau password salah");
			}
			String sessionKey = UUID.randomUUID().toString();
			sessions.put(request.getString("username"), new String[] {sessionKey, request.optString("imei", null)});
			return new JSONObject().put("status", "1").put("sessionKey", sessionKey);
		}));
		server.createContext("/inqTransaction", exchange -> reply(exchange, request -> {
			String username = request.getString("username");
			String[] session = sessions.get(username);
			if (session == null || !Utility.hashedToken(username, Constants.URL_INQ_TRANSACTION,
					request.getString("timestamp"), session[0], session[1]).equals(request.getString("securityToken"))) {
				return new JSONObject().put("status", "3").put("rm", "Session Berbeda");
			}
			JSONArray all = users.getJSONObject(username).getJSONArray("transactions");
			if (all.length() == 0) {
				return new JSONObject().put("status", "0").put("rm", "Tidak ada transaksi");
			}
			JSONArray transactions = new JSONArray();
			for (int k = 0; k < all.length() && k < request.optInt("max", 5); k++) {
				JSONObject t = new JSONObject(all.getString(k));
				long remain = started + t.getLong("expMinutes") * 60000 - System.currentTimeMillis();
				t.remove("expMinutes");
				transactions.put(t.put("bookingExpRemain", Math.max(remain, 0)).put("exp", String.valueOf(remain <= 0)));
			}
			return new JSONObject().put("status", "1").put("rm", "Sukses").put("transactions", transactions);
		}));
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, Handler handler) {
		try {
			byte[] body = handler.answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))).toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}
}
