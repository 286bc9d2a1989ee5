/*
 * Error listener for ProgressChromeClient's VideoView; returning false leaves errors unhandled, so
 * MediaPlayer calls the completion listener next.
 */
package com.jalrenia.reader;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final ProgressChromeClient chromeClient;

    VideoErrorListener(ProgressChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }
}
