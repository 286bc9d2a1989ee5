/*
 * Stand-in for the SlidingMenu library's base activity (com.slidingmenu2.lib.app.SlidingActivity),
 * which is not served by any registry. A plain Activity whose content is held by a SlidingMenu:
 * setContentView puts the content above the menu, setBehindContentView puts the menu view behind
 * it, getSlidingMenu() returns the SlidingMenu, findViewById also looks in the menu view, and Back
 * closes an open menu first.
 */
package com.slidingmenu2.lib.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu2.lib.SlidingMenu;

public class SlidingActivity extends Activity {

	private SlidingMenu slidingMenu;
	private boolean slidingTitleBar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/**
	 * Whether the window's title (action) bar slides with the content (true, the default) or stays
	 * (false). Takes effect when the activity's creation completes.
	 */
	public void setSlidingActionBarEnabled(boolean slideTitleBar) {
		slidingTitleBar = slideTitleBar;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The menu takes the place of the content frame (or of the whole window when the title bar
		// slides too) and holds what was there as its above view.
		ViewGroup host = slidingTitleBar ? (ViewGroup) getWindow().getDecorView()
				: (ViewGroup) findViewById(android.R.id.content);
		View content = host.getChildAt(0);
		host.removeView(content);
		// The content covers the menu, so it gets the window background when it has none.
		if (content.getBackground() == null) {
			TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		slidingMenu.setContent(content);
		host.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Returns the sliding menu of this activity. */
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && slidingMenu != null && slidingMenu.getMenu() != null) {
			view = slidingMenu.getMenu().findViewById(id);
		}
		return view;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
