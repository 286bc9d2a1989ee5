/*
 * Passes confirmed single taps, those not followed by a second tap, to the owning
 * PanZoomListener's TapListener, doing nothing when none is set.
 */
package com.jalrenia.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PanZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PanZoomListener owner;

    PanZoomGestureListener(PanZoomListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.owner.listener != null) {
            this.owner.listener.onTap();
        }

        return super.onSingleTapConfirmed(e);
    }

}
