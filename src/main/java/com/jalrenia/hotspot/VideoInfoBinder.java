package com.jalrenia.hotspot;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;

/**
 * Shows loaded video info on a YoutubeTextureVideoView.
 */
class VideoInfoBinder implements VideoInfoListener {
    final YoutubeTextureVideoView view;

    VideoInfoBinder(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onInfoLoaded(VideoInfo videoInfo) {
        String title = videoInfo.getTitle();
        // A missing title leaves the current text unchanged.
        if (title != null)
            view.titleView.setText(title);
        String thumbnailUrl = videoInfo.getThumbnailUrl();
        if (thumbnailUrl != null) {
            // Image loading runs only when a thumbnail URL exists. The loader is configured again
            // on every call, before the image is requested into thumbnailView.
            d_2 options = new f_2().a(true)
                    .b(true)
                    .a(new com.b.a.b.c.b_2(100)).a();
            com.b.a.b.h config = new com.b.a.b.j(view.context).a(options).a();
            g_2.a().a(config);
            g_2.a().a(thumbnailUrl, view.thumbnailView);
        }
    }

    /**
     * Errors are ignored, so title and thumbnail keep what they showed.
     */
    @Override
    public void onError(String error) {

    }
}
