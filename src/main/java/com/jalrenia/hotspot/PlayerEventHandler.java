/*
 * Feeds player events into a YoutubeTextureVideoView: info hides its overlay, loads the info
 * string as the source and plays it, and an error is passed to showError.
 */
package com.jalrenia.hotspot;

import android.view.View;

class PlayerEventHandler extends PlayerEventListener {
    final YoutubeTextureVideoView view;

    PlayerEventHandler(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onInfo(String info) {
        view.overlayView.setVisibility(View.GONE);
        view.loadSource(info);
        view.play();
    }

    @Override
    public void onError(String error) {
        view.showError(error);
    }
}
