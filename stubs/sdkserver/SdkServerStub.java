/*
 * Stand-in for the SDK's HTTP servers (the www.sdk-api.example API, the stat.example stats and
 * the download host), which cannot be had here. It answers by path from what each request
 * carries. Point the SDK at it with the JVM's proxy settings: http.proxyHost=127.0.0.1 and
 * http.proxyPort=its port for http://, https.proxyHost=127.0.0.1 and https.proxyPort=its tunnel
 * port for https://, where it answers CONNECT and serves TLS with a certificate of its own that
 * keytool makes at start into a PKCS12 store (password sdkserver); useAsProxy() sets all of
 * these and trusts that certificate.
 * Start in-process with start(port), or as a program:
 *   java stubs/sdkserver/SdkServerStub.java PORT [NEWEST_VERSION_CODE] [APK_FILE]
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServerStub {

	/** The download host that UPDATE_URL names; the stand-in serves it itself. */
	public static final String DOWNLOAD_URL = "http://download.sdk-api.example/apk/";

	private static final Pattern JSON_FIELD = Pattern.compile(
			"\"([^\"]+)\"\\s*:\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[-0-9.]+|true|false|null)");

	private static final String HOSTS = "dns:www.sdk-api.example,dns:stat.example,dns:download.sdk-api.example";

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private final Path keyStore;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final Set<String> knownAccounts = ConcurrentHashMap.newKeySet();
	private final AtomicLong orderSequence = new AtomicLong();
	private volatile int newestVersionCode;
	private volatile String apkFile;
	private volatile boolean rangeServed = true;

	private SdkServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		keyStore = Files.createTempDirectory("sdkserver").resolve("tls.p12");
		keyStore.getParent().toFile().deleteOnExit();
		keyStore.toFile().deleteOnExit();
		tls = tlsContext(keyStore);
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
		tlsServer.setExecutor(executor);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		newestVersionCode = manifestVersionCode();
		apkFile = "target/integrate.apk";
	}

	public static SdkServerStub start(int port) throws IOException {
		SdkServerStub stub = new SdkServerStub(port);
		stub.server.start();
		stub.tlsServer.start();
		stub.executor.execute(stub::acceptTunnels);
		return stub;
	}

	public static void main(String[] args) throws IOException {
		SdkServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) {
			stub.setNewestVersionCode(Integer.parseInt(args[1]));
		}
		if (args.length > 2) {
			stub.setApkFile(args[2]);
		}
		System.out.println(stub.getPort() + " " + stub.getTunnelPort() + " " + stub.keyStore);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The port that answers CONNECT for https:// requests. */
	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Points this JVM's http:// and https:// requests at the stand-in, and trusts its certificate. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(getTunnelPort()));
		// This replaces the JVM-wide default socket factory for HttpsURLConnection with one whose
		// trust store holds only this stub's certificate. While it is set, connections that use
		// the default reject every other server's certificate, unlike the JDK's own default
		// factory, which checks against the JDK trust store.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		executor.shutdownNow();
	}

	public void setNewestVersionCode(int versionCode) {
		newestVersionCode = versionCode;
	}

	public void setApkFile(String path) {
		apkFile = path;
	}

	/** false: the download host ignores Range and always answers 200 with the whole file. */
	public void setRangeServed(boolean served) {
		rangeServed = served;
	}

	/** The last body received on a path, or null. */
	public String lastBody(String path) {
		return lastBodies.get(path);
	}

	public int requestCount(String path) {
		return counts.getOrDefault(path, 0);
	}

	/** A key pair and certificate for the SDK's host names, made by the JDK's keytool into file. */
	private static SSLContext tlsContext(Path file) throws IOException {
		char[] password = "sdkserver".toCharArray();
		try {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", "sdkserver",
					"-alias", "sdkserver", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=www.sdk-api.example",
					"-ext", "SAN=" + HOSTS).redirectErrorStream(true).start();
			byte[] said = keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + new String(said, StandardCharsets.UTF_8));
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(file)) {
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			keys.init(store, password);
			store.setCertificateEntry("trusted", store.getCertificate("sdkserver"));
			TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Answers each CONNECT with 200 and then joins the client to the TLS listener, as a proxy does. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				executor.execute(() -> joinTunnel(client));
			} catch (IOException | RuntimeException e) {
				return; // closed by stop()
			}
		}
	}

	private void joinTunnel(Socket client) {
		try (Socket from = client;
				Socket to = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			for (int end = 0; end < 4;) { // the CONNECT request ends with an empty line
				int b = in.read();
				if (b < 0) {
					return;
				}
				end = b == "\r\n\r\n".charAt(end) ? end + 1 : (b == '\r' ? 1 : 0);
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			executor.execute(() -> copy(to, from));
			copy(from, to);
		} catch (IOException e) {
			// the client or the listener went away
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private static int manifestVersionCode() {
		try {
			String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
					StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifest);
			return m.find() ? Integer.parseInt(m.group(1)) : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Only the path decides the answer, so requests for any of the three hosts, or for any
			// other host sent through the proxy, share one set of paths and one set of counts and
			// last bodies. A real proxy would instead pass each request to the host it names.
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			lastBodies.put(path, body);
			counts.merge(path, 1, Integer::sum);
			if (path.startsWith("/apk/")) {
				serveApk(exchange, path);
				return;
			}
			String answer = answer(path, body, exchange.getRequestURI().getRawQuery());
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private String answer(String path, String body, String query) {
		switch (path) {
			case "/api/lyzh/init":
				return activate(json(body));
			case "/api/lyzh/verify_session_id":
				return verify(json(body));
			case "/api/lyzh/get_order_id":
				return order(json(body));
			case "/api/sdk/get_update_tips":
				return updateTips(form(query));
			case "/api/start_app":
			case "/stat/event":
			case "/stat/online":
			case "/stat/crash":
				return stat(form(body));
			default:
				return null;
		}
	}

	private String activate(Map<String, String> req) {
		return "{\"device_id\":" + quote(deviceId(req, req.get("gameId"))) + "}";
	}

	private String verify(Map<String, String> req) {
		String userId = req.getOrDefault("user_id", "");
		String token = req.getOrDefault("token", "");
		if (userId.isEmpty() || token.isEmpty()) {
			return "{\"result\":0,\"message\":" + quote("user_id或token为空") + "}";
		}
		String account = "sm_" + userId;
		boolean isNew = knownAccounts.add(account);
		return "{\"result\":1,\"login_account\":" + quote(account)
				+ ",\"session_id\":" + quote(UUID.randomUUID().toString().replace("-", ""))
				+ ",\"open_id\":" + quote(digest("open:" + userId).substring(0, 16))
				+ ",\"is_new\":" + (isNew ? 1 : 0)
				+ ",\"device_id\":" + quote(deviceId(req, req.get("game_id"))) + "}";
	}

	private String order(Map<String, String> req) {
		String cpOrderId = req.getOrDefault("cp_order_id", "");
		long amount = parseLong(req.get("amount"));
		if (amount <= 0 || cpOrderId.isEmpty()) {
			return "{\"result\":0}";
		}
		long sequence = orderSequence.incrementAndGet();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String orderId = "SM" + time + sequence;
		String orderNumber = String.format("%012d", sequence);
		String orderKey = digest(orderId + ":" + cpOrderId).substring(0, 16);
		String params = "amount=" + amount + "&cp_order_id=" + cpOrderId + "&game_id=" + req.get("game_id");
		String sign = digest(orderId + "|" + orderNumber + "|" + params + "|" + time + "|" + orderKey);
		return "{\"result\":1,\"order_id\":" + quote(orderId) + ",\"order_number\":" + quote(orderNumber)
				+ ",\"order_key\":" + quote(orderKey) + ",\"sign\":" + quote(sign)
				+ ",\"params\":" + quote(params) + ",\"time\":" + quote(time) + "}";
	}

	private String updateTips(Map<String, String> req) {
		int versionCode = newestVersionCode;
		String gameId = req.getOrDefault("game_id", "0");
		return "{\"data\":{\"GAME_ID\":" + parseLong(gameId)
				+ ",\"GAME_NAME\":" + quote("游戏" + gameId)
				+ ",\"VERSION_CODE\":" + versionCode
				+ ",\"VERSION_NAME\":" + quote("1." + versionCode)
				+ ",\"ADD_TIME\":" + quote(String.valueOf(System.currentTimeMillis() / 1000))
				+ ",\"UPDATE_URL\":" + quote(DOWNLOAD_URL + "game" + gameId + "-" + versionCode + ".apk")
				+ ",\"CONTENT\":" + quote("版本 " + versionCode + " 已发布<br/>请更新后进入游戏") + "}}";
	}

	private String stat(Map<String, String> req) {
		if (req.getOrDefault("game_id", "").isEmpty()) {
			return "{\"code\":1}";
		}
		String deviceCode = req.getOrDefault("device_code", "");
		if (deviceCode.isEmpty()) {
			deviceCode = "S" + digest(req.getOrDefault("imei", "") + "|" + req.getOrDefault("mac", "")).substring(0, 15);
		}
		return "{\"code\":0,\"data\":" + quote(deviceCode) + "}";
	}

	private void serveApk(HttpExchange exchange, String path) throws IOException {
		String file = apkFile;
		if (file == null || !Files.isRegularFile(Paths.get(file))) {
			send(exchange, 404, "text/plain", "no apk".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
			long length = apk.length();
			long from = 0;
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Only the open-ended form bytes=N- is served as HTTP range rules define it. For
			// bytes=100-199 the end bound is ignored, and everything from byte 100 to the end
			// comes back as 206. For bytes=-500 the empty start parses to 0, and the whole file
			// comes back as 200. A server that honours ranges would send only bytes 100 to 199 in
			// the first case and the last 500 bytes in the second.
			if (rangeServed && range != null && range.startsWith("bytes=")) {
				from = parseLong(range.substring("bytes=".length(), range.indexOf('-')));
				if (from >= length) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					send(exchange, 416, "text/plain", new byte[0]);
					return;
				}
			}
			byte[] data = new byte[(int) (length - from)];
			apk.seek(from);
			apk.readFully(data);
			if (from > 0) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
			}
			send(exchange, from > 0 ? 206 : 200, "application/vnd.android.package-archive", data);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private String deviceId(Map<String, String> req, String gameId) {
		return "D" + digest(req.getOrDefault("imei", "") + "|" + req.getOrDefault("mac", "") + "|" + gameId)
				.substring(0, 15);
	}

	/** The top-level fields of a flat JSON object, as text. */
	private static Map<String, String> json(String body) {
		Map<String, String> map = new HashMap<>();
		Matcher m = JSON_FIELD.matcher(body);
		while (m.find()) {
			map.putIfAbsent(m.group(1), m.group(3) != null ? m.group(3).replace("\\\"", "\"").replace("\\/", "/")
					.replace("\\\\", "\\") : m.group(2));
		}
		return map;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		if (body == null || body.isEmpty()) {
			return map;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String digest(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
