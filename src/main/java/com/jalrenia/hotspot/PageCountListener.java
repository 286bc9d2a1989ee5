/*
 * On each page selection, sets the host pager's indicator to "position/total", counting from 1;
 * scroll callbacks are ignored.
 */
package com.jalrenia.hotspot;

import android.support.v4.view.ViewPager;

class PageCountListener implements ViewPager.OnPageChangeListener {

	final AutoTransitionPager host;

	PageCountListener(AutoTransitionPager autoTransitionPager) {
		this.host = autoTransitionPager;
	}

	@Override
	public void onPageSelected(int position) {
		final int numPages = this.host.viewPager.getAdapter().getCount();
		// Position is zero-based, so selecting item 0 of 4 shows "1/4".
		this.host.indicator.setText(position + 1 + "/" + numPages);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
