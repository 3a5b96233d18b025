/*
 * Stand-in for the servers the app talks to, which can't be had here: the update server that
 * R.string.serverurl names (http://localhost:8642/update.xml) with the files its XML points to,
 * and the programme guide site m.tvmao.com, which the app reaches through the JVM's HTTP proxy
 * settings (http.proxyHost=localhost, http.proxyPort=8642).
 *
 * It serves files from a folder (stubs/server) and nothing else:
 *   this machine's paths from update/<state>/ (one folder per server state), else from localhost/
 *   (pages for FindUrl rows under /page/; live addresses are not served: the start command's
 *   media takes any address and tells a picture size once it plays);
 *   another host's paths (proxy requests) from <host>/, e.g. m.tvmao.com/program/<code>-w<day>.html.
 * What is missing gets 404.
 */
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

public final class LocalServer {
	public static final int PORT = 8642;

	private final Path root;
	private final String state;
	private final HttpServer http;
	/** One line per request, for the start command to print. */
	public final Queue<String> log = new ConcurrentLinkedQueue<>();

	public LocalServer(Path root, String state) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		this.state = state;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "local-server");
			t.setDaemon(true);
			return t;
		}));
	}

	public LocalServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The file for a host and path, or null. */
	Path resolve(String host, String path) {
		boolean local = host == null || host.equals("localhost") || host.equals("127.0.0.1");
		String[] dirs = local ? new String[] {"update/" + state, "localhost"} : new String[] {host};
		for (String dir : dirs) {
			Path base = root.resolve(dir).normalize();
			Path file = base.resolve(path.replaceFirst("^/+", "")).normalize();
			if (file.startsWith(base) && Files.isRegularFile(file)) {
				return file;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			if (host != null) {
				host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			}
			String path = uri.getPath() == null ? "/" : uri.getPath();
			Path file = resolve(host, path);
			int status = file == null ? 404 : ex.getRequestMethod().equals("GET") ? 200 : 405;
			log.add(ex.getRequestMethod() + " " + (host == null ? "" : host) + path + " " + status);
			if (status != 200) {
				ex.sendResponseHeaders(status, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			ex.getResponseHeaders().set("Content-Type", type(file.getFileName().toString()));
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String type(String name) {
		if (name.endsWith(".html") || name.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (name.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		}
		if (name.endsWith(".txt") || name.endsWith(".m3u8")) {
			return "text/plain; charset=utf-8";
		}
		return "application/octet-stream";
	}
}
