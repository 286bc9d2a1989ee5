/*
 * Returns false for every touch and leaves each event unconsumed, so the view's usual touch
 * handling continues.
 */
package com.jalrenia.reader;

import android.view.MotionEvent;
import android.view.View;

class IgnoreTouchListener implements View.OnTouchListener {
	final HotspotManager owner;
	IgnoreTouchListener(HotspotManager owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
