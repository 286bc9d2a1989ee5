package com.jalrenia.hotspot;

import android.view.View;

/**
 * Starts YouTube playback on the view when clicked.
 */
class PlayPauseClickListener2 implements View.OnClickListener {
    final YoutubeTextureVideoView view;

    PlayPauseClickListener2(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playYoutube();
    }
}
