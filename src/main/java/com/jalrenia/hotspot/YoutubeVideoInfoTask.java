/*
 * Looks up one video's title and medium thumbnail through the YouTube Data API. Executing the task
 * builds the request URL, hands it to an HttpGetTask and returns at once. The result comes back
 * through the HttpCallback methods: onSuccess parses the JSON into a VideoInfo, and any failure or
 * parse error reaches the listener's onError.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrenia.StringIds;
import com.jalrenia.http.HttpCallback;
import com.jalrenia.http.HttpGetTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoInfoTask extends AsyncTask<Void, Void, String> implements HttpCallback {
    /** YouTube Data API videos resource. */
    public static String apiUrl = "https://www.googleapis.com/youtube/v3/videos";

    VideoInfoListener listener;
    String videoId;
    String apiKey;

    public YoutubeVideoInfoTask(Context context, String videoId, VideoInfoListener listener) {
        this.videoId = videoId;
        this.listener = listener;
        // The API key is read from resources once, at construction.
        apiKey = context.getResources().getString(StringIds.youtube_api_key);
    }

    @Override
    public void onFailure(String statusMessage) {
        if (listener != null)
            listener.onError(statusMessage);
    }

    @Override
    public void onSuccess(String response) {
        try {
            // onInfoLoaded runs inside the try, so an exception thrown by the listener is also
            // reported to its onError.
            JSONObject json = new JSONObject(response);
            VideoInfo info = parseVideoInfo(json);
            if (listener != null)
                listener.onInfoLoaded(info);
        } catch (JSONException e) {
            if (listener != null)
                listener.onError(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            if (listener != null)
                listener.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    private VideoInfo parseVideoInfo(JSONObject json) throws JSONException {
        JSONArray arr = json.optJSONArray("items");
        VideoInfo info = new VideoInfo(this);
        if (arr != null) {
            // An empty items array throws JSONException here, which is reported as an error; only
            // the first item is read.
            JSONObject item = arr.getJSONObject(0);

            JSONObject snippet = item.optJSONObject("snippet");

            if (snippet != null) {
                // optString returns an empty string, not null, for a missing key, so a title or
                // URL may be empty.
                info.setTitle(snippet.optString("title"));

                JSONObject thumbnails = snippet.optJSONObject("thumbnails");

                if (thumbnails != null) {
                    JSONObject thumb = thumbnails.optJSONObject("medium");
                    if (thumb != null)
                        info.setThumbnailUrl(thumb.optString("url"));
                }

            }
        }
        return info;
    }

    @Override
    protected String doInBackground(Void... params) {
        String feedUrl = apiUrl + "?id=" + videoId + "&key=" + apiKey + "&part=snippet,contentDetails,status";
        HttpGetTask httpGetTask = new HttpGetTask(feedUrl, this);
        // The thread pool lets the request run alongside this task instead of queuing behind it on
        // the default serial executor.
        httpGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return null;
    }
}
