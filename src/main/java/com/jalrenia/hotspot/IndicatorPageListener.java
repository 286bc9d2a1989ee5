/*
 * Shows the selected page as a 1-based n/count label on the layout's indicator; position 2 of 5
 * gives 3/5.
 */
package com.jalrenia.hotspot;

import android.support.v4.view.ViewPager;

/**
 * Page listener set up by setupViewPager(); updates the page indicator text.
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	final PagedHotspotLayout pagedLayout;

	IndicatorPageListener(PagedHotspotLayout pagedHotspotLayout) {
		this.pagedLayout = pagedHotspotLayout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int count = pagedLayout.viewPager.getAdapter().getCount();
		pagedLayout.indicatorText.setText((position + 1) + "/"
				+ count);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Prints a fixed line to standard output on each scroll state change.
		System.out.println(" onPageScrollStateChanged 123");
	}

}
