/*
 * Performs one blocking HTTP request per call through HttpURLConnection and returns the whole body
 * as UTF-8 text. get and post both go through request, which writes a body only when one is given.
 * request rejects any status outside 200–299 with an IOException, and disconnects in its finally
 * block.
 */
package mobi.zendanix.integrate.app.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

	/**
	 * Applies to both the connect and the read phase, so each phase can wait up to 15 s before
	 * failing.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public static String get(String url) throws IOException {
		return request(url, "GET", null);
	}

	public static String post(String url, String body) throws IOException {
		return request(url, "POST", body);
	}

	/**
	 * @throws IOException 连接失败或返回错误状态码时
	 */
	private static String request(String url, String method, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			// setDoOutput must come before getOutputStream. A GET passes null and writes nothing,
			// while an empty string still opens the output stream.
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			// For example, 204 passes and returns an empty string, while 404 throws with the code
			// and the URL in the message.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					content.write(buf, 0, len);
				}
				return content.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}
}
