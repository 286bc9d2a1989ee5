/*
 * Result of a video lookup: the title and thumbnail URL, null until set, plus the
 * YoutubeVideoInfoTask that built it.
 */
package com.jalrenia.hotspot;

public class VideoInfo {
    private String title;
    private String thumbnailUrl;
    final YoutubeVideoInfoTask task;

    public VideoInfo(YoutubeVideoInfoTask task) {
        this.task = task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
