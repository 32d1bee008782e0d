// Stands in for the own-ad server (api1.adhost.example, api.adserver.example) that AdConfig,
// AdImageLoader and AdSelector call. Runs reach it through the JVM's standard http.proxyHost /
// http.proxyPort settings, so the addresses in the game code stay as written: through a proxy the
// request line carries the absolute URL, and only its path is looked at here.
package com.evvebex.oldad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves, from one folder: the ad config ({@code /showad4.jsp}: the folder's config.txt, sections
 * icon, full, banner and native lists and settings, separated by {@code ****}), the ad images
 * ({@code /adpics/<file>} and {@code /adiospics/<file>}: the folder's files), and takes the click
 * reports ({@code /adclick.jsp?...}), kept in {@link #clicks} and printed.
 */
public final class AdServerStub {
	/** The query parameters of every click report, in order. */
	public final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The path of every request, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final File folder;
	private HttpServer server;

	public AdServerStub(File folder) {
		this.folder = folder;
	}

	/** Starts on 127.0.0.1 at the port (0: any free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Sends this JVM's plain-HTTP requests through the stub. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		requests.add(path);
		if (path.equals("/showad4.jsp")) {
			send(exchange, 200, "text/plain; charset=UTF-8", new File(folder, "config.txt"));
		} else if (path.startsWith("/adpics/") || path.startsWith("/adiospics/")) {
			String name = path.substring(path.indexOf('/', 1) + 1);
			if (name.isEmpty() || name.contains("/") || name.contains("..")) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			send(exchange, 200, type, new File(folder, name));
		} else if (path.equals("/adclick.jsp")) {
			Map<String, String> click = parseQuery(uri.getRawQuery());
			clicks.add(click);
			System.out.println("AdServerStub: click " + click);
			send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, code, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	/** Arguments: the folder (default stubs/adserver) and the port (default 8089). */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/adserver");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		AdServerStub stub = new AdServerStub(folder);
		stub.start(port);
		System.out.println("AdServerStub: serving " + folder.getAbsolutePath() + " on 127.0.0.1:" + stub.getPort());
	}
}
