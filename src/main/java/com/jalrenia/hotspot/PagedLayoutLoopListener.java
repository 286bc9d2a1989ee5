package com.jalrenia.hotspot;

import android.support.v4.view.ViewPager;

/**
 * Page listener set by attachPageListener(), used where the pages loop.
 */
class PagedLayoutLoopListener implements ViewPager.OnPageChangeListener {
	final PagedHotspotLayout pagedLayout;

	PagedLayoutLoopListener(PagedHotspotLayout pagedLayout) {
		this.pagedLayout = pagedLayout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Items 1..count are the real pages; item 0 and item count + 1 are the loop copies of the
		// last and the first.
		int count = pagedLayout.viewPager.getAdapter().getCount() - 2;
		int page = position == 0 ? count : position > count ? 1 : position;
		pagedLayout.indicatorText.setText(page + "/"
				+ count);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once scrolling is idle, jumps without animation from the copy at each end to its real
		// page. With 6 pages, lastPage is 4: page 0 jumps to 4 and page 5 jumps to 1.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int curItem = pagedLayout.viewPager.getCurrentItem();

			// Total count of pages minus 2
			int lastPage = pagedLayout.viewPager.getAdapter().getCount() - 2;

			if (curItem == 0) {
				pagedLayout.viewPager.setCurrentItem(lastPage, false);
			} else if (curItem > lastPage) {
				pagedLayout.viewPager.setCurrentItem(1, false);
			}
		}
	}
}
