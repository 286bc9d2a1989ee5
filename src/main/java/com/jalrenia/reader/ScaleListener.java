/*
 * Turns pinch gestures into the zoom state of a ZoomLayout, writing its scale factor, focus point,
 * scale matrix and inverse matrix directly. Each step is clamped to between 1 and 3 times, and a
 * return to 1 clears any pan. When a pinch ends and full-size tiles are not loaded yet, it starts
 * their load unless memory is low.
 */
package com.jalrenia.reader;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomLayout zoomLayout;

    ScaleListener(ZoomLayout zl) {
        this.zoomLayout = zl;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomLayout.mScaleFactor *= detector.getScaleFactor();

        if (detector.isInProgress()) {
            zoomLayout.focusX = detector.getFocusX();
            zoomLayout.focusY = detector.getFocusY();
        }
        // Example: a factor of 2.5 followed by a step of 1.4 gives 3.5, which is stored as 3.0.
        zoomLayout.mScaleFactor = Math.max(1.0f,
                Math.min(zoomLayout.mScaleFactor, 3.0f));
        zoomLayout.scaleMatrix.setScale(zoomLayout.mScaleFactor,
                zoomLayout.mScaleFactor, zoomLayout.focusX, zoomLayout.focusY);
        zoomLayout.scaleMatrix.invert(zoomLayout.inverseScaleMatrix);

        if (zoomLayout.mScaleFactor == 1.0f) {
            zoomLayout.resetTranslation();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        // decide whether to use small or large images
        if (!zoomLayout.loadFullSize && !ReaderActivity.lowMemory) {
            zoomLayout.startRegionLoad();
        }
    }
}
