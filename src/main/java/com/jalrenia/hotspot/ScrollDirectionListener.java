/*
 * Marks whether the web view's parent may intercept touches, judged from the main direction of
 * each scroll step.
 */
package com.jalrenia.hotspot;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
	final HotspotWebView webView;

	ScrollDirectionListener(HotspotWebView hotspotWebView) {
		this.webView = hotspotWebView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Mostly vertical steps keep the parent out; for example, distanceX 12 with distanceY 3
		// lets the parent in.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			webView.allowParentIntercept = false;
			return true;
		} else {
			webView.allowParentIntercept = true;
			return false;
		}
	}
}
