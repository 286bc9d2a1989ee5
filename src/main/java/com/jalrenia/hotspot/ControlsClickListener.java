package com.jalrenia.hotspot;

import android.view.View;

/**
 * Starts YouTube playback on click, the same action as YoutubePlayClickListener.
 */
class ControlsClickListener implements View.OnClickListener {
    final YoutubeTextureVideoView view;

    ControlsClickListener(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.playYoutube();
    }
}
