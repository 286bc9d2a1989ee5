/*
 * Creates the full-screen player once the root view is laid out, sizes it to the root, and
 * restores the screen's saved playback state into it. The new player and any close timer are
 * written back into the shared VideoFullScreen fields.
 */
package com.jalrenia.reader;

import android.view.ViewTreeObserver;

import com.jalrenia.hotspot.AutoTransitionTimer;
import com.jalrenia.hotspot.VideoPlayerView;

/**
 * VideoLayoutListener.java
 * onGlobalLayout callback for video full-screen view.
 *
 */

class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final VideoFullScreen screen;
	
	VideoLayoutListener(VideoFullScreen screen) {
		this.screen = screen;
	}
	
    /**
     * The root's size is known only after layout; the listener removes itself first, so later
     * layout passes add no more players.
     */
    @Override
    public void onGlobalLayout() {
    	// Get rid of the layout listener...
    	screen.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    	// Create the player sized to the root view.
        screen.secondaryPlayer = new VideoPlayerView(screen, screen.source, screen.root.getWidth(), screen.root.getHeight(),
        		                        screen.controlShow, screen.sourceType, screen.repeat, false, true);
        screen.root.addView(screen.secondaryPlayer);
        // A non-repeating video closes the screen when it ends; a repeating one closes after
        // closeDelay, and a delay of 0 sets no timer.
        if(screen.displayType == 1) {
            if (!screen.repeat) {
            	screen.secondaryPlayer.setOnVideoCompleteListener(new CloseOnCompleteListener(this));
            }
            else {
                if(screen.closeDelay != 0) {
                	screen.autoCloser = new AutoTransitionTimer(screen.closeDelay, screen, false);
                }           	
            }
        }
        screen.player = screen.secondaryPlayer;
        // State 1 plays on from the saved position with focus, state 2 seeks there and pauses, and
        // other states leave the player as built.
        switch(screen.state) {
        case 1:
        	{
        		screen.player.requestFocus();
        		screen.player.seekTo(screen.currentPosition);
        		screen.player.play();
        	}
        	break;
        case 2:
        	{
        		screen.player.clearFocus();
        		screen.player.seekTo(screen.currentPosition);
        		if(screen.player.isPlaying()) screen.player.pause();
        	}
        	break;
        default:
        	break;
        }
        
        // Starts any timer, including one set earlier, only after playback is restored.
        if(screen.autoCloser != null) screen.autoCloser.start();
    }
}
