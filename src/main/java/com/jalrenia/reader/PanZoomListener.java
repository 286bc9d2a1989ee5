/*
 * Turns touches into pan and pinch-zoom calls on an ImageTransformer built from the content,
 * target and fitMode. One finger moves the target by the distance moved since the last event; a
 * second finger more than 10 px away switches to zoom, scaling by the change in finger spacing. A
 * GestureDetector sees every event to report single taps.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PanZoomListener implements View.OnTouchListener {
    ImageTransformer transformer;
    GestureDetector gestureDetector;

    TapListener listener;

    /**
     * Current gesture: ACTION_DOWN starts DRAG, a wide enough second finger starts ZOOM, and any
     * finger lift resets to NONE.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    /**
     * Pinch pivot, set only when the second finger goes down, so one pinch keeps a single pivot
     * throughout.
     */
    PointF midPoint = new PointF();
    float lastDistance = 1.0f;

    public PanZoomListener(Context context, ViewGroup content, View target, int fitMode, TapListener listener) {
        transformer = new ImageTransformer(this, content, target, fitMode);
        gestureDetector = new GestureDetector(context, new PanZoomGestureListener(this));

        this.listener = listener;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Once zoomed in, the content's parent is told not to intercept, so it cannot take over
        // drags.
        if (transformer.scale != 1.0f) {
            transformer.content.getParent().requestDisallowInterceptTouchEvent(true);
        }

        gestureDetector.onTouchEvent(event);

        boolean handled = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(event.getX(), event.getY());
                Log.d("PanAndZoomListener", "mode=DRAG");
                mode = DRAG;
                handled = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = spacing(event);
                Log.d("PanAndZoomListener", "oldDist=" + lastDistance);
                if (lastDistance > 10f) {
                    midPoint(midPoint, event);
                    mode = ZOOM;
                    Log.d("PanAndZoomListener", "mode=ZOOM");
                }
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // pan until a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d("PanAndZoomListener", "mode=NONE");
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {

                    transformer.translate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);

                    // Resetting the start point makes each move pass only its own delta, not the
                    // total since the finger went down.
                    startPoint.set(event.getX(), event.getY());
                    handled = true;
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d("PanAndZoomListener", "newDist=" + newDist);
                    if (newDist > 10f) {

                        // The factor is relative to the previous move: spacing 100 then 150 gives
                        // 1.5, then 120 gives 0.8. Both distances exceed 10, so the divisor never
                        // nears zero.
                        float scale = newDist / lastDistance;
                        lastDistance = newDist;
                        transformer.scaleAround(scale, midPoint);
                    }

                    handled = true;
                }
                break;


        }

        // handled is never set false, so every touch is consumed.
        return handled;
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
}
