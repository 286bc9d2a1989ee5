package com.jalrenia.hotspot;

import android.view.View;

/**
 * Starts YouTube playback on click, the same action as YoutubePlayClickListener.
 */
class ReloadClickListener implements View.OnClickListener {
    final YoutubeTextureVideoView view;

    ReloadClickListener(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playYoutube();
    }
}
