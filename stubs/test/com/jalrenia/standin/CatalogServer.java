/*
 * Stand-in for the catalog server of the shelf (test scope): a JDK HttpServer on 127.0.0.1:8765
 * that answers from the sample content in src/main/sample, one issue per folder.
 *   /shelf.xml            the categories:  <categories><category id="1" name="Latest"/>...</categories>
 *   /category?id=N        the books of category N (all books when N is empty):
 *                         <books><book id="" categoryId="" title="" description="" url="" name=""
 *                         cover="" priority=""/>...</books>
 *   /search?q=TEXT        the books whose title or description contains TEXT (any case)
 *   /issues/<name>.zip    the issue folder zipped under its own name; "Range: bytes=N-" gets 206
 *                         and the bytes from N on
 *   /covers/<name>.jpg    the issue's first page thumbnail
 *   /site/                a small web page (the shelf's website button)
 *   /youtube/...          YoutubeStandIn, on the same issues
 * Ids and priorities follow the folder names, so the last issue is the newest: "Latest" holds it
 * alone, and "All issues" and the list of all books hold every issue. Setting revision makes the
 * archive URLs end in "?rev=<revision>", the way a changed archive shows in the catalog;
 * failArchives makes the archive requests fail with an empty 500 answer; ignoreRange makes them
 * answer 200 with the whole archive whatever Range they carry.
 */
package com.jalrenia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CatalogServer implements HttpHandler {
	public static final int PORT = 8765;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	public static final String[][] CATEGORIES = { { "1", "Latest" }, { "2", "All issues" } };
	public static volatile int revision = 0;
	public static volatile boolean failArchives = false;
	public static volatile boolean ignoreRange = false;

	private static HttpServer server;
	private final File sampleRoot;

	private CatalogServer(File sampleRoot) {
		this.sampleRoot = sampleRoot;
	}

	/** Starts the server once; when the port is taken, a stand-in serving the same sample is assumed there. */
	public static synchronized void start(String sampleRoot) throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new CatalogServer(new File(sampleRoot)));
		server.createContext("/youtube/", new YoutubeStandIn(new File(sampleRoot)));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private File[] issues() {
		File[] dirs = sampleRoot.listFiles(File::isDirectory);
		Arrays.sort(dirs);
		return dirs;
	}

	private static String attr(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** The issue's page count and contents titles. */
	private static String description(File issue) throws IOException {
		Matcher title = Pattern.compile("title=\"([^\"]*)\"")
				.matcher(new String(Files.readAllBytes(new File(issue, "toc.xml").toPath()), "UTF-8"));
		StringBuilder titles = new StringBuilder();
		while (title.find()) {
			titles.append(titles.length() > 0 ? ", " : "").append(title.group(1));
		}
		return new File(issue, "pages").list().length + " pages: " + titles;
	}

	private String books(String categoryId, String query) throws IOException {
		StringBuilder xml = new StringBuilder("<books>\n");
		File[] issues = issues();
		int id = 0;
		for (File issue : issues) {
			id++;
			if (categoryId.equals(CATEGORIES[0][0]) && id < issues.length) {
				continue;
			}
			String name = issue.getName();
			String description = description(issue);
			String text = (name + " " + description).toLowerCase(Locale.ROOT);
			if (query != null && !text.contains(query.toLowerCase(Locale.ROOT))) {
				continue;
			}
			xml.append("  <book id=\"").append(id).append("\" categoryId=\"")
					.append(categoryId.isEmpty() ? CATEGORIES[1][0] : categoryId).append("\" title=\"")
					.append(attr(name)).append("\" description=\"").append(attr(description)).append("\" url=\"")
					.append(BASE).append("/issues/").append(name).append(".zip")
					.append(revision == 0 ? "" : "?rev=" + revision).append("\" name=\"\" cover=\"").append(BASE)
					.append("/covers/").append(name).append(".jpg\" priority=\"").append(id).append("\"/>\n");
		}
		return xml.append("</books>\n").toString();
	}

	private static byte[] zip(File issue) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : Files.walk(issue.toPath()).map(p -> p.toFile()).filter(File::isFile).sorted()
				.toArray(File[]::new)) {
			ZipEntry entry = new ZipEntry(issue.getName() + "/"
					+ issue.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
			// The same bytes on every request, so a resumed download fits the part already fetched.
			entry.setTime(file.lastModified());
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static String param(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The body, or with "Range: bytes=N-[M]" the part asked for (206), or 416 from past its end. */
	static void sendRange(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
		if (!m.matches()) {
			send(exchange, 200, type, body);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		if (from >= body.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		send(exchange, 206, type, Arrays.copyOfRange(body, from, to + 1));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String xml = "text/xml; charset=utf-8";
		if (path.equals("/shelf.xml")) {
			StringBuilder body = new StringBuilder("<categories>\n");
			for (String[] category : CATEGORIES) {
				body.append("  <category id=\"").append(category[0]).append("\" name=\"").append(category[1])
						.append("\"/>\n");
			}
			send(exchange, 200, xml, body.append("</categories>\n").toString().getBytes("UTF-8"));
		} else if (path.equals("/category")) {
			send(exchange, 200, xml, books(param(exchange, "id"), null).getBytes("UTF-8"));
		} else if (path.equals("/search")) {
			send(exchange, 200, xml, books("", param(exchange, "q")).getBytes("UTF-8"));
		} else if (path.startsWith("/issues/") && path.endsWith(".zip")
				&& new File(sampleRoot, path.substring(8, path.length() - 4)).isDirectory()) {
			if (failArchives) {
				send(exchange, 500, "text/plain", new byte[0]);
				return;
			}
			if (ignoreRange) {
				send(exchange, 200, "application/zip", zip(new File(sampleRoot, path.substring(8, path.length() - 4))));
				return;
			}
			sendRange(exchange, "application/zip", zip(new File(sampleRoot, path.substring(8, path.length() - 4))));
		} else if (path.startsWith("/covers/") && path.endsWith(".jpg")
				&& new File(sampleRoot, path.substring(8, path.length() - 4)).isDirectory()) {
			send(exchange, 200, "image/jpeg", Files.readAllBytes(
					new File(sampleRoot, path.substring(8, path.length() - 4) + "/pageviewthumbs/page1.jpg").toPath()));
		} else if (path.equals("/site/")) {
			send(exchange, 200, "text/html; charset=utf-8",
					"<html><body><h1>Jalrenia</h1><p>Magazines on the shelf.</p></body></html>".getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}
}
