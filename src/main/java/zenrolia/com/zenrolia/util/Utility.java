/*
 * Static helpers behind the server calls: a request timestamp, a hex request hash, and a blocking
 * JSON POST that returns the response body.
 */
package zenrolia.com.zenrolia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	public static String dateNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// SHA-256, in hex, of the five joined in this order
	public static String hashedToken(String username, String url, String date, String sessionKey, String imei) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((username + url + date + sessionKey + imei).getBytes());
		// Signum 1 reads the 32 bytes as non-negative, and %064x zero-pads, so a digest starting
		// with byte 00 still gives 64 hex digits.
		return String.format("%064x", new BigInteger(1, digest));
	}

	public static String post(String url, String json, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		// getInputStream sends the request and throws IOException on an error status such as 404,
		// so only successful bodies are returned.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
