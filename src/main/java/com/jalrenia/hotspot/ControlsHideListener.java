/*
 * Hides the player's control panel once its fade-out animation from hideControls ends, by setting
 * it to GONE so it takes no layout space. Start and repeat events are ignored.
 */
package com.jalrenia.hotspot;

import android.animation.Animator;
import android.view.View;

class ControlsHideListener implements Animator.AnimatorListener {

    final VideoPlayerView player;

    ControlsHideListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.player.controlPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
