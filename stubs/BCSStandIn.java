package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Baidu Cloud Storage (BCS), which can't be reached here: an HTTP server on loopback
 * that stores the body of PUT /bucket/object and answers GET /bucket/object with it, 404 when
 * absent. The sign in the query is not checked. Run alone: java stubs/BCSStandIn.java PORT;
 * tests start it in-process on a free port (port 0).
 */
public class BCSStandIn {
	private final HttpServer server;
	private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

	public BCSStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		if (exchange.getRequestMethod().equals("PUT")) {
			objects.put(path, body);
			body = new byte[0];
		} else {
			body = objects.get(path);
			if (body == null) {
				status = 404;
				body = new byte[0];
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The base URL, for BCSLog.HOST. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The object's content as text, or null when absent. */
	public String get(String bucket, String object) {
		byte[] body = objects.get("/" + bucket + "/" + object);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BCSStandIn standIn = new BCSStandIn(Integer.parseInt(args[0]));
		System.out.println("BCS stand-in at " + standIn.host());
	}
}
