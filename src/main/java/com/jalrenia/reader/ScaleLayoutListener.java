package com.jalrenia.reader;

import android.view.ViewTreeObserver;

/**
 * ScaleLayoutListener.java
 * onGlobalLayout callback for scaling video to correct layout (not
 * in full-screen).
 *
 */
class ScaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoFullScreen screen;
	
	ScaleLayoutListener(VideoFullScreen screen) {
		this.screen = screen;
	}
	
    @Override
    public void onGlobalLayout() {
    	// The listener is removed before resizing, so later layout passes, including any caused by
    	// setDimensions, do not call it again.
    	screen.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Scale the video according to the screen space we have to work with
        screen.player.setDimensions(screen.root.getWidth(), screen.root.getHeight());
    }
}
