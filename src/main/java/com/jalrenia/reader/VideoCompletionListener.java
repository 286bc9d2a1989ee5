package com.jalrenia.reader;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ProgressChromeClient chromeClient;

    VideoCompletionListener(ProgressChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /**
     * Stops the player once playback reaches the end.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        player.stop();
    }
}
