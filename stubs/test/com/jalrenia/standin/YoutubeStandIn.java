/*
 * Stand-in for the YouTube services the hotspot code calls (test scope), registered under /youtube/.
 * It answers from the issues of the root it is started on, one issue per folder: a video id is known
 * when an issue's config links it (watch?v=ID), and plays that issue's media/clip.mp4 and shows its
 * img/photo1.png as the thumbnail.
 *   /youtube/v3/videos?id=ID             Data API answer (title, medium thumbnail); no items for an unknown id
 *   /youtube/get_video_info?video_id=ID  form-encoded format table with one mp4 stream, or a failure
 *   /youtube/stream/ID.mp4               the clip, with Range requests
 *   /youtube/thumb/ID.png                the thumbnail
 *   /youtube/embed/ID                    an embed page playing the stream
 */
package com.jalrenia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeStandIn implements HttpHandler {
	private final File root;

	public YoutubeStandIn() {
		this(new File("src/main/sample"));
	}

	public YoutubeStandIn(File root) {
		this.root = root;
	}

	/** The issue whose config links the id, or null when none does. */
	private File issue(String id) throws IOException {
		for (File issue : root.listFiles(File::isDirectory)) {
			String config = new String(Files.readAllBytes(new File(issue, "JALRENIA_eMagazineConfig.xml").toPath()), StandardCharsets.UTF_8);
			if (id != null && config.contains("watch?v=" + id + "<")) {
				return issue;
			}
		}
		return null;
	}

	private static String param(String query, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
		return m.find() ? m.group(1) : null;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/youtube/";
		String name = path.substring(path.lastIndexOf('/') + 1);
		String id = name.replaceFirst("\\.\\w+$", "");
		if (path.endsWith("/v3/videos")) {
			id = param(query, "id");
			String items = issue(id) == null ? "" : "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"Sample clip " + id
					+ "\",\"thumbnails\":{\"medium\":{\"url\":\"" + base + "thumb/" + id + ".png\"}}}}";
			CatalogServer.send(ex, 200, "application/json", ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/get_video_info")) {
			id = param(query, "video_id");
			String body = issue(id) == null ? "status=fail&reason=" + enc("This video is unavailable.")
					: "status=ok&title=" + enc("Sample clip " + id) + "&url_encoded_fmt_stream_map="
							+ enc("url=" + enc(base + "stream/" + id + ".mp4") + "&type=video/mp4&quality=medium");
			CatalogServer.send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
		} else if (path.contains("/embed/") && issue(id) != null) {
			String page = "<!DOCTYPE html><html><body style=\"margin:0;background:#000\"><video src=\"" + base + "stream/"
					+ id + ".mp4\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>";
			CatalogServer.send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
		} else if (path.contains("/thumb/") && issue(id) != null) {
			CatalogServer.send(ex, 200, "image/png", Files.readAllBytes(new File(issue(id), "img/photo1.png").toPath()));
		} else if (path.contains("/stream/") && issue(id) != null) {
			CatalogServer.sendRange(ex, "video/mp4", Files.readAllBytes(new File(issue(id), "media/clip.mp4").toPath()));
		} else {
			CatalogServer.send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
