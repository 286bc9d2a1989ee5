/*
 * Click listener that starts YouTube playback by calling playYoutube on its
 * YoutubeTextureVideoView.
 */
package com.jalrenia.hotspot;

import android.view.View;

class YoutubePlayClickListener implements View.OnClickListener {
    final YoutubeTextureVideoView view;

    YoutubePlayClickListener(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playYoutube();
    }
}
