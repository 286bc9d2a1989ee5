package com.jalrenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: touches are read with x and y swapped, and each page laid out
 * side by side is drawn one below the other.
 */
public class CarouselPager extends ViewPager {

	public CarouselPager(Context context) {
		super(context);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float pageOffset = (child.getLeft() - getScrollX()) / (float) getWidth();
		canvas.save();
		canvas.translate(getScrollX() - child.getLeft(), pageOffset * getHeight());
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}
}
