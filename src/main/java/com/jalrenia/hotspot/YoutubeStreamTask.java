package com.jalrenia.hotspot;

import android.os.AsyncTask;

import com.jalrenia.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Resolves a YouTube page URL to a stream the MediaPlayer can play. It asks the video-info service
 * (infoUrl + video id) for its form-encoded answer, reads the format table
 * (url_encoded_fmt_stream_map: one entry a format, each itag, url, type and quality) and hands the
 * first mp4 or 3gp stream to the listener's onInfo, or a message to onError, on the main thread.
 */
public class YoutubeStreamTask extends AsyncTask<String, Void, LinkItem> {
	/** Video-info service; the video id is appended. */
	public static String infoUrl = "http://www.youtube.com/get_video_info?video_id=";

	private final PlayerEventListener listener;
	private String error = "Video not available";

	public YoutubeStreamTask(PlayerEventListener listener) {
		this.listener = listener;
	}

	/** Splits "a=1&b=2" into its decoded name/value pairs. */
	private static HashMap<String, String> parse(String query) throws Exception {
		HashMap<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	@Override
	protected LinkItem doInBackground(String... urls) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HashMap<String, String> info = parse(EntityUtils.toString(
					httpClient.execute(new HttpGet(infoUrl + Utils.extractYoutubeId(urls[0]))).getEntity(), "UTF-8"));
			if (info.get("reason") != null)
				error = info.get("reason");
			String map = info.get("url_encoded_fmt_stream_map");
			if (map == null)
				return null;
			List<StreamFormat> formats = new ArrayList<StreamFormat>();
			for (String entry : map.split(",")) {
				HashMap<String, String> format = parse(entry);
				formats.add(new StreamFormat(this, format.get("itag"), format.get("url"), format.get("type")));
			}
			for (StreamFormat format : formats) {
				if (format.value != null && format.type != null
						&& (format.type.contains("mp4") || format.type.contains("3gpp")))
					return new LinkItem(this, info.get("title"), format.value, format.name);
			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(LinkItem link) {
		if (link != null)
			listener.onInfo(link.url);
		else
			listener.onError(error);
	}
}
