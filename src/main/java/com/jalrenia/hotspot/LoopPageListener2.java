package com.jalrenia.hotspot;

import android.support.v4.view.cg;

/**
 * Page listener set by attachPageListener(), used where the pages loop.
 */
class LoopPageListener2 implements cg {
	final PagedHotspotLayout pagedLayout;

	LoopPageListener2(PagedHotspotLayout pagedHotspotLayout1) {
		this.pagedLayout = pagedHotspotLayout1;
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void a(int position) {
		// Counts the pager's child views, not the adapter's pages.
		int count = pagedLayout.viewPager.getChildCount();
		pagedLayout.indicatorText.setText((position + 1) + "/"
				+ count);
	}

	@Override
	public void b(int state) {
		// Once scrolling is idle, jumps without animation from the copy at each end to its real
		// page. With 6 pages, pos is 4: page 0 jumps to 4 and page 5 jumps to 1.
		if (state == 0) {
			// now the idle state
			int curItem = pagedLayout.viewPager.getCurrentItem();

			// Total count of pages minus 2
			int pos = pagedLayout.viewPager.getAdapter().b() - 2;

			if (curItem == 0) {
				pagedLayout.viewPager.a(pos, false);
			} else if (curItem > pos) {
				pagedLayout.viewPager.a(1, false);
			}
		}
	}
}
