/*
 * Shows or hides the reader controls on a confirmed single tap, using static state on
 * ReaderActivity.
 */
package com.jalrenia.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomLayout zoomLayout;

    SingleTapListener(ZoomLayout zl) {
        this.zoomLayout = zl;
    }

    // toggle the reader controls on a single tap
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This if has no braces and governs the whole inner if/else, so taps toggle the controls
        // only while ReaderActivity.initialized is false.
        if (!ReaderActivity.initialized)
            if (!ReaderActivity.controlsVisible) {
                ReaderActivity.showControls();
            } else {
                ReaderActivity.hideControls();
            }
        return super.onSingleTapConfirmed(e);
    }
}
