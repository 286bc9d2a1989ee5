/*
 * A ScrollView that, on a timer tick, animates its scroll position at a steady speed down to the
 * bottom of its content. It stops when the bottom is reached or when the user touches it. An
 * AutoTransitionTimer drives it: startAutoTransition arms the timer, then onTick starts an
 * ObjectAnimator on scrollY and stops the timer. Touch events cancel both and re-arm the timer on
 * release. ScrollGestureListener writes the shared scrolling flag, which decides whether the
 * parent may intercept touches.
 */
package com.jalrenia.hotspot;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.jalrenia.reader.ZoomLayout;

public class AutoScrollView extends ScrollView implements AutoTransitionControl, TransitionListener {

    private AutoTransitionTimer autoTransition;

    private int transitionDelay = 0;

    private boolean firstRun = true;

    private ObjectAnimator scrollAnimator;

    private GestureDetector gestureDetector;

    private int contentHeight = 0;

    /**
     * Written by ScrollGestureListener: true when the last scroll step was mostly horizontal,
     * which lets the parent take over touches.
     */
    boolean scrolling = false;

    public AutoScrollView(final Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(AutoScrollView.this));
        setFadingEdgeLength(0);
    }

    /**
     * Scales a full-content duration to the distance left. With duration 5000, contentHeight 2000
     * and 500 pixels to go, the animation runs 1250 ms, so the speed is the same wherever
     * scrolling starts.
     */
    public int computeDuration(int duration, int animateHeight) {
        return (int) ((float) duration * animateHeight / contentHeight);
    }

    @Override
    public void onTick(final int interval) {
        // Measuring with unspecified specs makes getMeasuredHeight report the full content height,
        // which is both the animation target and the speed base for computeDuration.
        measure(0, 0);
        contentHeight = getMeasuredHeight();
        scrollAnimator = ObjectAnimator.ofInt(AutoScrollView.this, "scrollY", getScrollY(), contentHeight);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setDuration(computeDuration(interval, contentHeight - getScrollY()));
        scrollAnimator.start();
        // The timer fires only once per start; after that the animator alone moves the view.
        autoTransition.stop();
    }

    @Override
    public void startAutoTransition() {
        if (autoTransition != null && !autoTransition.isRunning()) {
            // The first start waits transitionDelay, or 1000 ms if it is still 0, and later starts
            // always wait 1000 ms. Nothing happens while the timer is running or not set.
            if (firstRun) {
                transitionDelay = transitionDelay != 0 ? transitionDelay : 1000;
                autoTransition.startWithDelay(transitionDelay);
                firstRun = false;
            } else {
                autoTransition.startWithDelay(1000);
            }
        }
    }

    /**
     * Arms the timer even if it is already running, unlike startAutoTransition.
     */
    public void startTransition(final int interval) {
        if (autoTransition != null) {
            autoTransition.startWithDelay(interval);
        }
    }

    @Override
    public void stopAutoTransition() {
        if (autoTransition != null) {
            autoTransition.stop();
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

    }

    /**
     * Routes every event through onTouchEvent and reports it handled, without calling the
     * superclass dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        onTouchEvent(ev);
        return true;
    }

    public int getTransitionDelay() {
        return transitionDelay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (autoTransition != null) {
            // Stops and releases the timer, then clears the reference so later start calls do
            // nothing.
            stopAutoTransition();
            autoTransition.release();
            autoTransition = null;
        }
        removeAllViews();
        System.gc();

    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Zero when the last child's bottom edge lines up with the visible bottom, meaning the
        // view is scrolled fully down.
        if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) == 0) {
            stopAutoTransition();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Static flag shared with ZoomLayout, set on every touch here.
        ZoomLayout.touchLocked = true;
        if (!scrolling) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Down resets scrolling and stops everything; up re-arms the timer for 1000 ms; moves and
        // any other action keep it stopped.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                stopAutoTransition();
                break;
            case MotionEvent.ACTION_UP:
                startTransition(1000);
                break;
            default:
                stopAutoTransition();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setAutoTransitionRunnable(final AutoTransitionTimer autoTransition) {
        this.autoTransition = autoTransition;
    }

    public void setTransitionDelay(final int transitionDelay) {
        this.transitionDelay = transitionDelay;
    }
}
