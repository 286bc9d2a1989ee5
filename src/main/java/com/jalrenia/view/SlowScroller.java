package com.jalrenia.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that the slideshows put into their ViewPager, so each page change slides slowly.
 */
public class SlowScroller extends Scroller {
	private int duration = 1000;

	public SlowScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
