package com.jalrenia.reader;

import android.view.View;

/**
 * Re-fits the pan/zoom transform whenever the target is laid out again, e.g. once its bitmap has
 * arrived or after a rotation.
 */
class TargetLayoutChangeListener implements View.OnLayoutChangeListener {
    final ImageTransformer transformer;
    final PanZoomListener owner;

    TargetLayoutChangeListener(ImageTransformer transformer, PanZoomListener owner) {
        this.transformer = transformer;
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        transformer.applyTransform();
    }
}
