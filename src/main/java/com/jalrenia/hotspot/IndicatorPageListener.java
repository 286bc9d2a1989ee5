package com.jalrenia.hotspot;

import android.support.v4.view.cg;

/**
 * Page listener set up by setupViewPager(); updates the page indicator text.
 */
class IndicatorPageListener implements cg {
	final PagedHotspotLayout pagedLayout;

	IndicatorPageListener(PagedHotspotLayout pagedHotspotLayout) {
		this.pagedLayout = pagedHotspotLayout;
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void a(int position) {
		// Position is 0-based, so the 3rd of 5 pages reads "3/5".
		int count = pagedLayout.viewPager.getAdapter().b();
		pagedLayout.indicatorText.setText((position + 1) + "/"
				+ count);
	}

	@Override
	public void b(int state) {
		System.out.println(" onPageScrollStateChanged 123");
	}

}
