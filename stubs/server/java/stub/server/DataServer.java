/*
 * Stand-in for the app's data host and its IP-location service: a small HTTPS server on localhost.
 * A request path names a file under stubs/server/data (404 when missing); /location answers from
 * the table data/locations.txt for the caller's address, or for the address after /location/.
 * Paths are relative to the project root. Run alone: java stub.server.DataServer [port]
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DataServer {

	public static final int PORT = 18443;
	private static final Path DATA = Paths.get("stubs/server/data");
	private static HttpsServer server;

	/**
	 * Starts the server once; later calls while it runs do nothing.
	 */
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server/localhost.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/", DataServer::serveFile);
		server.createContext("/location", DataServer::serveLocation);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file = DATA.resolve(path.substring(1)).normalize();
		if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	private static void serveLocation(HttpExchange exchange) throws IOException {
		String address = exchange.getRequestURI().getPath().replaceFirst("^/location/?", "");
		if (address.isEmpty()) {
			address = exchange.getRemoteAddress().getAddress().getHostAddress();
		}
		String json = "{\"status\":\"fail\",\"query\":\"" + address + "\"}";
		for (String line : Files.readAllLines(DATA.resolve("locations.txt"), StandardCharsets.UTF_8)) {
			String[] entry = line.split("\\s+", 2);
			if (entry.length == 2 && entry[0].equals(address)) {
				json = entry[1];
			}
		}
		send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Data server stand-in on https://localhost:" + server.getAddress().getPort() + "/");
	}
}
