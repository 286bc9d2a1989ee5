/*
 * A RelativeLayout holding a CarouselPager and a page-count TextView at the bottom centre; it
 * advances one page on each AutoTransitionTimer tick. Touches pause the timer on press and motion
 * and restart it on release. PagerGestureListener sets scrolledHorizontally, which decides whether
 * the parent may intercept. By default PageCountListener shows "n/total"; attachPageListener swaps
 * in LoopPageListener for adapters with a copy page at each end. setAutoTransitionRunnable also
 * replaces the pager's scroller with a SlowScroller.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.reader.ZoomLayout;
import com.jalrenia.view.CarouselPager;
import com.jalrenia.view.SlowScroller;

import java.lang.reflect.Field;

public class AutoTransitionPager extends RelativeLayout implements
		AutoTransitionControl, TransitionListener {

	private AutoTransitionTimer autoTransition;

	private boolean repeat = false;

	/**
	 * Written by PagerGestureListener: true when the last scroll step was mostly horizontal.
	 */
	boolean scrolledHorizontally = false;

	/**
	 * Thời gian delay slide show ảnh
	 */
	private int transitionDelay = 0;

	TextView indicator;

	private boolean firstRun = true;

	protected ViewPager viewPager = null;

	private boolean showIndicator = false;

	private GestureDetector gestureDetector;

	/**
	 * Khởi tạo RelativeLayout chứa ảnh slideshow
	 */
	public AutoTransitionPager(Context context) {
		super(context);
		this.gestureDetector = new GestureDetector(context,
				new PagerGestureListener(this));
		setFadingEdgeLength(0);
		setupViewPager(context);
	}

	/**
	 * Uses reflection on ViewPager's private mScroller and sInterpolator fields to install a
	 * SlowScroller that keeps the pager's own interpolator. If either field cannot be read or set,
	 * the exception is swallowed and the default scroller stays.
	 */
	private void replaceScroller() {
		try {
			final Field scroller = ViewPager.class
					.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			final Field sInterpolator = ViewPager.class
					.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);
			final SlowScroller slowScroller = new SlowScroller(getContext(),
					(Interpolator) sInterpolator.get(null));
			scroller.set(this.viewPager, slowScroller);
		} catch (Exception e) {
		}
	}

	/**
	 * Chuyển sang trang kế tiếp nếu vẫn còn trang
	 */
	@Override
	public void onTick(int value) {
		final int currentItem = getVp().getCurrentItem();
		int nextItem = currentItem + 1;
		// With 5 items, ticks move 0→1→2→3→4 and then stop at index 4. In loop mode the last index
		// is a copy, and LoopPageListener's idle jump returns to 1, so the ticks keep cycling.
		if (nextItem <= getVp().getAdapter().getCount() - 1) {
			getVp().setCurrentItem(nextItem, true);
		}
	}

	/**
	 * Bắt đầu slide show ảnh
	 */
	@Override
	public void startAutoTransition() {
		if (this.autoTransition != null && !this.autoTransition.isRunning()) {
			// The first start waits transitionDelay plus one timer interval; later starts use the
			// timer's plain start. Nothing happens while it runs or is unset.
			if (this.firstRun) {
				this.autoTransition
						.startWithDelay(this.transitionDelay
								+ this.autoTransition.getInterval());
				this.firstRun = false;
			} else {
				this.autoTransition.start();
			}
		}
	}

	/**
	 * Dừng việc slide show ảnh
	 */
	@Override
	public void stopAutoTransition() {
		if (this.autoTransition != null) {
			this.autoTransition.stop();
		}
	}

	/**
	 * Lấy thông tin lặp lại quay vòng của slideshow: true/false
	 */
	public boolean isRepeat() {
		return this.repeat;
	}

	/**
	 * Gắn listener chuyển trang vòng lặp cho slide show
	 */
	public void attachPageListener() {
		// Replaces PageCountListener, so the indicator counts only the real pages between the two
		// loop copies.
		getVp().setOnPageChangeListener(new LoopPageListener(this));
	}

	public int getTransitionDelay() {
		return transitionDelay;
	}

	public TextView getTv() {
		return indicator;
	}

	public ViewPager getVp() {
		return viewPager;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.autoTransition != null) {
			stopAutoTransition();
			this.autoTransition.release();
			this.autoTransition = null;
		}
		// removeAllViewsInLayout drops the pager and the indicator without requesting a new layout
		// pass.
		removeAllViewsInLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claims every gesture from ancestors before the pager sees it; onTouchEvent may hand it
		// back later.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		this.gestureDetector.onTouchEvent(ev);
		ZoomLayout.touchLocked = true;
		if (!this.scrolledHorizontally) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Down pauses and resets the horizontal flag, up resumes through startAutoTransition, and
		// any other action keeps the timer paused.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoTransition();
			scrolledHorizontally = false;
			break;
		case MotionEvent.ACTION_UP:
			startAutoTransition();
			break;
		default:
			stopAutoTransition();
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Thiết lập bộ hẹn giờ chuyển ảnh tự động
	 */
	public void setAutoTransitionRunnable(AutoTransitionTimer autoTransition) {
		this.autoTransition = autoTransition;
		// The scroller swap happens here, so page animations are slowed only after a timer has
		// been attached.
		replaceScroller();
	}

	/**
	 * Thực hiện chế độ lặp lại quay vòng slideshow
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setShowIndicator(boolean value) {
		this.showIndicator = value;
		// The indicator must exist: setupViewPager creates it in the constructor, and setTv can
		// replace it.
		this.indicator.setVisibility(value ? VISIBLE : GONE);
	}

	/**
	 * Thiết lập thời gian delay slide show ảnh
	 * 
	 * @param transitionDelay
	 */
	public void setTransitionDelay(int transitionDelay) {
		this.transitionDelay = transitionDelay;
	}

	public void setTv(TextView tv) {
		this.indicator = tv;
	}

	public void setVp(ViewPager vp) {
		this.viewPager = vp;
	}

	public void setupViewPager(Context context) {
		// Builds the children in order: a full-size CarouselPager, then a wrap-content layout
		// holding the indicator at the bottom centre. The indicator is added second, so it draws
		// on top of the pager.
		this.viewPager = new CarouselPager(context);
		final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.viewPager.setLayoutParams(layoutParams);
		addView(this.viewPager);
		RelativeLayout indicatorLayout = new RelativeLayout(context);
		final LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorLayout.setLayoutParams(indicatorParams);
		this.indicator = new TextView(context);
		indicatorLayout.addView(this.indicator);
		addView(indicatorLayout);
		setFadingEdgeLength(0);
		this.viewPager.setOnPageChangeListener(new PageCountListener(this));
	}

}
