/*
 * Does the same axis test as the pager's gesture listener, but for AutoScrollView. Each scroll
 * step sets the view's scrolling flag to true when horizontal movement is at least the vertical
 * one, and to false otherwise.
 */
package com.jalrenia.hotspot;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final AutoScrollView scrollView;

    public ScrollGestureListener(AutoScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean intercept = true;
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            this.scrollView.scrolling = false;
        } else {
            this.scrollView.scrolling = true;
            // Horizontal steps return false, so the event is reported as not consumed; vertical
            // steps return true.
            intercept = false;
        }
        return intercept;
    }
}
