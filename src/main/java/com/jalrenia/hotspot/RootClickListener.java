/*
 * Toggles the player's controls when the player view itself is tapped: a VISIBLE panel fades out
 * through hideControls, and any other visibility fades it in through showControls.
 */
package com.jalrenia.hotspot;

import android.view.View;

class RootClickListener implements View.OnClickListener {

    final VideoPlayerView player;

    RootClickListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (this.player.controlPanel.getVisibility() == View.VISIBLE) {
            this.player.hideControls();
        } else {
            this.player.showControls();
        }
    }
}
