/*
 * Wraps a ViewPager with a page label centred at the bottom and moves one page forward on each
 * timer tick. When there is no next page, it calls the completion listener instead. The timer
 * comes from setAutoTransitionRunnable, which also swaps in a SlowScroller. Touching the pager
 * stops the timer, lifting the finger restarts it, and the parent is kept from intercepting
 * touches. The constructor runs setupViewPager, so the pager and label exist before any setter
 * runs. attachPageListener replaces the default label listener with the looping one.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.reader.ZoomLayout;
import com.jalrenia.view.SlowScroller;

import java.lang.reflect.Field;

public class PagedHotspotLayout extends RelativeLayout implements
		AutoTransitionControl, TransitionListener {
	TextView indicatorText;

	private OnPagerCompleteListener pageCompleteListener;

	private boolean resetOnTouch = true;
	private boolean repeat = false;

	private AutoTransitionTimer autoTransitionTask = null;
	private int transitionDelay = 0;

	private boolean firstTransition = true;

	protected ViewPager viewPager = null;

	private boolean showIndicator = false;

	private int currentPage = -1;

	public PagedHotspotLayout(Context context) {
		super(context);
		setupViewPager(context);
		viewPager.setFadingEdgeLength(0);
	}

	public PagedHotspotLayout(Context context, boolean resetTouch) {
		super(context);
		setupViewPager(context);
		viewPager.setFadingEdgeLength(0);
		// Set after setupViewPager, because that method forces resetOnTouch to true and would
		// override this value.
		this.resetOnTouch = resetTouch;
	}

	/**
	 * Replaces the ViewPager's scroller through reflection; failures are
	 * ignored.
	 */
	private void installScroller() {
		// Reads ViewPager's private static interpolator and its private scroller field by
		// reflection. If either is missing, the exception is dropped and the default scroller
		// stays.
		try {
			Field scroller;
			scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class
					.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			SlowScroller scroll = new SlowScroller(getContext(),
					(Interpolator) interpolator.get(null));
			scroller.set(viewPager, scroll);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTick(int tick) {
		int nextItem = viewPager.getCurrentItem() + 1;
		// With 4 pages and the pager on item 3, nextItem 4 exceeds the last index 3, so the
		// listener is told instead of the pager moving.
		if (nextItem <= viewPager.getAdapter().getCount() - 1)
			viewPager.setCurrentItem(nextItem, true);
		else if (pageCompleteListener != null)
			pageCompleteListener.onComplete();
	}

	@Override
	public void startAutoTransition() {
		if (autoTransitionTask != null && !autoTransitionTask.isRunning()) {
			// The first start adds transitionDelay to the interval, so delay 2000 with interval
			// 3000 gives a first tick after 5000 ms. Later starts, such as after a touch, call
			// start() directly.
			if (firstTransition) {
				autoTransitionTask.startWithDelay(transitionDelay
						+ autoTransitionTask.getInterval());
				firstTransition = false;
			} else
				autoTransitionTask.start();
		}
	}

	@Override
	public void stopAutoTransition() {
		if (autoTransitionTask != null)
			autoTransitionTask.stop();
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void attachPageListener() {
		viewPager.setOnPageChangeListener(new PagedLayoutLoopListener(this));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public OnPagerCompleteListener getOnPagerCompleteListener() {
		return this.pageCompleteListener;
	}

	public int getTransitionDelay() {
		return transitionDelay;
	}

	public TextView getTv() {
		return indicatorText;
	}

	public ViewPager getVp() {
		return viewPager;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoTransitionTask != null) {
			stopAutoTransition();
			autoTransitionTask.release();
			autoTransitionTask = null;
		}
		// Removes the pager and label without requesting a new layout.
		removeAllViewsInLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When resetOnTouch is false, the shared ZoomLayout lock is left as it was.
		if (resetOnTouch) {
			ZoomLayout.touchLocked = true;
		}
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP: {
			startAutoTransition();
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
		installScroller();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setOnPagerCompleteListener(OnPagerCompleteListener listener) {
		pageCompleteListener = listener;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		indicatorText.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
	}

	public void setTransitionDelay(int delay) {
		transitionDelay = delay;
	}

	public void setTv(TextView tv) {
		indicatorText = tv;
	}

	public void setVp(ViewPager pager) {
		viewPager = pager;
	}

	public void setupViewPager(Context context) {
		viewPager = new ViewPager(context);
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewPager.setLayoutParams(p);
		addView(viewPager);

		RelativeLayout rlIndicator = new RelativeLayout(context);
		LayoutParams paramsIndicator = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Added after the pager, so the label is drawn on top of it.
		paramsIndicator.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsIndicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlIndicator.setLayoutParams(paramsIndicator);
		indicatorText = new TextView(context);
		rlIndicator.addView(indicatorText);
		addView(rlIndicator);
		this.setFadingEdgeLength(0);
		resetOnTouch = true;
		viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
	}

}
