/*
 * Stand-in for the game's leaderboard server, run on this machine (127.0.0.1). It keeps the scores
 * posted to each board (POST .../leaderboards/N/scores.xml, form fields score[name] and
 * score[score]) and answers a GET of a board with it ranked by value, highest first: the latest
 * post with its rank, then one item per entry. The game reaches it through the standard proxy
 * setting (http.proxyHost, http.proxyPort); a proxied request names the whole URL, of which the
 * path picks the board.
 */
package cn.weltalin.asxhl2007.leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class LeaderboardServer implements HttpHandler {
	private final HttpServer server;
	/** Each board's entries, by path, in the order they were posted. */
	private final Map<String, List<String[]>> boards = new HashMap<String, List<String[]>>();

	/** Listens on 127.0.0.1 at port (0 for any free one) until stop. */
	public LeaderboardServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LeaderboardServer s = new LeaderboardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Leaderboard stand-in on 127.0.0.1:" + s.getPort());
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		int status = 200;
		String body = "";
		if (path == null || !path.matches(".*/leaderboards/\\d+/scores\\.xml")) {
			status = 404;
		} else if (method.equals("POST")) {
			Map<String, String> form = new HashMap<String, String>();
			Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			for (String pair : (in.hasNext() ? in.next() : "").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			String name = form.get("score[name]"), value = form.get("score[score]");
			if (name == null || value == null || !value.matches("-?\\d{1,18}")) {
				status = 422;
			} else {
				synchronized (boards) {
					if (!boards.containsKey(path))
						boards.put(path, new ArrayList<String[]>());
					boards.get(path).add(new String[] { name, value });
				}
				status = 201;
				body = board(path);
			}
		} else if (method.equals("GET")) {
			body = board(path);
		} else {
			status = 405;
		}
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The board ranked highest first: the latest post with its rank, then every entry as an item. */
	private String board(String path) {
		List<String[]> ranked;
		String[] latest = null;
		synchronized (boards) {
			List<String[]> posted = boards.get(path);
			ranked = posted == null ? new ArrayList<String[]>() : new ArrayList<String[]>(posted);
			if (posted != null)
				latest = posted.get(posted.size() - 1);
		}
		Collections.sort(ranked, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Long.valueOf(b[1]).compareTo(Long.valueOf(a[1]));
			}
		});
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scores>\n");
		if (latest != null)
			entry(sb, ranked.indexOf(latest) + 1, latest).append('\n');
		for (int i = 0; i < ranked.size(); i++) {
			sb.append("<item>");
			entry(sb, i + 1, ranked.get(i));
			sb.append("</item>\n");
		}
		return sb.append("</scores>\n").toString();
	}

	private static StringBuilder entry(StringBuilder sb, int rank, String[] e) {
		return sb.append("<rank>").append(rank).append("</rank><name>").append(escape(e[0]))
				.append("</name><score>").append(e[1]).append("</score>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
