/*
 * Sorts each scroll step of the pager by its dominant axis and records the result in the pager's
 * scrolledHorizontally flag. onTouchEvent uses that flag to decide whether the parent may
 * intercept.
 */
package com.jalrenia.hotspot;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

	final AutoTransitionPager pager;

	PagerGestureListener(AutoTransitionPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean intercept = true;
		// Ties count as horizontal: distances (3, 3) set the flag to true and return false.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			this.pager.scrolledHorizontally = false;
		} else {
			this.pager.scrolledHorizontally = true;
			intercept = false;
		}
		return intercept;
	}
}
