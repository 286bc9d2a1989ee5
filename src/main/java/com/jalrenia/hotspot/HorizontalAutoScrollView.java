/*
 * Horizontal scroller that animates its scroll position to the end at a constant speed when its
 * timer ticks, then stops the timer. The timer is supplied through setAutoTransitionRunnable;
 * without it, start and schedule calls do nothing. A touch stops the timer and any running
 * animation, and lifting the finger schedules a new tick one second later. Reaching the right end
 * also stops both.
 */
package com.jalrenia.hotspot;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;

import com.jalrenia.reader.ZoomLayout;

public class HorizontalAutoScrollView extends HorizontalScrollView implements AutoTransitionControl,
		TransitionListener {
	private AutoTransitionTimer autoTransitionTask;

	private ObjectAnimator scrollAnimator;
	private int transitionDelay = 0;
	private boolean firstScroll = true;
	private int scrollWidth = 0;

	public HorizontalAutoScrollView(Context context) {
		super(context);
	}

	/**
	 * Scales the tick length by the share of the width left to scroll, so the speed stays the
	 * same. With tick 4000, scrollWidth 2000 and distance 500, the result is 1000 ms.
	 */
	public int computeDuration(int tick, int distance) {
		return (int) (distance * (float) tick / scrollWidth);
	}

	/**
	 * Animates the horizontal scroll to the end with a linear interpolator,
	 * then stops the timer.
	 */
	@Override
	public void onTick(int tick) {
		// A zero measure spec is UNSPECIFIED, so this measures the content at its natural width.
		measure(0, 0);
		scrollWidth = getMeasuredWidth();

		scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(),
				scrollWidth);
		scrollAnimator.setInterpolator(new LinearInterpolator());
		int durationMillis = computeDuration(tick, scrollWidth - getScrollX());
		scrollAnimator.setDuration(durationMillis);
		scrollAnimator.start();
		autoTransitionTask.stop();
	}

	@Override
	public void startAutoTransition() {
		final int startDelay = 1000;
		// The first start waits transitionDelay, or one second if that is zero, and stores the
		// fallback back into transitionDelay. Later starts wait one second.
		if (autoTransitionTask != null && !autoTransitionTask.isRunning()) {
			if (firstScroll) {
				transitionDelay = transitionDelay != 0 ? transitionDelay
						: startDelay;
				autoTransitionTask.startWithDelay(transitionDelay);
				firstScroll = false;
			} else
				autoTransitionTask.startWithDelay(startDelay);
		}
	}

	public void scheduleTransition(int delay) {
		if (autoTransitionTask != null)
			autoTransitionTask.startWithDelay(delay);
	}

	@Override
	public void stopAutoTransition() {
		if (autoTransitionTask != null)
			autoTransitionTask.stop();
		if (scrollAnimator != null)
			scrollAnimator.cancel();
	}

	public int getTransitionDelay() {
		return transitionDelay;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoTransitionTask != null) {
			stopAutoTransition();
			autoTransitionTask.release();
			autoTransitionTask = null;
		}
		this.removeAllViews();
		System.gc();
	}

	/**
	 * Keeps the parent from intercepting touch events meant for this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * onScrollChanged(int l, int t, int oldl, int oldt) explanation:
	 * 
	 * l:Current horizontal scroll origin. t:Current vertical scroll origin.
	 * oldl:Previous horizontal scroll origin. oldt:Previous vertical scroll
	 * origin.
	 * 
	 * Stops the auto transition once the end is reached.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		View view = getChildAt(getChildCount() - 1);
		// Zero when the last child's right edge lines up with the visible right edge, which means
		// the end has been reached.
		int diff = (view.getRight() - (getWidth() + getScrollX()));
		if (diff == 0) {
			stopAutoTransition();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ZoomLayout.touchLocked = true;
		int action = event.getAction();

		switch (action) {
		// Lifting the finger schedules a new scroll; every other action cancels the current one.
		case MotionEvent.ACTION_UP: {
			scheduleTransition(1000);
			break;
		}
		default: {
			stopAutoTransition();
		}
		}
		return super.onTouchEvent(event);
	}

	public void setAutoTransitionRunnable(AutoTransitionTimer timer) {
		this.autoTransitionTask = timer;
	}

	public void setTransitionDelay(int delay) {
		transitionDelay = delay;
	}
}
