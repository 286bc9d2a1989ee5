/*
 * Touch listener that never consumes an event: returning false lets the view's normal touch
 * handling still run.
 */
package com.jalrenia.reader;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
	final HotspotManager owner;
	PassThroughTouchListener(HotspotManager owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
