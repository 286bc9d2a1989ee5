package com.jalrenia.hotspot;

import android.animation.Animator;
import android.view.View;

/**
 * The mirror of ControlsHideListener: the panel becomes VISIBLE as the fade-in starts, so
 * RootClickListener sees it shown.
 */
class ShowAnimationListener implements Animator.AnimatorListener {

    final VideoPlayerView player;

    ShowAnimationListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.player.controlPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
