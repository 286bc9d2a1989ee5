/*
 * WebView with JavaScript and DOM storage turned on and wide-viewport overview loading. For each
 * gesture it decides whether its parent may take over the touch stream. ScrollDirectionListener
 * sets allowParentIntercept from the scroll direction, and onTouchEvent passes that flag on to the
 * parent.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.jalrenia.reader.ZoomLayout;

import java.lang.reflect.Method;

public class HotspotWebView extends WebView {
	private GestureDetector gestureDetector;
	boolean allowParentIntercept = false;

	public HotspotWebView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context,
				new ScrollDirectionListener(this));
		setFadingEdgeLength(0);
		configureSettings(context);
	}

	public void configureSettings(Context context) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setScrollbarFadingEnabled(false);
	}

	@Override
	public void destroy() {
		// Any exception, such as a missing method, skips the remaining pause steps, but
		// super.destroy still runs.
		try {
			Method onPause = WebView.class.getMethod("onPause");
			onPause.invoke(this);
			pauseTimers();
			Method onStop = WebView.class.getMethod("onStop");
			onStop.invoke(this);
		} catch (Exception ignored) {
		}
		super.destroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes straight to onTouchEvent and is reported as handled.
		onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		ZoomLayout.touchLocked = true;

		if (!allowParentIntercept)
			getParent().requestDisallowInterceptTouchEvent(true);
		else
			getParent().requestDisallowInterceptTouchEvent(false);

		// The request above used the previous gesture's flag; a new press resets it so the parent
		// is blocked again.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			allowParentIntercept = false;
			break;
		}
		return super.onTouchEvent(event);
	}
}
