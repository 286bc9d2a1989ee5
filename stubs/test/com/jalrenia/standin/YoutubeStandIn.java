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

/**
 * Stand-in for the YouTube services the hotspot code calls, registered under /youtube/. A video id
 * is known when the sample config links it (watch?v=ID); every known id plays the sample's
 * media/clip.mp4 and shows img/photo1.png as its thumbnail.
 * <ul>
 * <li>/youtube/v3/videos?id=ID  Data API answer (title, medium thumbnail); no items for unknown ids</li>
 * <li>/youtube/get_video_info?video_id=ID  form-encoded format table with one mp4 stream, or a failure</li>
 * <li>/youtube/stream/ID.mp4  the clip, with Range requests</li>
 * <li>/youtube/thumb/ID.png  the thumbnail</li>
 * <li>/youtube/embed/ID  an embed page playing the stream</li>
 * </ul>
 */
public class YoutubeStandIn implements HttpHandler {
	private final File sample;

	public YoutubeStandIn() {
		this(new File("src/main/sample/Sample"));
	}

	public YoutubeStandIn(File sampleFolder) {
		this.sample = sampleFolder;
	}

	private boolean known(String id) throws IOException {
		String config = new String(Files.readAllBytes(new File(sample, "JALRENIA_eMagazineConfig.xml").toPath()), StandardCharsets.UTF_8);
		return id != null && config.contains("watch?v=" + id + "<");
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
			String items = !known(id) ? "" : "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"Sample clip " + id
					+ "\",\"thumbnails\":{\"medium\":{\"url\":\"" + base + "thumb/" + id + ".png\",\"width\":320,\"height\":240}}},"
					+ "\"contentDetails\":{\"duration\":\"PT2S\"},\"status\":{\"embeddable\":true}}";
			CatalogServer.send(ex, 200, "application/json", ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/get_video_info")) {
			id = param(query, "video_id");
			String body = !known(id) ? "status=fail&reason=" + enc("This video is unavailable.")
					: "status=ok&title=" + enc("Sample clip " + id) + "&url_encoded_fmt_stream_map="
							+ enc("itag=18&url=" + enc(base + "stream/" + id + ".mp4") + "&type="
									+ enc("video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"") + "&quality=medium");
			CatalogServer.send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
		} else if (path.contains("/embed/") && known(id)) {
			String page = "<!DOCTYPE html><html><body style=\"margin:0;background:#000\"><video src=\"" + base + "stream/"
					+ id + ".mp4\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>";
			CatalogServer.send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
		} else if (path.contains("/thumb/") && known(id)) {
			CatalogServer.send(ex, 200, "image/png", Files.readAllBytes(new File(sample, "img/photo1.png").toPath()));
		} else if (path.contains("/stream/") && known(id)) {
			CatalogServer.sendRange(ex, "video/mp4", Files.readAllBytes(new File(sample, "media/clip.mp4").toPath()));
		} else {
			CatalogServer.send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
