/*
 * Turns drags on the player's timeline SeekBar into seeks. Only user-made changes are forwarded,
 * so progress set from code does not loop back into another seek.
 */
package com.jalrenia.hotspot;

import android.widget.SeekBar;

class TimelineSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerView player;

    TimelineSeekListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in the player's units, because onPrepared sets the bar's max to the duration
        // in milliseconds.
        if (fromUser) {
            this.player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
