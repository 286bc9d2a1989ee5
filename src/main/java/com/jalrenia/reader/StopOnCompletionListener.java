/*
 * Media-player completion callback that calls stop on the finished player, which then needs to be
 * prepared again before it can play.
 */
package com.jalrenia.reader;

import android.media.MediaPlayer;

class StopOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final ProgressChromeClient chromeClient;

    StopOnCompletionListener(ProgressChromeClient chromeClient) {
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
