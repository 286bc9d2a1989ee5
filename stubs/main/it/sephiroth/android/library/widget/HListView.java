/*
 * Stand-in for the horizontal list view of the HListView library
 * (it.sephiroth.android.library.widget.HListView), which is not served by any registry.
 * A simple horizontal list: it builds one child view per adapter item (rebuilt when the adapter
 * reports a change), lays them out left to right, scrolls them with drag and fling, and reports
 * taps on an item to the item click listener. Its children are the item views themselves.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Shows every adapter item in one horizontal row that scrolls by drag, fling or
 * smoothScrollToPositionFromLeft; a position scroll asked for before layout is held in
 * pendingScroll and run by onLayout. Unlike the library's HListView, which creates views only for
 * visible items and reuses them, this stub builds a view for every item, passing no view to reuse,
 * and rebuilds them all on each adapter change.
 */
public class HListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	private final OverScroller scroller;
	private final int touchSlop, minFling, maxFling;
	private VelocityTracker velocityTracker;
	private float downX, lastX;
	private boolean dragging;
	private int contentWidth;
	/** A scroll asked for before the children were laid out: position, offset, duration. */
	private int[] pendingScroll;

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity();
		maxFling = config.getScaledMaximumFlingVelocity();
		setHorizontalScrollBarEnabled(true);
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			final View item = adapter.getView(i, null, this);
			// Item clicks come from a click listener set on each item view, so any click listener
			// the adapter set on that view is replaced, unlike the library, which finds the
			// clicked item from its own touch handling.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item, position, adapter.getItemId(position));
				}
			});
			LayoutParams lp = item.getLayoutParams();
			addView(item, lp != null ? lp
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Scrolls so that the item at position starts offset pixels from the left edge, over duration
	 * milliseconds (0 jumps).
	 */
	public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
		if (getChildCount() == 0) {
			return;
		}
		if (isLayoutRequested() || getWidth() == 0) {
			pendingScroll = new int[] { position, offset, duration };
			return;
		}
		scrollToPosition(position, offset, duration);
	}

	private void scrollToPosition(int position, int offset, int duration) {
		View child = getChildAt(Math.max(0, Math.min(position, getChildCount() - 1)));
		int target = clamp(child.getLeft() - offset);
		scroller.forceFinished(true);
		if (duration <= 0) {
			scrollTo(target, 0);
		} else {
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, duration);
			postInvalidateOnAnimation();
		}
	}

	private int clamp(int x) {
		int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		return Math.max(0, Math.min(x, max));
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(clamp(x), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vPad = getPaddingTop() + getPaddingBottom();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int total = 0, tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childWidthSpec;
			child.measure(w, getChildMeasureSpec(heightMeasureSpec, vPad, lp.height));
			total += child.getMeasuredWidth();
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		contentWidth = total;
		setMeasuredDimension(
				resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(tallest + vPad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		scrollTo(getScrollX(), 0);
		if (pendingScroll != null) {
			final int[] p = pendingScroll;
			pendingScroll = null;
			if (getChildCount() > 0) {
				scrollToPosition(p[0], p[1], p[2]);
			}
		}
	}

	/** A move past the touch slop starts a drag, which the parents then leave to this list. */
	private void startDragPastSlop(MotionEvent ev) {
		if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			lastX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a fling stops it and starts a drag.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragPastSlop(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragPastSlop(ev);
			if (dragging) {
				scrollTo(getScrollX() + (int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFling) {
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
					postInvalidateOnAnimation();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return contentWidth;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
