/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the superclass and prints
 * its trace.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the superclass throws, the event is reported as not handled, returning false.
        boolean rtn = false;
        try {
        	rtn = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) { ex.printStackTrace(); }
		return rtn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rtn = false;
        try {
        	rtn = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) { ex.printStackTrace(); }
		return rtn;
    }
}
