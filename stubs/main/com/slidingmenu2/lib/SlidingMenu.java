/*
 * Stand-in for the SlidingMenu library's menu view (com.slidingmenu2.lib.SlidingMenu), which is not
 * served by any registry. A left slide-out menu: a FrameLayout holding the behind (menu) view and
 * the above (content) view. Opening the menu moves the content right by the behind width, with a
 * shadow at its left edge; the menu opens by dragging the content to the right (as the above touch
 * mode allows) and closes by dragging it back or tapping the uncovered content.
 */
package com.slidingmenu2.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Touches on the left margin of the content (or, when open, on the content) move the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Touches anywhere on the content move the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Touches never move the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_MS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindWidth;
	private float behindScrollScale;
	private boolean fadeEnabled;
	private float fadeDegree;
	private int touchModeAbove;
	private int touchModeBehind;
	private Drawable shadow;
	private int shadowWidth;
	private boolean menuShowing;

	private final int touchSlop, marginWidth;
	private float downX, downY, startOffset;
	private boolean tracking, dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** Puts the view shown as the content (above the menu). */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the view shown as the menu (behind the content). */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() == 0 ? null : behind.getChildAt(0);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = width;
		behind.setLayoutParams(lp);
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it fully. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyOffset(above.getTranslationX());
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		applyOffset(above.getTranslationX());
	}

	/** How dark the menu is while covered: 0 not at all, 1 fully. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		applyOffset(above.getTranslationX());
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	/** A marker for a selected menu item; no caller marks an item selected, so nothing is kept. */
	public void setSelectorEnabled(boolean enabled) {
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the content, closing the menu. */
	public void showContent() {
		moveTo(false);
	}

	private void moveTo(boolean open) {
		menuShowing = open;
		float target = open ? behindWidth : 0;
		if (open) {
			behind.setVisibility(VISIBLE);
		}
		above.animate().cancel();
		above.animate().translationX(target).setDuration(ANIMATION_MS)
				.setUpdateListener(animation -> applyOffset(above.getTranslationX()))
				.withEndAction(() -> {
					applyOffset(target);
					if (!menuShowing) {
						behind.setVisibility(INVISIBLE);
					}
				}).start();
	}

	private void applyOffset(float offset) {
		above.setTranslationX(offset);
		float open = behindWidth == 0 ? 0 : offset / behindWidth;
		behind.setTranslationX((offset - behindWidth) * behindScrollScale);
		behind.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - open) : 1);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float offset = above.getTranslationX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			if (menuShowing) {
				// With the menu open, touches on the uncovered content move it (touch mode
				// behind MARGIN; FULLSCREEN also takes touches on the menu, NONE takes none).
				tracking = touchModeBehind == TOUCHMODE_FULLSCREEN
						|| (touchModeBehind == TOUCHMODE_MARGIN && downX >= offset);
				// A touch on the uncovered content never reaches it while the menu is open.
				return tracking && downX >= offset;
			}
			tracking = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth);
			return false;
		case MotionEvent.ACTION_MOVE:
			return tracking && startDrag(ev);
		default:
			return dragging;
		}
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (menuShowing ? dx < 0 : dx > 0)) {
			dragging = true;
			downX = ev.getX();
			above.animate().cancel();
			behind.setVisibility(VISIBLE);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging || startDrag(ev)) {
				float offset = startOffset + ev.getX() - downX;
				applyOffset(Math.max(0, Math.min(offset, behindWidth)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveTo(above.getTranslationX() > behindWidth / 2f);
			} else if (menuShowing) {
				// A tap on the uncovered content closes the menu.
				moveTo(false);
			}
			dragging = tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				moveTo(menuShowing);
			}
			dragging = tracking = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float left = above.getTranslationX();
		if (shadow != null && shadowWidth > 0 && left > 0) {
			shadow.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
			shadow.draw(canvas);
		}
	}
}
