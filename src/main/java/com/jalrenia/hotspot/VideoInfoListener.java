/*
 * Result callback for a video info lookup: the parsed VideoInfo, or an error message.
 */
package com.jalrenia.hotspot;

public interface VideoInfoListener {
    void onInfoLoaded(VideoInfo videoInfo);
    void onError(String error);
}
